/*
 * Handles view clicks, with kind choosing the action. Kind 0 switches an EarthMapActivity to the
 * layer named by target. Any other kind pastes the clipboard text into the target EditText.
 */
package app.map;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.ralvera.pro.EarthMapActivity;
import com.ralvera.pro.MainActivity;

public final class ViewClickListener implements View.OnClickListener {
    public final Activity activity;
    public final Object target;
    public final int kind;
    public ViewClickListener(Activity activity, Object target, int kind) {
        this.kind = kind; this.activity = activity; this.target = target;
    }
    @Override public void onClick(View v) {
        switch (kind) {
        case 0:
            String earthOwnershipId = EarthMapActivity.OWNERSHIP_ID;
            ((EarthMapActivity) activity).setLayer((String) target);
            break;
        default:
            String mainOwnershipId = MainActivity.OWNERSHIP_ID;
            MainActivity mainActivity = (MainActivity) activity;
            // The text is trimmed before pasting. setText replaces the whole field rather than
            // inserting at the cursor.
            String clipboard = UiUtils.readClipboardText(mainActivity).trim();
            EditText input = (EditText) target;
            input.setText(clipboard);
            break;
        }
    }
}
