/*
 * Handles spinner selections, with kind choosing the effect. Kind 0 sets an EarthMapActivity's map
 * layer, resets its history to live, updates the history buttons and redraws the map. Any other
 * kind switches MainActivity's language and stores it in preferences if it is supported. The whole
 * UI text is then refreshed.
 */
package app.map;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.ralvera.pro.EarthMapActivity;
import com.ralvera.pro.MainActivity;

public final class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final Activity activity;
    public final String[] items;
    public final int kind;

    public ItemSelectedListener(Activity activity, String[] items, int kind) {
        this.kind = kind;
        this.activity = activity; this.items = items;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (kind) {
        case 0:
            EarthMapActivity earthActivity = (EarthMapActivity) activity;
            // position indexes items, so the array must match the spinner's entries.
            earthActivity.mapLayer = items[position];
            // Changing the layer always returns the view to the live key, so an older history
            // entry is dropped.
            earthActivity.historyKey = "live";
            earthActivity.updateHistoryButtons();
            earthActivity.mapView.invalidate();
            break;
        default:
            MainActivity mainActivity = (MainActivity) activity;
            // The first selection after pendingInit is set is consumed without changing the
            // language; every later one applies.
            if (mainActivity.pendingInit) {
                mainActivity.pendingInit = false;
            } else {
                // The choice is also copied into AppState.language, so code reading that global
                // sees it right away.
                mainActivity.uiLanguageCode = items[position]; AppState.language = mainActivity.uiLanguageCode;
                String language = mainActivity.uiLanguageCode;
                String translationsOwnershipId = Translations.OWNERSHIP_ID;
                // Only supported languages are persisted
                if (language != null) {
                    try {
                        // An unsupported language is still used for this session but is not saved.
                        // Errors while saving are ignored.
                        if (Translations.supportedLanguages.contains(language)) {
                            mainActivity.getSharedPreferences("ralvera_ui_prefs", Activity.MODE_PRIVATE).edit().putString("user_lang", language)
                                    .apply();
                        }
                    } catch (Throwable ignored) {
                    }
                }
                // Texts and buttons are refreshed even when nothing was saved.
                mainActivity.refreshTexts();
                mainActivity.refreshButtons();
            }
            break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
