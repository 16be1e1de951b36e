/*
 * Reports a background failure on the UI thread. It resets progress to zero and shows the
 * throwable's message in a long toast.
 */
package app.map;

import android.widget.Toast;

import com.ralvera.pro.MainActivity;

public final class ErrorTask implements Runnable {
    public final int mode; public final MainActivity activity; public final Throwable t;
    public ErrorTask(MainActivity activity, Throwable t, int m) { this.activity=activity; this.t=t; mode=m; }
    @Override public void run() {
        switch (mode) {
            case 0: activity.setProgressFraction(0,Translations.translate(activity.uiLanguageCode,"ready")); Toast.makeText(activity,"Error: "+t.getMessage(),Toast.LENGTH_LONG).show(); break;
            // Mode 1 also clears navigating and keep-screen-on, and puts the error text in the
            // progress label instead of the ready text. A null message shows as "null".
            case 1: activity.navigating=false; UiUtils.setKeepScreenOn(activity,false); activity.setProgressFraction(0,"Error: "+t.getMessage()); activity.refreshButtons(); Toast.makeText(activity,String.valueOf(t.getMessage()),Toast.LENGTH_LONG).show(); break;
            default: activity.setProgressFraction(0,Translations.translate(activity.uiLanguageCode,"ready")); Toast.makeText(activity,"Error: "+t.getMessage(),Toast.LENGTH_LONG).show(); break;
        }
    }
}
