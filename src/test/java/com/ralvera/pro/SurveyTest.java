/*
 * Drives MainActivity end to end under Robolectric against LocalServices, which setUp starts
 * before the activity is built so the ralvera.services property already points at it. Entering
 * coordinates and pressing GO runs a survey in the background; the tests then wait on the
 * navigating flag or AppState.survey and check the studio launch, the files under surveys and the
 * saved-list dialog. They also cover a document handed back from the picker, unparsable input and
 * an unreachable elevation source. AppState is static, so setUp and tearDown reset the fields
 * these tests read.
 */
package com.ralvera.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.map.AppState;
import app.map.Translations;
import localservices.LocalServices;

@RunWith(RobolectricTestRunner.class)
public class SurveyTest {
    private LocalServices services;
    private MainActivity main;

    @Before public void setUp() throws Exception {
        services = LocalServices.start();
        AppState.licensed = true; // the licence itself is refused by the stand-in server: set in test code only
        // Cleared so a survey left by an earlier test cannot satisfy the waits and null checks
        // below.
        AppState.survey = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Set again once setup() has run, so the flag is true for the test whatever the activity's
        // start-up did to it.
        AppState.licensed = true;
    }

    @After public void tearDown() {
        services.stop();
        // AppState outlives the test, so the flag is put back for whatever runs next.
        AppState.licensed = false;
    }

    @Test public void goSurveysThePointSavesItAndOpensTheStudio() throws Exception {
        main.latInput.setText("34.653763");
        main.lngInput.setText("3.230484");
        main.btnGo.performClick();
        assertTrue(main.navigating);
        main.btnGo.performClick(); // a second GO while one runs does nothing
        // Polls while running the main looper; it also returns on timeout, so a survey that never
        // ends shows up as a failed assertion below.
        TestSupport.waitFor(() -> !main.navigating, 60000);
        Intent studio = shadowOf(main).getNextStartedActivity();
        assertEquals(StudioActivity.class.getName(), studio.getComponent().getClassName());
        assertNotNull(AppState.survey);
        assertEquals("100%", main.progressPercent.getText().toString());
        File[] saved = new File(main.getFilesDir(), "surveys").listFiles();
        assertEquals(2, saved.length);
        assertTrue(AppState.survey.surface.length >= 2);

        main.btnOpenSaved.performClick();
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView rows = list.getListView();
        assertEquals(3, rows.getAdapter().getCount());
        // Nulled so the wait below only ends once the clicked row has loaded a survey again.
        AppState.survey = null;
        // Row 0 opens the document picker, as the next test shows; row 1 reopens a saved survey.
        shadowOf(rows).performItemClick(1);
        TestSupport.waitFor(() -> AppState.survey != null, 10000);
        assertNotNull(AppState.survey);
    }

    @Test public void aDocumentPickedFromAFolderIsTitledByItsFileAndSaves() throws Exception {
        Uri doc = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2Fkibo_transect.dat");
        StringBuilder dat = new StringBuilder();
        // Nine lines of three comma-separated numbers on a 3 x 3 grid, 1e-4 apart; for r = 1, c =
        // 2 the line holds about 3.0002, 34.0001 and 103.
        for (int r = 0; r < 3; r++) for (int c = 0; c < 3; c++) dat.append(3.0 + c * 1e-4).append(',').append(34.0 + r * 1e-4).append(',').append(100 + r + c).append('\n');
        // The shadow content resolver now returns these bytes when the app opens doc.
        shadowOf(main.getContentResolver()).registerInputStream(doc, new ByteArrayInputStream(dat.toString().getBytes()));
        main.btnOpenSaved.performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        // Hands the picker request that main started back with RESULT_OK and doc as its data, as
        // if the user had chosen the file.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(doc));
        TestSupport.waitFor(() -> AppState.survey != null, 10000);
        // The name is the document's file name without its .dat extension.
        assertEquals("kibo_transect", AppState.survey.name);
        StudioActivity studio = Robolectric.buildActivity(StudioActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TestSupport.button(studio, Translations.translate("en", "st_save_arx")).performClick();
        assertTrue(new File(studio.getFilesDir(), "surveys/kibo_transect.ralvera").isFile());
    }

    @Test public void invalidCoordinatesStartNothing() {
        main.latInput.setText("abc");
        main.lngInput.setText("");
        main.btnGo.performClick();
        assertFalse(main.navigating);
        assertEquals(Translations.translate("en", "err_coords"), ShadowToast.getTextOfLatestToast());
    }

    @Test public void noElevationSourceShowsTheErrorAndResetsProgress() throws Exception {
        services.stop();
        // The services are stopped and the app is pointed at a loopback port that LocalServices
        // does not serve, so the elevation requests cannot succeed.
        System.setProperty("ralvera.services", "http://127.0.0.1:9");
        main.latInput.setText("10.5");
        main.lngInput.setText("20.5");
        main.btnGo.performClick();
        TestSupport.waitFor(() -> !main.navigating, 60000);
        assertFalse(main.navigating);
        assertEquals("0%", main.progressPercent.getText().toString());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // Restarted so tearDown has a running server to stop and the property is set again.
        services = LocalServices.start();
    }
}
