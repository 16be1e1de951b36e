/*
 * Hosts a dialog set from outside and forwards cancel events to cancelListener when one is set.
 * onCreateDialog returns the preset dialog if there is one. Without it, the fragment calls
 * setShowsDialog(false) and builds one empty AlertDialog from the host activity, reusing it on
 * later calls. So dialog must be assigned before the fragment creates its dialog, or the fallback
 * is what gets returned.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import internal.Preconditions;

/**
 * DialogFragment that hosts a prebuilt {@link AlertDialog} and relays cancellation to an optional
 * {@link DialogInterface.OnCancelListener}. Without a dialog it stops showing as a dialog and
 * falls back to an empty AlertDialog.
 */
public class CancelableDialogFragment extends DialogFragment {
    public DialogInterface.OnCancelListener cancelListener;
    public AlertDialog dialog;
    public AlertDialog fallbackDialog;

    public CancelableDialogFragment() {}

    public CancelableDialogFragment(int i) {}

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        DialogInterface.OnCancelListener listener = cancelListener;
        if (listener != null) {
            listener.onCancel(dialogInterface);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        AlertDialog alertDialog = dialog;
        if (alertDialog == null) {
            setShowsDialog(false);
            if (fallbackDialog == null) {
                Activity activity = getActivity();
                // The fallback is built from the host activity, so checkNotNull guards against a
                // fragment with no attached activity.
                Preconditions.checkNotNull(activity);
                fallbackDialog = new AlertDialog.Builder(activity).create();
            }
            alertDialog = fallbackDialog;
        }
        return alertDialog;
    }
}
