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
    public SurveyCompleteTask(MainActivity activity, Project s, int m) { this.activity=activity; survey=s; mode=m; }
    @Override public void run() {
        MainActivity a0 = activity;
        // Mode 0 and the default branch do the same thing.
        switch (mode) {
            case 0: AppState.survey=survey; a0.setProgressFraction(1,Translations.translate(a0.uiLanguageCode,"completed")); a0.startActivity(new Intent(a0,StudioActivity.class)); break;
            // Mode 1 closes out a survey export: it also clears navigating, drops keep-screen-on
            // and refreshes the buttons before opening the studio.
            case 1: a0.navigating=false; UiUtils.setKeepScreenOn(a0,false); AppState.survey=survey; a0.setProgressFraction(1,Translations.translate(a0.uiLanguageCode,"completed")); a0.refreshButtons(); a0.startActivity(new Intent(a0,StudioActivity.class)); break;
            default: AppState.survey=survey; a0.setProgressFraction(1,Translations.translate(a0.uiLanguageCode,"completed")); a0.startActivity(new Intent(a0,StudioActivity.class)); break;
        }
    }
}
