/*
 * Runs one of two deferred map-view actions chosen by the mode given at construction. Mode 0
 * refreshes the activity status and redraws the view. Any other mode treats the view's stored
 * touch-down point as a long press and converts that pixel to latitude and longitude. It then
 * builds a list of labelled actions for that point and shows them in a choice dialog titled with
 * the coordinates.
 */
package app.map;

import com.ralvera.pro.EarthMapActivity;

import java.util.ArrayList;
import java.util.Locale;

public final class LongPressRunnable implements Runnable {
    public final int mode;
    public final TileMapView view;

    public LongPressRunnable(TileMapView tileMapView, int mode) {
        this.mode = mode;
        this.view = tileMapView;
    }

    @Override
    public final void run() {
        // Mode is fixed at construction, so each instance always takes the same branch; 0 is the
        // redraw case and every other value is the long press.
        switch (mode) {
            case 0:
                String ownershipId = EarthMapActivity.OWNERSHIP_ID;
                view.activity.updateStatus();
                view.invalidate();
                break;
            default:
                // Long press: show the context menu for the pressed map point
                // Skips the menu if the press already became a drag, a menu was already shown, or
                // the view has no size yet, because the pixel-to-map conversion divides the view
                // around its centre.
                if (view.moved || view.panLocked || view.getWidth() <= 0 || view.getHeight() <= 0) {
                    return;
                }
                // Setting both flags makes the guard above return early on any later run, so one
                // press opens the menu at most once.
                view.panLocked = true;
                view.moved = true;
                view.performHapticFeedback(0);
                // The map centre is turned into fractional tile coordinates so that a pixel offset
                // can be added in tile units.
                double[] tile =
                        EarthMapActivity.latLonToTile(
                                view.activity.latitude, view.activity.longitude, view.activity.zoom);
                double downX = view.downX;
                // Each tile is treated as 256 pixels wide, so the pixel distance from the view
                // centre is divided by 256. For example, with a width of 1080 and downX of 796,
                // the offset is 256 pixels, or exactly one tile to the right of centre.
                double offsetX = downX - view.getWidth() * 0.5;
                double downY = view.downY;
                double[] latLon =
                        EarthMapActivity.tileToLatLon(
                                tile[0] + offsetX / 256.0,
                                tile[1] + (downY - view.getHeight() * 0.5) / 256.0,
                                view.activity.zoom);
                EarthMapActivity activity = view.activity;
                double latitude = latLon[0];
                double longitude = latLon[1];
                String coords =
                        String.format(
                                Locale.US, "%.6f, %.6f", Double.valueOf(latitude), Double.valueOf(longitude));
                // The two lists are filled in step, so the label at each index names the action at
                // the same index in the dialog.
                ArrayList labels = new ArrayList();
                ArrayList actions = new ArrayList();
                labels.add(Translations.translate(activity.language, "ctx_use_coords"));
                actions.add(new GeocodeSearchTask(activity, coords, 3));
                labels.add(Translations.translate(activity.language, "gps_calib_set"));
                actions.add(
                        new MapPointTask(activity, latitude, longitude, 0));
                GpsHeadingTracker gpsHeadingTracker = activity.locationTracker;
                // The clear-calibration entry appears only when a tracker exists and its filter
                // reports a stored calibration.
                if (gpsHeadingTracker != null && gpsHeadingTracker.positionFilter.hasCalibration()) {
                    labels.add(Translations.translate(activity.language, "gps_calib_clear"));
                    actions.add(
                            new EarthMapTask(activity, 4));
                }
                labels.add(Translations.translate(activity.language, "ctx_copy_coords"));
                actions.add(new GeocodeSearchTask(activity, coords, 4));
                labels.add(Translations.translate(activity.language, "ctx_paste_fly"));
                actions.add(
                        new EarthMapTask(activity, 5));
                labels.add(Translations.translate(activity.language, "ctx_pin_here"));
                actions.add(
                        new MapPointTask(activity, latitude, longitude, 1));
                labels.add(Translations.translate(activity.language, "ctx_ruler_here"));
                actions.add(
                        new MapPointTask(
                                activity,
                                latitude,
                                longitude,
                                2));
                // The clear entry is offered only when there is something to clear, namely
                // overlays or ruler points.
                if (!activity.overlays.isEmpty() || activity.rulerPoints != null) {
                    labels.add(Translations.translate(activity.language, "earth_clear_ruler"));
                    actions.add(
                            new EarthMapTask(activity, 6));
                }
                if (!activity.markers.isEmpty()) {
                    labels.add(Translations.translate(activity.language, "earth_del_pins"));
                    actions.add(
                            new EarthMapTask(
                                    activity,
                                    7));
                }
                // Both lists are converted to arrays of equal length, and those arrays are handed
                // to the dialog together with the coordinate string as its title.
                UiUtils.showChoiceDialog(
                        activity,
                        coords,
                        (String[]) labels.toArray(new String[0]),
                        (Runnable[]) actions.toArray(new Runnable[0]));
                break;
        }
        return;
    }
}
