/*
 * Handles two kinds of asynchronous result, chosen by mode. In mode 0 the value is update info and
 * the payload is an Activity. For availability 2 or 3 it starts the update flow when a resolution
 * intent exists, and opens the store listing when none exists or when starting throws. Any other
 * mode treats the value as a Location and passes non-null ones to the payload tracker's
 * processLocation with false.
 */
package app.map;

import android.app.Activity;
import android.app.PendingIntent;
import android.location.Location;

import tasks.TaskCallback;

public final class ResultCallback implements TaskCallback {
    public final int mode;
    public final Object payload;

    public ResultCallback(appupdate.UpdateManager updateManager, Activity a) {
        this.mode = 0;
        this.payload = a;
    }

    public ResultCallback(int mode, Object payload) {
        this.mode = mode;
        this.payload = payload;
    }

    @Override
    public void onResult(Object value) {
        switch (mode) {
            case 0: {
                appupdate.UpdateInfo result = (appupdate.UpdateInfo) value;
                if (result.availability == 2 || result.availability == 3) {
                    PendingIntent pendingIntent = result.resolutionIntent;
                    Activity activity = (Activity) payload;
                    if (pendingIntent != null) {
                        try {
                            appupdate.UpdateManager.startUpdateFlow(result, activity, appupdate.UpdateOptions.newBuilder().build());
                        } catch (Throwable ignored) {
                            UpdateChecker.openStoreListing(activity);
                        }
                    } else {
                        UpdateChecker.openStoreListing(activity);
                    }
                }
                return;
            }
            default: {
                Location location = (Location) value;
                GpsHeadingTracker tracker = (GpsHeadingTracker) payload;
                // Null locations are dropped, so the tracker is only given actual fixes.
                if (location != null) {
                    tracker.processLocation(location, false);
                }
                return;
            }
        }
    }
}
