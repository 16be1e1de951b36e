/*
 * Runs every button of the earth map screen through one listener, with the action code fixed at
 * construction choosing the work in onClick. Most branches change fields on the shared
 * EarthMapActivity, such as zoom, center, overlays, markers, mode or layer. They then clamp the
 * center before redrawing, so each frame draws a clamped center, and refresh the status. Geocoding
 * runs on a new thread, and file import and location permission go to the system and come back
 * through the activity's result callbacks. Any code not listed zooms in.
 */
package app.map;

import android.content.Intent;

import java.io.File;

public final class EarthMapClickListener implements android.view.View.OnClickListener {
    public final com.ralvera.pro.EarthMapActivity activity;
    public final int action;

    public EarthMapClickListener(com.ralvera.pro.EarthMapActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override public void onClick(android.view.View v) {
        switch (action) {
            case 0:
                // Zooms out one level, never below 2: zoom 10 becomes 9, and zoom 2 stays 2.
                activity.zoom = Math.max(2, activity.zoom - 1);
                activity.clampCenter();
                activity.mapView.invalidate();
                activity.updateStatus();
                break;

            case 1:
                // Passes the coordinates text if it is non-empty. Otherwise it formats the current
                // center as "lat, lon" with seven decimals under Locale.US, so the decimal
                // separator is always a dot whatever the device locale.
                activity.openMain(activity.coordsField != null && activity.coordsField.getText().length() > 0 ? activity.coordsField.getText().toString() : String.format(java.util.Locale.US, "%.7f, %.7f", activity.latitude, activity.longitude));
                break;

            case 2:
                // Copies the coordinates text, and the confirmation toast shows the same text
                // prefixed with a check mark.
                UiUtils.copyToClipboard(activity, activity.coordsField.getText().toString(), "✓ " + activity.coordsField.getText());
                break;

            case 3: {
                String ownershipId = com.ralvera.pro.EarthMapActivity.OWNERSHIP_ID; activity.setMode("pin");
                break;
            }

            case 4: {
                String ownershipId = com.ralvera.pro.EarthMapActivity.OWNERSHIP_ID; activity.setMode("ruler");
                break;
            }

            case 5:
                // Overlays and the in-progress ruler points are cleared together, so a new
                // measurement starts with no leftover points.
                activity.overlays.clear();
                activity.rulerPoints = null;
                activity.mapView.invalidate();
                break;

            case 6:
                // Clears all markers, including those merged in from imported KMZ layers, but
                // kmzLayers keeps its entries.
                activity.markers.clear();
                activity.mapView.invalidate();
                break;

            case 7: {
                String ownershipId = com.ralvera.pro.EarthMapActivity.OWNERSHIP_ID;
                // Opens the system document picker for any MIME type, limited to openable items.
                // The picked URI comes back to the activity under request code 2001.
                Intent importIntent = new Intent("android.intent.action.OPEN_DOCUMENT");
                importIntent.addCategory("android.intent.category.OPENABLE");
                importIntent.setType("*/*");
                activity.startActivityForResult(importIntent, 2001);
                break;
            }

            case 8:
                showKmzLayersSheet();
                break;

            case 9:
                // Blank queries are ignored. Otherwise GeocodeSearchTask in mode 0 runs on a fresh
                // thread, so the lookup stays off the UI thread.
                String query = activity.searchField.getText().toString().trim();
                if (!query.isEmpty()) {
                    new Thread(new GeocodeSearchTask(activity, query, 0)).start();
                }
                break;

            case 10: {
                String ownershipId = com.ralvera.pro.EarthMapActivity.OWNERSHIP_ID;
                try {
                    // The timestamp keeps each export file name distinct, and mkdirs creates the
                    // surveys folder on the first export.
                    File exportFile = new File(activity.getFilesDir(), "surveys/map_export_" + System.currentTimeMillis() + ".kmz");
                    exportFile.getParentFile().mkdirs();
                    KmlIo.exportKml(exportFile, activity.markers, activity.overlays);
                    UiUtils.shareFile(activity, exportFile, "application/vnd.google-earth.kmz", "Export KMZ");
                } catch (Throwable error) {
                    // Any Throwable from export or sharing becomes a long toast. String.valueOf
                    // turns a null message into the text "null" instead of throwing.
                    android.widget.Toast.makeText(activity, String.valueOf(error.getMessage()), android.widget.Toast.LENGTH_LONG).show();
                }
                break;
            }

            case 11: {
                // Steps the history back by one; action 13 steps it forward by one.
                String ownershipId = com.ralvera.pro.EarthMapActivity.OWNERSHIP_ID; activity.stepHistory(-1);
                break;
            }

            case 12: {
                String ownershipId = com.ralvera.pro.EarthMapActivity.OWNERSHIP_ID; activity.setLayer("live");
                break;
            }

            case 13: {
                String ownershipId = com.ralvera.pro.EarthMapActivity.OWNERSHIP_ID; activity.stepHistory(1);
                break;
            }

            case 14:
                // Calibration needs a tracker that already has a fix; without one, a toast asks
                // the user for a location first.
                if (activity.locationTracker != null && activity.locationTracker.positionFilter.hasFix) {
                    // Tapping close to the current fix clears the calibration, elsewhere it calibrates to the map center
                    boolean nearTarget = activity.locationTracker.positionFilter.isRunning() && activity.hasPosition && LocationTracker.haversineDistance(activity.fixLat, activity.fixLon, activity.latitude, activity.longitude) <= 0.6;
                    if (nearTarget) {
                        activity.clearCalibration();
                    } else {
                        activity.calibrateHere(activity.latitude, activity.longitude);
                    }
                } else {
                    android.widget.Toast.makeText(activity, Translations.translate(activity.language, "gps_calib_need_loc"), android.widget.Toast.LENGTH_SHORT).show();
                }
                break;

            case 15: {
                String ownershipId = com.ralvera.pro.EarthMapActivity.OWNERSHIP_ID;
                // Without permission, follow mode is switched on before the permission request
                // goes out, so the flag is already set when the grant result returns under request
                // code 3001.
                if (!activity.hasLocationPermission()) {
                    activity.followLocation = true;
                    activity.updateLocationButton();
                    if (!activity.hasLocationPermission()) {
                        activity.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 3001);
                    }
                } else {
                    GpsHeadingTracker tracker = activity.locationTracker;
                    // If the tracker exists but GPS is off, a dialog offers the settings screen
                    // through EarthMapDialogListener action 1, and no updates are started.
                    if (tracker != null && !tracker.isLocationAvailable()) {
                        new android.app.AlertDialog.Builder(activity).setTitle("GPS").setMessage(Translations.translate(activity.language, "gps_enable_msg"))
                            .setPositiveButton(Translations.translate(activity.language, "gps_open_settings"), new MapDialogClickListener(activity, 1))
                            .setNegativeButton(Translations.translate(activity.language, "close"), null).show();
                    } else {
                        activity.followLocation = true;
                        activity.updateLocationButton();
                        activity.enableLocationLayer();
                        GpsHeadingTracker currentTracker = activity.locationTracker;
                        if (currentTracker != null) {
                            currentTracker.startUpdates();
                        }
                        // With a known fix the map jumps to it and zooms in to at least 20 on
                        // high-zoom layers or 18 otherwise, never zooming out. Zoom 15 on a normal
                        // layer becomes 18, and zoom 22 on a high-zoom layer stays 22.
                        if (activity.hasPosition) {
                            activity.latitude = activity.fixLat;
                            activity.longitude = activity.fixLon;
                            if (activity.highZoomLayer && activity.zoom < 20) {
                                activity.zoom = 20;
                            } else if (activity.zoom < 18) {
                                activity.zoom = 18;
                            }
                            activity.clampCenter();
                            activity.updateStatus();
                            activity.mapView.invalidate();
                        } else {
                            android.widget.Toast.makeText(activity, Translations.translate(activity.language, "gps_wait"), android.widget.Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            }

            default:
                // The default branch zooms in by one, capped at 27: zoom 27 stays 27.
                activity.zoom = Math.min(27, activity.zoom + 1);
                activity.clampCenter();
                activity.mapView.invalidate();
                activity.updateStatus();
                break;
        }
    }

    /**
     * Builds a multi-choice dialog from kmzLayers. Names and visibility are copied index by index,
     * so row i in the dialog is layer i for KmzLayerToggleListener. An empty list shows a toast
     * and returns with no dialog. The neutral button goes to EarthMapDialogListener action 0, and
     * the positive button only dismisses.
     */
    private void showKmzLayersSheet() {
        java.util.ArrayList<MapLayer> layers = activity.kmzLayers;
        if (layers.isEmpty()) { android.widget.Toast.makeText(activity, "لا توجد ملفات KMZ مضافة حالياً", android.widget.Toast.LENGTH_SHORT).show(); return; }
        String[] names = new String[layers.size()];
        boolean[] checked = new boolean[layers.size()];
        for (int i = 0; i < layers.size(); i++) { names[i] = layers.get(i).name; checked[i] = layers.get(i).visible; }
        new android.app.AlertDialog.Builder(activity).setTitle(Translations.translate(activity.language, "earth_kmz_panel"))
            .setMultiChoiceItems(names, checked, new LayerCheckListener(activity))
            .setNeutralButton("\uD83D\uDDD1\uFE0F الكل", new MapDialogClickListener(activity, 0))
            .setPositiveButton("✓", null).show();
    }
}
