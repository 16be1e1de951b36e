/*
 * Robolectric tests of EarthMapActivity, the map screen, opened by intent at 36.75, 3.05 with an
 * area of 200 and laid out at 1080 by 1800 before each test. LocalServices is started in setUp and
 * stopped in tearDown, so every test runs with those services up. Tests drive the screen through
 * buttons found by their English labels and through its public fields. They then use
 * TestSupport.waitFor, with a 10000 limit, for results that arrive later, such as tiles and search
 * answers.
 */
package com.ralvera.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.map.AppState;
import app.map.KmlIo;
import app.map.MapLayer;
import app.map.MeasureLine;
import app.map.PinPoint;
import app.map.Translations;
import localservices.LocalServices;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EarthMapTest {
    private LocalServices services;
    private EarthMapActivity earth;

    @Before public void setUp() throws Exception {
        services = LocalServices.start();
        // The extras lat, lon and area give the opening point; the coordinates field must show it
        // to six decimals.
        Intent open = new Intent().putExtra("lat", 36.75).putExtra("lon", 3.05).putExtra("area", 200);
        earth = Robolectric.buildActivity(EarthMapActivity.class, open.setClassName("com.ralvera.pro", EarthMapActivity.class.getName())).setup().get();
        // The views need a size before the taps and draws in the tests can land on them.
        TestSupport.layout(earth.getWindow().getDecorView(), 1080, 1800);
    }

    @After public void tearDown() { services.stop(); }

    private Button button(String text) { return TestSupport.button(earth, text); }

    private void tap(float x, float y) { TestSupport.tap(earth.mapView, x, y); }

    @Test public void opensOnThePointAndLoadsTilesIntoBothCaches() throws Exception {
        assertEquals("36.750000, 3.050000", earth.coordsField.getText().toString());
        earth.mapView.draw(new android.graphics.Canvas(Bitmap.createBitmap(1080, 1400, Bitmap.Config.ARGB_8888)));
        // The key is the layer, the zoom, then the integer x and y of the zoom-17 tile that holds
        // the opening point. The test draws once, then waits for that tile both in memory and as
        // key.png in cacheDir.
        String key = "sat_17_" + (int) EarthMapActivity.latLonToTile(36.75, 3.05, 17)[0] + "_" + (int) EarthMapActivity.latLonToTile(36.75, 3.05, 17)[1];
        TestSupport.waitFor(() -> earth.tileCache.get(key) != null && earth.tileCache.get(key).getWidth() == 256, 10000);
        assertEquals(256, earth.tileCache.get(key).getWidth());
        assertTrue(new File(earth.cacheDir, key + ".png").isFile());
        // The + button moves the zoom from 17 to 18.
        button("+").performClick();
        assertEquals(18, earth.zoom);
        // After switching to live imagery, one step back in history must land on the last row of
        // HISTORY_DATES, whose first column is the key.
        button(Translations.translate("en", "earth_hist_live")).performClick();
        earth.stepHistory(-1);
        assertEquals(EarthMapActivity.HISTORY_DATES[EarthMapActivity.HISTORY_DATES.length - 1][0], earth.historyKey);
    }

    @Test public void tileOutsideTheWorldFallsBackToItsParent() throws Exception {
        // At zoom 3 each axis has 8 tiles, numbered 0 to 7, so x = 9 is outside the world. Halving
        // x and y gives the zoom-2 parent 4, 0, which is what must land in tileCache, while the
        // requested key stays in loadingTiles.
        earth.loadTile("sat", 3, 9, 1);
        TestSupport.waitFor(() -> earth.tileCache.get("sat_2_4_0") != null, 10000);
        assertTrue(earth.loadingTiles.contains("sat_3_9_1"));
    }

    @Test public void hybridChosenInTheAmberLayerSpinnerLoadsItsTiles() throws Exception {
        Spinner layers = TestSupport.find(earth.getWindow().getDecorView(), Spinner.class).get(0);
        // Index 1 of the first Spinner is the hybrid layer. The relayout and looper idle let the
        // selection listener run before the layer and the text colour are checked.
        layers.setSelection(1);
        TestSupport.layout(earth.getWindow().getDecorView(), 1080, 1800);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hyb", earth.mapLayer);
        assertEquals(0xFFFBBF24, ((TextView) layers.getSelectedView()).getCurrentTextColor());
        earth.loadTile("hyb", 17, 67296, 46753);
        TestSupport.waitFor(() -> earth.tileCache.get("hyb_17_67296_46753") != null && earth.tileCache.get("hyb_17_67296_46753").getWidth() == 256, 10000);
        assertEquals(256, earth.tileCache.get("hyb_17_67296_46753").getWidth());
    }

    /**
     * Zoom 27 is the deepest level. The first pinch must leave it there, and the second must still
     * work, taking one step back to 26.
     */
    @Test public void pinchingOutAtTheDeepestZoomLeavesTheNextPinchInWorking() {
        earth.zoom = 27;
        TestSupport.pinch(earth.mapView, 100, 400);
        assertEquals(27, earth.zoom);
        TestSupport.pinch(earth.mapView, 400, 200);
        assertEquals(26, earth.zoom);
    }

    @Test public void tileMathsRoundTrip() {
        double[] t = EarthMapActivity.latLonToTile(36.75, 3.05, 12);
        double[] back = EarthMapActivity.tileToLatLon(t[0], t[1], 12);
        assertEquals(36.75, back[0], 1e-9);
        assertEquals(3.05, back[1], 1e-9);
        // At zoom 12 there are 4096 tile rows, so latitude 0 maps to row 2048, the middle.
        assertEquals(2048, EarthMapActivity.latLonToTile(0, 0, 12)[1], 1e-9);
        earth.latitude = 89;
        earth.zoom = 5;
        earth.clampCenter();
        assertTrue(earth.latitude < 84.5);
    }

    @Test public void searchFindsPlacesAndCoordinates() throws Exception {
        earth.searchField.setText("Cairo");
        button(Translations.translate("en", "earth_search_btn")).performClick();
        // A place name opens a choice dialog. The Cairo search must offer exactly 2 entries, and
        // picking the first moves the centre to 30.0444, 31.2357.
        TestSupport.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null, 10000);
        android.app.AlertDialog choices = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(2, choices.getListView().getAdapter().getCount());
        shadowOf(choices.getListView()).performItemClick(0);
        assertEquals(30.0444, earth.latitude, 1e-3);
        assertEquals(31.2357, earth.longitude, 1e-3);
        // Text that parses as coordinates skips the dialog: the centre moves straight to the point
        // and the zoom becomes 18.
        earth.searchField.setText("30.5, 31.5");
        button(Translations.translate("en", "earth_search_btn")).performClick();
        TestSupport.waitFor(() -> Math.abs(earth.latitude - 30.5) < 1e-6, 10000);
        assertEquals(18, earth.zoom);
    }

    @Test public void pinAndRulerModesMeasureOnTheMap() {
        button(Translations.translate("en", "earth_pin_btn")).performClick();
        // In pin mode one tap adds one marker. In ruler mode two taps make a MeasureLine as the
        // first overlay.
        tap(540, 700);
        assertEquals(1, earth.markers.size());
        button(Translations.translate("en", "earth_ruler_btn")).performClick();
        tap(500, 700);
        tap(600, 700);
        MeasureLine line = (MeasureLine) earth.overlays.get(0);
        assertTrue(line.distance > 0);
        button(Translations.translate("en", "earth_clear_ruler")).performClick();
        button(Translations.translate("en", "earth_del_pins")).performClick();
        assertTrue(earth.overlays.isEmpty() && earth.markers.isEmpty());
    }

    @Test public void kmzExportAndImportRoundTrip() throws Exception {
        PinPoint pin = new PinPoint();
        pin.latitude = 36.7;
        pin.longitude = 3.1;
        earth.markers.add(pin);
        // Export writes into files/surveys, and listFiles()[0] takes the first file found there.
        button(Translations.translate("en", "earth_kmz_out")).performClick();
        File exported = new File(earth.getFilesDir(), "surveys").listFiles()[0];
        MapLayer layer = KmlIo.parseKmz(new FileInputStream(exported), exported.getName());
        assertEquals(1, layer.markers.size());
        // TaskRunnable with code 1 adds the parsed layer to kmzLayers and centres the map on its
        // marker.
        new app.map.TaskRunnable(earth, layer, 1).run();
        assertEquals(1, earth.kmzLayers.size());
        assertEquals(36.7, earth.latitude, 1e-6);
    }

    @Test public void useCoordsHandsThePointBackToTheMainScreen() {
        // The send button stores the centre as text in AppState.licenseInfo, starts MainActivity
        // and finishes this screen. MainScreenTest reads the same field back in onResume.
        button(Translations.translate("en", "earth_send")).performClick();
        assertEquals("36.750000, 3.050000", AppState.licenseInfo);
        assertEquals(MainActivity.class.getName(), shadowOf(earth).getNextStartedActivity().getComponent().getClassName());
        assertTrue(earth.isFinishing());
    }
}
