/*
 * Handles a map dialog button. Mode 0 removes every KMZ layer and redraws the map. Any other mode
 * opens the system location-source settings screen.
 */
package app.map;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralvera.pro.EarthMapActivity;

public final class MapDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final EarthMapActivity activity;

    public MapDialogClickListener(EarthMapActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 0: {
                activity.kmzLayers.clear();
                activity.mapView.invalidate();
                return;
            }
            default: {
                // Any failure to start the settings screen, such as no activity handling the
                // intent, is swallowed and the dialog just closes.
                try {
                    activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
