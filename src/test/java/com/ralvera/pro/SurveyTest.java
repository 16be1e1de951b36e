package com.ralvera.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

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
        AppState.survey = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppState.licensed = true;
    }

    @After public void tearDown() {
        services.stop();
        AppState.licensed = false;
    }

    @Test public void goSurveysThePointSavesItAndOpensTheStudio() throws Exception {
        main.latInput.setText("34.653763");
        main.lngInput.setText("3.230484");
        main.btnGo.performClick();
        assertTrue(main.navigating);
        main.btnGo.performClick(); // a second GO while one runs does nothing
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
        AppState.survey = null;
        shadowOf(rows).performItemClick(1);
        TestSupport.waitFor(() -> AppState.survey != null, 10000);
        assertNotNull(AppState.survey);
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
        System.setProperty("ralvera.services", "http://127.0.0.1:9");
        main.latInput.setText("10.5");
        main.lngInput.setText("20.5");
        main.btnGo.performClick();
        TestSupport.waitFor(() -> !main.navigating, 60000);
        assertFalse(main.navigating);
        assertEquals("0%", main.progressPercent.getText().toString());
        assertNotNull(ShadowToast.getTextOfLatestToast());
        services = LocalServices.start();
    }
}
