/*
 * Reacts to an update-info result only while the activity is alive and the result's availability
 * is 2 or 3. In that case it sets UpdateChecker.forceCheck. It then starts the update flow when
 * the result carries a resolution intent, and shows the update dialog with the stored fallback
 * text when it does not. If starting the flow throws, the dialog is shown with the same text
 * instead.
 */
package app.map;

import android.app.Activity;
import android.app.PendingIntent;

import tasks.TaskCallback;

/**
 * Handles an app update info result delivered to a {@link TaskCallback}: when an update is
 * available and a resolution intent is present, starts the update flow via
 * {@link appupdate.UpdateManager}; otherwise shows the update dialog with the fallback text.
 */
public final class ResolutionHandler implements TaskCallback {
    public final Activity activity;
    public final String fallbackText;

    public ResolutionHandler(Activity activity, appupdate.UpdateManager updateManager, String fallbackText) {
        this.activity = activity;
        this.fallbackText = fallbackText;
    }

    @Override
    public void onResult(Object value) {
        appupdate.UpdateInfo result = (appupdate.UpdateInfo) value;
        // Returning early here means no dialog or update flow is ever started on an activity that
        // is finishing or already destroyed.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (result.availability != 3 && result.availability != 2) {
            return;
        }
        UpdateChecker.forceCheck = true;
        PendingIntent pendingIntent = result.resolutionIntent;
        if (pendingIntent != null) {
            try {
                // The current update dialog is closed before the flow starts, so the two never
                // overlap; if startUpdateFlow throws, the catch brings the dialog back with the
                // fallback text.
                UpdateChecker.dismissDialog();
                appupdate.UpdateManager.startUpdateFlow(result, activity, appupdate.UpdateOptions.newBuilder().build());
            } catch (Throwable ignored) {
                UpdateChecker.showUpdateDialog(activity, fallbackText);
            }
            return;
        }
        UpdateChecker.showUpdateDialog(activity, fallbackText);
    }
}
