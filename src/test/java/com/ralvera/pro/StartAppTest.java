/*
 * Builds MainActivity from a launcher intent and checks that the English texts are in place and
 * that the app stays unlicensed. It then writes the drawn screen out as a PNG. LocalServices runs
 * around the test, and AppState.licensed is cleared first because the field is static and can
 * carry a value over from another test.
 */
package com.ralvera.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.map.AppState;
import app.map.Translations;
import localservices.LocalServices;

/* The start: MainActivity launched as the launcher does builds its screen; a PNG of it goes to target/. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {
    private LocalServices services;

    @Before public void setUp() throws Exception {
        services = LocalServices.start();
        AppState.licensed = false;
    }

    @After public void tearDown() { services.stop(); }

    @Test public void launcherShowsMainScreen() throws Exception {
        // The intent has action MAIN, category LAUNCHER and an explicit component.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName("com.ralvera.pro", "com.ralvera.pro.MainActivity");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity main = controller.get();
        assertFalse(main.isFinishing());
        assertEquals(Translations.translate("en", "sec"), main.sectionTxt.getText().toString());
        assertEquals(Translations.translate("en", "lb_lat"), main.lbLat.getText().toString());
        assertEquals(Translations.translate("en", "ph_lat"), main.latInput.getHint().toString());
        assertTrue(main.btnGo.getText().toString().endsWith(Translations.translate("en", "go")));
        assertEquals(Translations.translate("en", "lic_unlicensed"), main.btnAuth.getText().toString());

        // The start-up licence re-validation finds no licence file and leaves the app unlicensed.
        for (int i = 0; i < 50 && main.btnAuth.getText().length() == 0; i++) { Thread.sleep(20); ShadowLooper.idleMainLooper(); }
        // The loop above polls up to 50 times, 20 ms apart. This further 300 ms sleep and looper
        // idle give the start-up check time to post its result before licensed is read.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertFalse(AppState.licensed);

        View root = main.getWindow().getDecorView();
        // The decor view is measured and laid out by hand at exactly 1080 by 2000, so the draw has
        // a size to fill.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2000);
        Bitmap shot = Bitmap.createBitmap(1080, 2000, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File out = new File("target/main-screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) { shot.compress(Bitmap.CompressFormat.PNG, 100, stream); }
        // A file over 1000 bytes shows that an actual image was encoded, not just an empty stream.
        assertTrue(out.length() > 1000);
    }
}
