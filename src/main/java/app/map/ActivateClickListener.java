/*
 * Handles the activate button by reading the trimmed key. An empty key gets a red status and
 * nothing else happens. Otherwise the button is disabled, a gold in-progress status is shown, and
 * a LicenseValidationTask in mode 0 starts on a new thread. The button stays disabled until that
 * task posts its mode 1 result, which re-enables it only on failure.
 */
package app.map;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvera.pro.MainActivity;

public final class ActivateClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final EditText keyField;
    public final TextView statusView;
    public final Button activateButton;
    public final LinearLayout panel;

    public ActivateClickListener(
            MainActivity activity,
            EditText keyField,
            TextView statusView,
            Button activateButton,
            LinearLayout panel
    ) {
        this.activity = activity;
        this.keyField = keyField;
        this.statusView = statusView;
        this.activateButton = activateButton;
        this.panel = panel;
    }

    @Override public void onClick(View view) {
        MainActivity act = activity;
        EditText editKeyField = keyField;
        TextView tvStatus = statusView;
        Button btnActivate = activateButton;
        LinearLayout keyPanel = panel;

        String key = editKeyField.getText().toString().trim();
        // Returns before the button is disabled, so the user can correct the key and retry at
        // once.
        if(key.isEmpty()){tvStatus.setText("يرجى إدخال مفتاح الترخيص أولاً.");tvStatus.setTextColor(0xFFEF4444);return;}
        // Disabling the button here means further taps cannot start a second validation while one
        // is running.
        btnActivate.setEnabled(false);btnActivate.setText("⏳ جاري التفعيل...");tvStatus.setTextColor(0xFFFFD700);tvStatus.setText("جاري الاتصال بخادم Keygen.sh والتحقق من بصمة الجهاز...");
        // Validation runs off the UI thread; mode 1 posts the result back.
        new Thread(new LicenseValidationTask(act,key,editKeyField,keyPanel,btnActivate,tvStatus,0)).start();
    }
}
