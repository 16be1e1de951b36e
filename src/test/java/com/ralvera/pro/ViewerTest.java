/*
 * Runs Viewer3DActivity on StudioTest's sample project: setUp lays the window out at 1080 x 1800,
 * schedules a render and waits for the background render to fill cachedBitmap. The tests press
 * buttons found by their English labels, send touches to surfaceView and run render tasks by hand.
 * They then check renderSequence, viewState, the ruler's picked nodes and the files written under
 * surveys.
 */
package com.ralvera.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.Button;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.map.AppState;
import app.map.MapTileTask;
import app.map.SurfaceData;
import app.map.Translations;
import app.map.ViewerMenuAction;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    private Viewer3DActivity viewer;

    @Before public void setUp() throws Exception {
        AppState.survey = StudioTest.sampleProject();
        viewer = Robolectric.buildActivity(Viewer3DActivity.class).setup().get();
        // Gives the views their size before the first render is scheduled.
        TestSupport.layout(viewer.getWindow().getDecorView(), 1080, 1800);
        viewer.scheduleRender(false);
        TestSupport.waitFor(() -> viewer.cachedBitmap != null, 20000);
    }

    private Button button(String key) { return TestSupport.button(viewer, Translations.translate("en", key)); }

    private void tap(float x, float y) { TestSupport.tap(viewer.surfaceView, x, y); }

    @Test public void surfaceRendersAndModesAndResetRerender() {
        assertNotNull(viewer.cachedBitmap);
        int before = viewer.renderSequence.get();
        button("v3d_wire").performClick();
        button("v3d_inv").performClick();
        assertTrue(viewer.inverted);
        viewer.elevationAngle = 90;
        button("ctx_reset_view").performClick();
        assertEquals(35, viewer.elevationAngle, 0);
        // The wire, inverse and reset clicks each raise renderSequence by one; setting
        // elevationAngle directly does not.
        assertEquals(before + 3, viewer.renderSequence.get());
        assertEquals(0xFF080E1A, button("v3d_wire").getCurrentTextColor());
        viewer.depthSlider.setProgress(60);
        // Menu action 2 moves the depth slider from 60 to 15.
        new ViewerMenuAction(viewer, 2).run();
        assertEquals(15, viewer.depthSlider.getProgress());
    }

    /**
     * Screen x of node [0][5] minus that of node [5][0]; it grows as the surface is zoomed in, and
     * needs a grid of at least 6 x 6.
     */
    private static double span(SurfaceData s) { return s.xGrid[0][5] - s.xGrid[5][0]; }

    @Test public void spreadingTwoFingersZoomsTheSurfaceIn() throws Exception {
        double before = Math.abs(span(viewer.viewState));
        TestSupport.pinch(viewer.surfaceView, 100, 400);
        // aspectRatio changes as soon as the gesture is handled, while viewState only changes
        // after the re-render, hence the wait below.
        assertTrue(viewer.aspectRatio > 1.5f);
        TestSupport.waitFor(() -> Math.abs(span(viewer.viewState)) > before * 1.5, 20000);
        assertTrue(Math.abs(span(viewer.viewState)) > before * 1.5);
    }

    @Test public void staleFrameIsDropped() {
        Bitmap stale = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Bitmap current = viewer.cachedBitmap;
        // A sequence one behind the current one marks the frame as stale, so the task must keep
        // the current bitmap and recycle its own.
        new MapTileTask(viewer, viewer.renderSequence.get() - 1, stale, 0, 0, new SurfaceData(), 1).run();
        assertEquals(current, viewer.cachedBitmap);
        assertTrue(stale.isRecycled());
    }

    @Test public void rulerPicksTwoNodesAndSaveWritesThePng() {
        button("v3d_ruler").performClick();
        SurfaceData s = viewer.viewState;
        // Taps land on the screen positions of grid nodes [0][0] and [5][5].
        tap((float) s.xGrid[0][0], (float) s.yGrid[0][0]);
        tap((float) s.xGrid[5][5], (float) s.yGrid[5][5]);
        assertEquals(2, viewer.measuredNodes.size());
        // The first element of the second picked node is 5, the index of the node tapped at
        // [5][5].
        assertEquals(5, ((int[]) viewer.measuredNodes.get(1))[0]);
        button("v3d_save").performClick();
        File[] files = new File(viewer.getFilesDir(), "surveys").listFiles();
        assertEquals(1, files.length);
    }
}
