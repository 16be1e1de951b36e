/*
 * Applies a pinch gesture by multiplying a zoom value by the detector's scale factor and clamping
 * it to 0.4 to 5.0. Mode 0 updates the chart activity's zoom and hint. Any other mode changes the
 * viewer's aspectRatio and schedules a render.
 */
package app.map;

import android.view.ScaleGestureDetector;
import android.view.View;

public final class ZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final int mode;
    public final View view;

    public ZoomScaleListener(View view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        switch (this.mode) {
            case 0: {
                ChartView chartView = (ChartView) view;
                // For example, 4.5 times 1.2 gives 5.4, which is clamped to 5.0. Returning true
                // tells the detector the event was used, so the next factor is relative to this
                // one.
                chartView.activity.zoom = Math.max(0.4f, Math.min(5.0f, chartView.activity.zoom * detector.getScaleFactor()));
                chartView.activity.updateHint();
                chartView.invalidate();
                return true;
            }
            default: {
                MeasureOverlayView overlayView = (MeasureOverlayView) view;
                overlayView.viewer.aspectRatio = Math.max(0.4f, Math.min(5.0f, overlayView.viewer.aspectRatio * detector.getScaleFactor()));
                overlayView.viewer.scheduleRender(true);
                return true;
            }
        }
    }
}
