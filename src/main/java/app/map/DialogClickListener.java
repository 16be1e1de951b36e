/*
 * Handles dialog clicks, with kind choosing the branch. Kind 0 moves an EarthMapActivity to the
 * picked search result. Kind 1 starts an update lookup with success and failure callbacks. Any
 * other kind either opens the system document picker or processes a listed file on a background
 * thread. data holds what the branch needs: a result list, a string or a file list.
 */
package app.map;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.ralvera.pro.EarthMapActivity;
import com.ralvera.pro.MainActivity;

import tasks.Task;
import tasks.TaskListener;
import tasks.TaskExecutors;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final Serializable data;
    public final int kind;

    public DialogClickListener(Activity activity, Serializable data, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
        case 0:
            String earthOwnershipId = EarthMapActivity.OWNERSHIP_ID;
            EarthMapActivity earthActivity = (EarthMapActivity) activity;
            // which is the row index, so the list must be in the same order as the dialog rows.
            SearchResult result = ((ArrayList<SearchResult>) data).get(which);
            earthActivity.setTarget(result.latitude, result.longitude, result.zoom);
            break;
        case 1:
            // Nothing is started for an activity that is finishing or destroyed.
            if (activity.isFinishing() || activity.isDestroyed()) return;
            try {
                appupdate.UpdateManager updateClient = UpdateChecker.obtainClient(activity);
                Task task = updateClient.requestUpdateInfo();
                ResultCallback success = new ResultCallback(updateClient, activity);
                // The listener runs on the main executor and is flushed right after it is added.
                task.listeners.add(new TaskListener(TaskExecutors.mainExecutor, success)); task.flushListeners();
            } catch (Throwable t) {
                // Any failure while setting up the lookup falls back to opening the store listing.
                UpdateChecker.openStoreListing(activity);
            }
            // This check runs whether or not the lookup started.
            if (UpdateChecker.forceCheck) {
                UpdateChecker.showUpdateDialog(activity, (String) data);
            }
            break;
        default:
            String mainOwnershipId = MainActivity.OWNERSHIP_ID;
            MainActivity mainActivity = (MainActivity) activity;
            if (which == 0) {
                try {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    // The picked document comes back to MainActivity with request code REQ_DOC.
                    mainActivity.startActivityForResult(intent, MainActivity.REQ_DOC);
                } catch (Throwable e) {
                    Toast.makeText(mainActivity, String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
                }
            } else {
                // Row 0 is the picker entry, so file rows start at 1 and which-1 indexes the list.
                File file = ((ArrayList<File>) data).get(which - 1);
                mainActivity.setProgressFraction(0.20, Translations.translate(mainActivity.uiLanguageCode, "going"));
                new Thread(new TaskRunnable(mainActivity, file, 6)).start();
            }
            break;
        }
    }
}
