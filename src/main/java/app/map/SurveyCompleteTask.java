/*
 * Runs on the UI thread once a survey project is built. It publishes the project in
 * AppState.survey, marks progress complete with the translated label, and opens StudioActivity.
 */
package app.map;

import android.content.Intent;

import com.ralvera.pro.MainActivity;
import com.ralvera.pro.StudioActivity;

public final class SurveyCompleteTask implements Runnable {
    public final MainActivity activity; public final Project survey; public final int mode;
    public SurveyCompleteTask(MainActivity activity, Project survey, int mode) { this.activity=activity; this.survey=survey; this.mode=mode; }
    @Override public void run() {
        // Mode 0 and the default branch do the same thing.
        switch (mode) {
            case 0: AppState.survey=survey; activity.setProgressFraction(1,Translations.translate(activity.uiLanguageCode,"completed")); activity.startActivity(new Intent(activity,StudioActivity.class)); break;
            // Mode 1 closes out a survey export: it also clears navigating, drops keep-screen-on
            // and refreshes the buttons before opening the studio.
            case 1: activity.navigating=false; UiUtils.setKeepScreenOn(activity,false); AppState.survey=survey; activity.setProgressFraction(1,Translations.translate(activity.uiLanguageCode,"completed")); activity.refreshButtons(); activity.startActivity(new Intent(activity,StudioActivity.class)); break;
            default: AppState.survey=survey; activity.setProgressFraction(1,Translations.translate(activity.uiLanguageCode,"completed")); activity.startActivity(new Intent(activity,StudioActivity.class)); break;
        }
    }
}
