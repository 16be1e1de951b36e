/*
 * Robolectric tests of StudioActivity on a small generated survey. They check that its panels
 * render, that the pin and ruler tools record data, and that undo brings back earlier states. They
 * also check that saving and KMZ export write files under files/surveys, that the onward buttons
 * open other screens, and that the file provider rejects paths outside its folder. Each test puts
 * sampleProject into AppState.survey before building the activity and lays the screen out at 1080
 * by 1800. It then waits up to 20000 for the wireframe_3d bitmap to be cached before any check
 * runs.
 */
package com.ralvera.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.widget.Button;

import java.io.File;
import java.util.ArrayList;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.map.AppState;
import app.map.ChartItem;
import app.map.ImageScaler;
import app.map.LocationFix;
import app.map.Project;
import app.map.Translations;

@RunWith(RobolectricTestRunner.class)
public class StudioTest {
    private StudioActivity studio;

    /**
     * A 6 by 6 grid spaced 1e-4 degrees, with rows going north from 34.0 and columns going east
     * from 3.0. Height 100 + 2r + 3 sin c peaks at row 5, column 2, at about 112.73, because sin 2
     * ≈ 0.909 is larger than sin 1 ≈ 0.841.
     */
    static Project sampleProject() {
        ArrayList<LocationFix> points = new ArrayList<>();
        for (int r = 0; r < 6; r++) for (int c = 0; c < 6; c++) {
            LocationFix p = new LocationFix();
            p.latitude = 34.0 + r * 1e-4;
            p.longitude = 3.0 + c * 1e-4;
            p.elevation = 100 + r * 2 + Math.sin(c) * 3;
            points.add(p);
        }
        return ImageScaler.buildProject(points, "sample", null);
    }

    @Before public void setUp() throws Exception {
        AppState.survey = sampleProject();
        studio = Robolectric.buildActivity(StudioActivity.class).setup().get();
        TestSupport.layout(studio.getWindow().getDecorView(), 1080, 1800);
        TestSupport.waitFor(() -> studio.bitmapCache.get("wireframe_3d") != null, 20000);
    }

    private Button button(String key) { return TestSupport.button(studio, Translations.translate("en", key)); }

    private void tap(float x, float y) { TestSupport.tap(studio.canvasView, x, y); }

    @Test public void panelsRenderAndPinToolAddsPinsThatUndoRemoves() {
        assertNotNull(studio.bitmapCache.get("color_relief"));
        assertTrue(studio.sharedState.xGrid != null);
        button("st_pin").performClick();
        assertEquals("pin", studio.tool);
        ChartItem relief = studio.survey.items.get(0);
        RectF rect = studio.canvasView.itemBounds(relief, studio.canvasView.getWidth(), studio.canvasView.getHeight());
        // pushHistory saves the state before the tap, so the undo below has a pin-free state to
        // return to.
        studio.pushHistory();
        tap(rect.centerX(), rect.centerY());
        assertEquals(1, studio.survey.pins.size());
        // The panel centre maps to halfway between latitude 34.0 and 34.0005, which is 34.00025.
        assertEquals(34.00025, studio.survey.pins.get(0).latitude, 2e-5);
        button("st_undo").performClick();
        assertEquals(0, studio.survey.pins.size());
    }

    @Test public void undoAfterResetBringsBackTheZoom() {
        studio.zoom = 1.36f;
        // Reset must set the zoom back to 1 while keeping the earlier 1.36 for undo.
        button("st_reset").performClick();
        assertEquals(1f, studio.zoom, 1e-6);
        button("st_undo").performClick();
        assertEquals(1.36f, studio.zoom, 1e-6);
    }

    @Test public void rulerCopyPasteAndDelete() {
        button("st_ruler").performClick();
        ChartItem relief = studio.survey.items.get(0);
        RectF rect = studio.canvasView.itemBounds(relief, studio.canvasView.getWidth(), studio.canvasView.getHeight());
        // These two taps, 2 pixels inside the bottom corners, span the south row from west to
        // east. 5e-4 degrees of longitude at latitude 34 is about 111195 × cos 34° × 5e-4 ≈ 46 m.
        tap(rect.left + 2, rect.bottom - 2);
        tap(rect.right - 2, rect.bottom - 2);
        assertEquals(1, studio.survey.measures.size());
        assertEquals(46, studio.survey.measures.get(0).distance, 3);
        // With the relief panel selected, copy and paste must take the item count from 3 to 4.
        // Delete then takes it to 3, and undo brings it back to 4.
        studio.selectedId = relief.id;
        button("st_copy").performClick();
        button("st_paste").performClick();
        assertEquals(4, studio.survey.items.size());
        button("st_del").performClick();
        assertEquals(3, studio.survey.items.size());
        button("st_undo").performClick();
        assertEquals(4, studio.survey.items.size());
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE) public void saveWritesTheProjectAndExportSharesTheKmz() throws Exception {
        button("st_save_arx").performClick();
        File saved = new File(studio.getFilesDir(), "surveys/sample.ralvera");
        assertTrue(saved.isFile());
        // The saved file must load back with all 6 surface rows.
        assertEquals(6, ImageScaler.loadSurvey(new java.io.FileInputStream(saved), saved.getName(), null).surface.length);
        button("st_save_kmz").performClick();
        Intent chooser = shadowOf(studio).getNextStartedActivity();
        // Export shares through a chooser whose inner send intent carries a content URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        try (ZipFile kmz = new ZipFile(new File(studio.getFilesDir(), "surveys/sample.kmz"))) {
            assertNotNull(kmz.getEntry("doc.kml"));
            Bitmap overlay = BitmapFactory.decodeStream(kmz.getInputStream(kmz.getEntry("files/overlay_1.png")));
            Bitmap relief = studio.bitmapCache.get("color_relief");
            // The highest node is the north row's third column (row 5, column 2 of 6): top edge, 2/5 across.
            int high = overlay.getPixel(Math.round(2 / 5f * (overlay.getWidth() - 1)), 0), shown = relief.getPixel(Math.round(2 / 5f * (relief.getWidth() - 1)), 0);
            // Shifts of 16, 8 and 0 pick out the red, green and blue bytes, and each must match
            // the relief panel within 12.
            for (int shift : new int[]{16, 8, 0}) assertEquals((shown >> shift) & 0xFF, (high >> shift) & 0xFF, 12);
        }
        assertNotNull(studio.getContentResolver().openInputStream(uri));
    }

    @Test public void onwardButtonsOpenTheViewerAndTheMap() {
        button("st_3d").performClick();
        assertEquals(Viewer3DActivity.class.getName(), shadowOf(studio).getNextStartedActivity().getComponent().getClassName());
        button("st_earth").performClick();
        Intent map = shadowOf(studio).getNextStartedActivity();
        assertEquals(EarthMapActivity.class.getName(), map.getComponent().getClassName());
        // The map must open on the survey's own latitude.
        assertEquals(studio.survey.latitude, map.getDoubleExtra("lat", 0), 1e-9);
    }

    @Test public void providerRefusesPathsOutsideTheFilesFolder() throws Exception {
        RalveraFileProvider provider = Robolectric.setupContentProvider(RalveraFileProvider.class, RalveraFileProvider.AUTHORITY);
        // A URI that climbs out with .. toward shared_prefs must resolve to no file.
        assertNull(provider.fileFor(Uri.parse("content://" + RalveraFileProvider.AUTHORITY + "/../shared_prefs/x.xml")));
    }
}
