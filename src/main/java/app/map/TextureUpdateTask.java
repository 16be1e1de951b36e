/*
 * Stores three rendered bitmaps in the studio's bitmapCache under fixed keys, then redraws the
 * canvas if one exists. The keys "color_relief", "surface_3d" and "wireframe_3d" must match the
 * names the drawing code looks up.
 */
package app.map;

import android.graphics.Bitmap;

import com.ralvera.pro.StudioActivity;

public final class TextureUpdateTask implements Runnable {
    public final StudioActivity activity;
    public final Bitmap colorRelief;
    public final Bitmap surface3d;
    public final Bitmap wireframe3d;

    public TextureUpdateTask(StudioActivity activity, Bitmap colorRelief, Bitmap surface3d, Bitmap wireframe3d) {
        this.activity = activity;
        this.colorRelief = colorRelief;
        this.surface3d = surface3d;
        this.wireframe3d = wireframe3d;
    }

    @Override
    public final void run() {
        activity.bitmapCache.put("color_relief", colorRelief);
        activity.bitmapCache.put("surface_3d", surface3d);
        activity.bitmapCache.put("wireframe_3d", wireframe3d);
        // canvasView may still be null when this runs, so the redraw is skipped in that case.
        if (activity.canvasView != null) {
            activity.canvasView.invalidate();
        }
    }
}
