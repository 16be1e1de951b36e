/*
 * Sets the visible flag of the KMZ layer at the checked dialog position and redraws the map, so
 * dialog positions must follow the order of kmzLayers.
 */
package app.map;

import android.content.DialogInterface;

import com.ralvera.pro.EarthMapActivity;

public final class LayerCheckListener implements DialogInterface.OnMultiChoiceClickListener {
    public final EarthMapActivity activity;

    public LayerCheckListener(EarthMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int position, boolean checked) {
        ((MapLayer) activity.kmzLayers.get(position)).visible = checked;
        activity.mapView.invalidate();
    }
}
