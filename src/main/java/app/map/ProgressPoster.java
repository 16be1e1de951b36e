/*
 * Relays fractions from worker threads to the UI by posting a ProgressUpdateTask whose mode is
 * remapped: 1 becomes 2 and 2 becomes 1.
 */
package app.map;

import com.ralvera.pro.MainActivity;

/** Forwards progress values to the UI thread; the mode selects how they are scaled. */
public final class ProgressPoster {
    public final int mode; public final MainActivity activity;
    public ProgressPoster(MainActivity activity, int mode) { this.activity=activity; this.mode=mode; }
    public void onProgress(double f) {
        // Example: poster mode 1 with f=0.5 posts task mode 2, which shows 0.5*0.4+0.12 = 0.32.
        switch (mode) { case 0: activity.mainHandler.post(new ProgressUpdateTask(activity,f,0)); break;
            case 1: activity.mainHandler.post(new ProgressUpdateTask(activity,f,2)); break;
            case 2: activity.mainHandler.post(new ProgressUpdateTask(activity,f,1)); break;
            default: activity.mainHandler.post(new ProgressUpdateTask(activity,f,3)); break; }
    }
}
