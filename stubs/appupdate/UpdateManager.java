/*
 * Stand-in for Play Core's in-app update manager. There is no store here: the store's version
 * code comes from the system property ralvera.store.versionCode (unset: no update) and is
 * compared with the installed version code. The update flow only opens the store listing; it
 * never installs anything.
 */
package appupdate;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import tasks.Task;

public final class UpdateManager {
    public static final int REQUEST_CODE = 4109;
    public final Context context;

    public UpdateManager(Context context) { this.context = context; }

    public Task requestUpdateInfo() {
        Task task = new Task();
        long installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (Exception e) {
            installed = Long.MAX_VALUE;
        }
        long store = Long.getLong("ralvera.store.versionCode", -1L);
        if (store > installed) {
            Intent listing = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            task.complete(new UpdateInfo(2, PendingIntent.getActivity(context, 0, listing, PendingIntent.FLAG_IMMUTABLE)));
        } else {
            task.complete(new UpdateInfo(1, null));
        }
        return task;
    }

    public static void startUpdateFlow(UpdateInfo info, Activity activity, UpdateOptions options) throws Exception {
        activity.startIntentSenderForResult(info.resolutionIntent.getIntentSender(), REQUEST_CODE, null, 0, 0, 0);
    }
}
