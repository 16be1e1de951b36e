/*
 * Runs one long-press action at a map point. Mode 0 calibrates there. Mode 1 adds a numbered pin
 * to markers. Any other mode adds one ruler point, and every second call turns the pair into a
 * measured line in overlays.
 */
package app.map;

import com.ralvera.pro.EarthMapActivity;

public final class MapPointTask implements Runnable {
    public final int mode;
    public final EarthMapActivity activity;
    public final double lat;
    public final double lon;

    public MapPointTask(EarthMapActivity activity, double lat, double lon, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.lat = lat;
        this.lon = lon;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                activity.calibrateHere(lat, lon);
                return;
            }
            case 1: {
                PinPoint pin = new PinPoint();
                pin.latitude = lat;
                pin.longitude = lon;
                // Pins are numbered from the current marker count, so the first pin is "Pin 1".
                pin.label = "Pin " + (activity.markers.size() + 1);
                activity.markers.add(pin);
                activity.mapView.invalidate();
                return;
            }
            default: {
                double[] coords = new double[]{lat, lon};
                double[] startPoint = activity.rulerPoints;
                // A null rulerPoints means no start point is pending, so this tap becomes the
                // start. The next tap creates the line and resets rulerPoints to null.
                if (startPoint == null) {
                    activity.rulerPoints = coords;
                } else {
                    MeasureLine line = new MeasureLine();
                    line.startLat = startPoint[0];
                    line.startLon = startPoint[1];
                    line.endLat = lat;
                    line.endLon = lon;
                    // The line's distance is element 0 of distanceAndBearing; the bearing is not
                    // stored.
                    line.distance = ElevationUtils.distanceAndBearing(line.startLat, line.startLon, lat, lon)[0];
                    activity.overlays.add(line);
                    activity.rulerPoints = null;
                }
                activity.mapView.invalidate();
            }
        }
    }
}
