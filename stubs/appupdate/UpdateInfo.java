/*
 * Stand-in for Play Core's update info: availability 1 = no update, 2 = update available; the
 * resolution intent opens the store listing where the user updates.
 */
package appupdate;

import android.app.PendingIntent;

public final class UpdateInfo {
    public final int availability;
    public final PendingIntent resolutionIntent;

    public UpdateInfo(int availability, PendingIntent resolutionIntent) {
        this.availability = availability;
        this.resolutionIntent = resolutionIntent;
    }
}
