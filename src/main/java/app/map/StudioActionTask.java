/*
 * Runs one tap action on the studio at a latitude/longitude pair: mode 0 adds a pin, mode 1 builds
 * a measured line, and any other mode copies the coordinates.
 */
package app.map;

import com.ralvera.pro.StudioActivity;

import java.util.Locale;

public final class StudioActionTask implements Runnable {
    public final int mode;
    public final StudioActivity activity;
    public final double[] coords;

    public StudioActionTask(StudioActivity activity, double[] coords, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.coords = coords;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                PinPoint pin = new PinPoint();
                pin.latitude = coords[0];
                pin.longitude = coords[1];
                pin.label = "Pin";
                activity.survey.pins.add(pin);
                if (activity.canvasView != null) {
                    activity.canvasView.invalidate();
                }
                return;
            }
            // The first tap stores the start point in rulerPoints. The second tap makes a line to
            // it, taking distance from element 0 of distanceAndBearing, and resets rulerPoints so
            // the next tap starts a new line.
            case 1: {
                if (activity.rulerPoints == null) {
                    activity.rulerPoints = coords;
                } else {
                    MeasureLine line = new MeasureLine();
                    line.startLat = activity.rulerPoints[0];
                    line.startLon = activity.rulerPoints[1];
                    line.endLat = coords[0];
                    line.endLon = coords[1];
                    line.distance = ElevationUtils.distanceAndBearing(line.startLat, line.startLon, line.endLat, line.endLon)[0];
                    activity.survey.measures.add(line);
                    activity.rulerPoints = null;
                }
                if (activity.canvasView != null) {
                    activity.canvasView.invalidate();
                }
                return;
            }
            default: {
                // Locale.US keeps the decimal point as '.' on every device; for example 36.7538,
                // 3.0588 becomes "36.753800, 3.058800".
                UiUtils.copyToClipboard(activity, String.format(Locale.US, "%.6f, %.6f", coords[0], coords[1]), "✓");
            }
        }
    }
}
