/*
 * Handles dialog clicks in one of two ways, chosen by mode. Mode 0 treats arg as an Activity: it
 * dismisses the update dialog and finishes the activity's task affinity. Any other mode treats arg
 * as a Runnable array and runs the entry at the clicked index.
 */
package app.map;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Click handler with two modes: mode 1 (used by {@link UiUtils#showChoiceDialog}) runs the
 * supplied {@link Runnable} for the picked index; mode 0 dismisses the update dialog and
 * finishes the activity's task affinity.
 */
public final class ChoiceClickListener implements DialogInterface.OnClickListener {
    public final Object arg;
    public final int mode;

    public ChoiceClickListener(int mode, Object arg) { this.mode = mode; this.arg = arg; }

    @Override
    public void onClick(DialogInterface di, int which) {
        switch (mode) {
            case 0:
                UpdateChecker.dismissDialog();
                ((Activity) arg).finishAffinity();
                return;
            case 1:
            default: {
                Runnable[] actions = (Runnable[]) arg;
                // Negative button ids, indices past the array end and null slots are all ignored,
                // so a mismatched options list cannot throw here.
                if (which >= 0 && which < actions.length && actions[which] != null) {
                    actions[which].run();
                }
                return;
            }
        }
    }
}
