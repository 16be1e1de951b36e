/*
 * Checks MainActivity's start-up update check against the UpdateManager stub, which takes the
 * store version from the ralvera.store.versionCode property. With no property no dialog appears.
 * With 99 the update flow starts under request code 4109, and a cancelled flow leaves a dialog
 * whose positive button starts the flow again and whose negative button finishes the activity.
 * tearDown resets the property and UpdateChecker's static dialog and flag so that state does not
 * reach the next test.
 */
package com.ralvera.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.map.UpdateChecker;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    @After public void tearDown() {
        System.clearProperty("ralvera.store.versionCode");
        UpdateChecker.dismissDialog();
        UpdateChecker.forceCheck = false;
    }

    @Test public void noNewerVersionShowsNothing() {
        Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNull(UpdateChecker.dialog);
    }

    @Test public void newerVersionStartsTheFlowAndACancelledFlowBlocksWithTheDialog() {
        // The stub reports an update only when this exceeds the installed version code.
        System.setProperty("ralvera.store.versionCode", "99");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(4109, shadowOf(main).getNextStartedActivityForResult().requestCode);
        // Called directly to stand for the user backing out of the update flow.
        main.onActivityResult(4109, Activity.RESULT_CANCELED, null);
        AlertDialog dialog = UpdateChecker.dialog;
        assertTrue(dialog != null && dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(4109, shadowOf(main).getNextStartedActivityForResult().requestCode);
        UpdateChecker.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }
}
