/*
 * Applies a progress fraction on the UI thread with the translated "going" label, mapping it into
 * a band by mode. Mode 1 gives 0.52 to 0.97, mode 2 gives 0.12 to 0.52, and mode 0 and default
 * pass it unchanged.
 */
package app.map;

import com.ralvera.pro.MainActivity;

public final class ProgressUpdateTask implements Runnable {
    public final int mode; public final MainActivity activity; public final double f;
    public ProgressUpdateTask(MainActivity activity,double f,int m){this.activity=activity;this.f=f;mode=m;}
    @Override public void run() {
        switch (mode) {
            case 0: activity.setProgressFraction(f,Translations.translate(activity.uiLanguageCode,"going")); break;
            case 1: activity.setProgressFraction(f*0.450D+0.520D,Translations.translate(activity.uiLanguageCode,"going")); break;
            // Example: f=1 gives 0.52, exactly where the mode 1 band starts.
            case 2: activity.setProgressFraction(f*0.400D+0.120D,Translations.translate(activity.uiLanguageCode,"going")); break;
            default: activity.setProgressFraction(f,Translations.translate(activity.uiLanguageCode,"going")); break;
        }
    }
}
