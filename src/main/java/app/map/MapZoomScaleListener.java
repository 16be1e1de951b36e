/*
 * Turns a pinch gesture into whole zoom steps on the activity's map. Scale factors are multiplied
 * into a running total. When the total passes 1.3 or drops below 0.74, the zoom changes by one
 * within the range 2 to 27. The total then resets, and the centre, status and drawing are
 * refreshed. At the ends of that range the total resets without a change.
 */
package app.map;

import android.view.ScaleGestureDetector;

public final class MapZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    public final TileMapView view;
    public float scale = 1;

    public MapZoomScaleListener(TileMapView tileMapView) {
        this.view = tileMapView;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        // Factors of 1.1, 1.1 and 1.1 accumulate to 1.331, which exceeds 1.3 and gives one zoom-in
        // step.
        this.scale *= detector.getScaleFactor();
        float current = this.scale;
        if (current > 1.3f && view.activity.zoom < 27) {
            view.activity.zoom++;
            // Resetting to 1 means a long pinch can climb several levels, one per threshold
            // crossing.
            this.scale = 1;
            view.activity.clampCenter();
            view.activity.updateStatus();
            view.invalidate();
        } else if (current < 0.74f && view.activity.zoom > 2) {
            view.activity.zoom--;
            this.scale = 1;
            view.activity.clampCenter();
            view.activity.updateStatus();
            view.invalidate();
        } else if (current > 1.3f || current < 0.74f) {
            // At zoom 27 or 2 the total still resets, so pinching the other way responds at once.
            this.scale = 1;
        }
        return true;
    }
}
