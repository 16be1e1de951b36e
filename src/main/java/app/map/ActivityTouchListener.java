/*
 * Gates all touch input on AppState.licensed. While it is false, every event is consumed and each
 * ACTION_UP opens the license gate, so one tap shows it once.
 */
package app.map;

import android.view.MotionEvent;
import android.view.View;

import com.ralvera.pro.MainActivity;

/**
 * Swallows all touches while no license is active; lifting a finger
 * opens the license gate instead.
 */
public final class ActivityTouchListener implements View.OnTouchListener {
    public final MainActivity activity;
    public ActivityTouchListener(MainActivity activity) { this.activity = activity; }
    @Override public boolean onTouch(View v, MotionEvent event) {
        if (!AppState.licensed) {
            if (event.getAction() == MotionEvent.ACTION_UP) activity.showLicenseGate();
            return true;
        }
        // Returning false once licensed lets the view handle the touch as usual.
        return false;
    }
}
