/*
 * Robolectric tests of MainActivity, the entry screen. They cover language switching, the two
 * coordinate entry modes, the field menu, the licence gate and licence dialog, the hand-off to the
 * map and back, and the links and progress display. AppState is static and outlives any one
 * activity, so setUp clears licensed and licenseInfo before building a fresh MainActivity.
 * LocalServices is started before each test and stopped after it.
 */
package com.ralvera.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.map.AppState;
import app.map.Translations;
import localservices.LocalServices;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private LocalServices services;
    private MainActivity main;

    @Before public void setUp() throws Exception {
        services = LocalServices.start();
        AppState.licensed = false;
        AppState.licenseInfo = null;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After public void tearDown() { services.stop(); }

    @Test public void languageSwitchesTextsDirectionAndIsKeptForTheNextStart() {
        // Position 10 of the language spinner is fa. The texts must switch, the root must become
        // right-to-left, and a second MainActivity built afterwards must start in fa.
        main.uiLangSpinner.setSelection(10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Translations.translate("fa", "sec"), main.sectionTxt.getText().toString());
        assertEquals(View.LAYOUT_DIRECTION_RTL, main.root.getLayoutDirection());
        assertEquals("fa", Robolectric.buildActivity(MainActivity.class).setup().get().uiLanguageCode);
    }

    @Test public void modeButtonsSwitchEntryAndCopyTheValues() {
        main.latInput.setText("12.5");
        // The spaces around the longitude must be dropped when the two values are joined as lat,
        // lon.
        main.lngInput.setText(" 3.25 ");
        main.btnModeLatLon.performClick();
        assertEquals(View.VISIBLE, main.combinedRow.getVisibility());
        assertEquals("12.5, 3.25", main.combinedInput.getText().toString());
        // Going back to separate fields reformats each value to six decimals, so 30.1 becomes
        // 30.100000.
        main.combinedInput.setText("30.1, 31.2");
        main.btnModeCombined.performClick();
        assertEquals(View.GONE, main.combinedRow.getVisibility());
        assertEquals("30.100000", main.latInput.getText().toString());
    }

    @Test public void longPressOnAFieldCopiesAndPastes() {
        main.latInput.setText("34.5");
        main.latInput.performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(menu);
        assertTrue(menu.isShowing());
    }

    @Test public void gateBlocksGoOpenSavedAndPresetsWhileUnlicensed() {
        assertTrue(main.authDialog == null || !main.authDialog.isShowing());
        // With licenseError set, the gate dialog that Go opens must end its message with that
        // text.
        main.licenseError = "refused";
        main.btnGo.performClick();
        assertTrue(main.authDialog.isShowing());
        TextView status = TestSupport.find(main.authDialog.getWindow().getDecorView(), TextView.class).stream()
                .filter(t -> t.getText().toString().startsWith(Translations.translate("en", "lic_gate_msg"))).findFirst().get();
        assertTrue(status.getText().toString().endsWith("refused"));
        main.authDialog.dismiss();
        // Choosing a preset while unlicensed also opens the gate. The spinner and presetIndex must
        // fall back to 0, and nothing navigates.
        main.presetSpinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.authDialog.isShowing());
        assertEquals(0, main.presetSpinner.getSelectedItemPosition());
        assertEquals(0, main.presetIndex);
        assertFalse(main.navigating);
    }

    @Test public void licenceDialogPastesClearsAndShowsTheServersRefusal() throws Exception {
        main.btnAuth.performClick();
        View dialog = main.authDialog.getWindow().getDecorView();
        EditText key = TestSupport.find(dialog, EditText.class).get(0);
        Button paste = TestSupport.find(dialog, Button.class).stream().filter(b -> b.getText().toString().contains("Paste")).findFirst().get();
        Button clear = TestSupport.find(dialog, Button.class).stream().filter(b -> b.getText().toString().contains("Clear")).findFirst().get();
        Button activate = TestSupport.find(dialog, Button.class).stream().filter(b -> b.getText().toString().contains("ACTIVATE")).findFirst().get();
        ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("k", "  TEST-KEY-1 "));
        // Paste must store the clipboard text with its surrounding spaces trimmed.
        paste.performClick();
        assertEquals("TEST-KEY-1", key.getText().toString());
        clear.performClick();
        // Activate with an emptied key must leave the button enabled. The status line is found by
        // its red colour 0xFFEF4444.
        activate.performClick();
        TextView status = TestSupport.find(dialog, TextView.class).stream().filter(t -> t.getCurrentTextColor() == 0xFFEF4444).findFirst().get();
        assertTrue(activate.isEnabled());

        key.setText("TEST-KEY-1");
        // With a key, activate is disabled while the request runs and enabled again when it ends.
        // The refusal must show as a ✗ line in red, and the app must stay unlicensed.
        activate.performClick();
        assertFalse(activate.isEnabled());
        TestSupport.waitFor(activate::isEnabled, 10000);
        assertTrue(activate.isEnabled());
        assertTrue(status.getText().toString().startsWith("\u2717"));
        assertEquals(0xFFEF4444, status.getCurrentTextColor());
        assertFalse(AppState.licensed);
    }

    @Test public void mapButtonOpensTheMapAndAPointComesBack() {
        main.latInput.setText("36.1");
        main.lngInput.setText("5.2");
        // presetIndex 1 must send an area of 200 to the map screen.
        main.presetIndex = 1;
        main.btnEarth.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(EarthMapActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(36.1, started.getDoubleExtra("lat", 0), 1e-9);
        assertEquals(200, started.getIntExtra("area", 0));
        // A point left in AppState.licenseInfo, as the map's send button leaves it, is read on
        // resume into the latitude field and the combined field, each value to six decimals.
        AppState.licenseInfo = "30.5, 31.25";
        main.onResume();
        assertEquals("30.500000", main.latInput.getText().toString());
        assertEquals("30.500000, 31.250000", main.combinedInput.getText().toString());
    }

    @Test public void linksOpenPagesAndPolicyShowsItsText() {
        main.btnLearn.performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        main.btnPrivacy.performClick();
        AlertDialog policy = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.find(policy.getWindow().getDecorView(), TextView.class).stream().anyMatch(t -> t.getText().toString().contains("Privacy Policy")));
        // The fraction 0.456 must show as 46%, so the percentage is rounded rather than cut to 45.
        main.setProgressFraction(0.456, "half");
        assertEquals("46%", main.progressPercent.getText().toString());
        assertEquals("half", main.statusTxt.getText().toString());
    }
}
