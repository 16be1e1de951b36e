/*
 * Dispatches clicks from the main screen's buttons to one of eleven behaviours chosen by the
 * integer code fixed at construction. One instance is made per button with a code that selects its
 * branch in onClick, and every branch reads or changes state held on the MainActivity it was given
 * or in the static AppState. The branches cover switching the coordinate input mode, starting a
 * background field survey, opening the map screen, showing the licence dialog, listing saved
 * survey files, opening web pages and showing the privacy policy. Survey start and the saved-file
 * list are gated on AppState.licensed, and the survey is also blocked while the activity's
 * navigating flag is set.
 */
package app.map;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvera.pro.EarthMapActivity;
import com.ralvera.pro.MainActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Stateless apart from its two final fields, so one listener can be attached and fired any number
 * of times and always takes the same branch.
 */
public final class MenuClickListener implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick: 0 to 9 each have their own case and any other value
     * falls to the default, which turns lat/lon mode off.
     */
    public final int action;
    /**
     * Activity whose fields (input views, language, preset, flags) the branches read and whose
     * methods they call; it also serves as the Context for dialogs, toasts, intents and files.
     */
    public final MainActivity activity;

    /**
     * Takes the activity first and the action code second, the reverse of the field order.
     */
    public MenuClickListener(MainActivity activity, int i) {
        this.action = i;
        this.activity = activity;
    }

    /**
     * The clicked view is ignored; only the stored action code decides what happens.
     */
    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                String str = MainActivity.OWNERSHIP_ID;
                // Switches input to separate latitude and longitude fields; the default branch is
                // the counterpart that switches back to the single combined field.
                this.activity.setCoordMode(true);
                return;
            }
            case 1: {
                MainActivity mainActivity = this.activity;
                // A click while a survey is running does nothing at all, so a second survey thread
                // cannot be started on top of the first.
                if (!mainActivity.navigating) {
                    // Unlicensed users get the licence gate instead of a survey, and nothing else
                    // changes.
                    if (!AppState.licensed) {
                        mainActivity.showLicenseGate();
                    } else {
                        double lat;
                        double lon;
                        // In lat/lon mode the two fields are joined with ", " so the parser always
                        // receives one "lat, lon" string, the same form the combined field holds;
                        // for example 34.5 and 3.2 become "34.5, 3.2".
                        try {
                            double[] coords = ElevationUtils.parseCoordinates(mainActivity.latLngMode
                                    ? mainActivity.latInput.getText() + ", " + mainActivity.lngInput.getText()
                                    : mainActivity.combinedInput.getText().toString());
                            lat = coords[0];
                            lon = coords[1];
                        } catch (Throwable th) {
                            // Any failure while parsing, including an exception from the parser or
                            // a short result array, shows the localized error and returns before
                            // navigating is set, so the user can correct the input and press
                            // again.
                            Toast.makeText(mainActivity, Translations.translate(mainActivity.uiLanguageCode, "err_coords"), Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Preset 1 selects the larger survey, area 200 with step 0.2; every other
                        // preset value, including 0 or an unexpected index, gets area 100 with
                        // step 0.15.
                        int presetIndex = mainActivity.presetIndex;
                        double area = presetIndex == 1 ? 200.0d : 100.0d;
                        double step = presetIndex == 1 ? 0.2d : 0.15d;
                        // The flag is raised on the UI thread before the worker thread exists, so
                        // a quick second tap is already blocked by the check above.
                        mainActivity.navigating = true;
                        // The screen is kept on for the survey and the progress panel is shown at
                        // 5% with the localized "going" text before the work begins.
                        UiUtils.setKeepScreenOn(mainActivity, true);
                        mainActivity.showProgressPanel();
                        mainActivity.setProgressFraction(0.05, Translations.translate(mainActivity.uiLanguageCode, "going"));
                        // The survey runs on a plain background thread and receives the activity,
                        // parsed coordinates and preset-derived area and step; this method does
                        // not wait for it.
                        new Thread(new SurveyExportTask(mainActivity, lat, lon, area, step)).start();
                    }
                }
                return;
            }
            // Opens the map screen with no licence check, using the best position it can find.
            case 2: {
                MainActivity mainActivity = this.activity;
                String str = MainActivity.OWNERSHIP_ID;
                // Fallback position when neither the input nor a previous result gives one
                double lat = 34.653763;
                double lon;
                // Position is taken in this order: parsed input first, then the most recent
                // AppState.survey, then the fixed fallback pair.
                try {
                    double[] coords = ElevationUtils.parseCoordinates(mainActivity.latLngMode
                            ? mainActivity.latInput.getText() + ", " + mainActivity.lngInput.getText()
                            : mainActivity.combinedInput.getText().toString());
                    lat = coords[0];
                    lon = coords[1];
                } catch (Throwable th) {
                    // When parsing fails and a previous result exists, the map opens on that
                    // result's coordinates instead of the defaults.
                    if (AppState.survey != null) {
                        lat = AppState.survey.latitude;
                        lon = AppState.survey.longitude;
                    } else {
                        // Only longitude is set here because latitude already holds its fallback
                        // from the declaration, so both values are definitely assigned on every
                        // path.
                        lon = 3.230484;
                    }
                }
                Intent intent = new Intent(mainActivity, EarthMapActivity.class);
                intent.putExtra("lat", lat);
                intent.putExtra("lon", lon);
                // world_mode is always true from this button, and area mirrors the survey branch's
                // choice (200 for preset 1, otherwise 100) but is sent as an int rather than a
                // double.
                intent.putExtra("world_mode", true);
                intent.putExtra("area", mainActivity.presetIndex == 1 ? 200 : 100);
                // AppState.mapPicked is cleared before the map screen starts, so its value
                // afterwards reflects only what happens in the screen opened here.
                AppState.mapPicked = false;
                mainActivity.startActivity(intent);
                return;
            }
            case 3: {
                String str = MainActivity.OWNERSHIP_ID;
                // Passes null as the only argument to the activity's licence dialog.
                this.activity.showAuthDialog(null);
                return;
            }
            case 4: {
                MainActivity mainActivity = this.activity;
                String str = MainActivity.OWNERSHIP_ID;
                // Listing saved surveys is licence-gated in the same way as starting a survey.
                if (!AppState.licensed) {
                    mainActivity.showLicenseGate();
                } else {
                    // The surveys folder lives in the app's private files directory; mkdirs
                    // creates it on first use and is harmless when it already exists.
                    File surveysDir = new File(mainActivity.getFilesDir(), "surveys");
                    surveysDir.mkdirs();
                    // listFiles can still return null on an I/O error, which is why the loop below
                    // is guarded; in that case only the fixed first entry is offered.
                    File[] listedFiles = surveysDir.listFiles(new SurveyFileFilter());
                    ArrayList<String> labelList = new ArrayList<>();
                    // The first entry is a fixed item with no File behind it, so labels run one
                    // ahead of fileList: label 0 is that item and label 1 corresponds to
                    // fileList.get(0).
                    labelList.add("\ud83d\udcc2 \u0627\u0633\u062a\u0639\u0631\u0627\u0636 \u0645\u0644\u0641\u0627\u062a \u0627\u0644\u0647\u0627\u062a\u0641 (.arcanex / .grd / .dat)");
                    ArrayList<File> fileList = new ArrayList<>();
                    // Labels and files are added in the same loop, so the two lists stay aligned
                    // index for index, apart from the one-entry offset.
                    if (listedFiles != null) {
                        for (File file : listedFiles) {
                            labelList.add("\ud83d\udcc4 " + file.getName());
                            fileList.add(file);
                        }
                    }
                    // Item taps go to DialogClickListener with code 2 and the file list, which
                    // must account for the leading fixed entry; the negative button only closes
                    // the dialog.
                    new AlertDialog.Builder(mainActivity)
                            .setTitle(Translations.translate(mainActivity.uiLanguageCode, "btn_open_saved"))
                            .setItems((CharSequence[]) labelList.toArray(new String[0]),
                                    new DialogClickListener(mainActivity, fileList, 2))
                            .setNegativeButton(Translations.translate(mainActivity.uiLanguageCode, "close"), null)
                            .show();
                }
                return;
            }
            case 5: {
                String str = MainActivity.OWNERSHIP_ID;
                MainActivity mainActivity = this.activity;
                // Codes 5 and 8 open the same page, while 6 and 7 each open a different external
                // page; all four go through UiUtils.openUrl.
                UiUtils.openUrl(mainActivity, "https://www.app.example/");
                return;
            }
            case 6: {
                String str = MainActivity.OWNERSHIP_ID;
                MainActivity mainActivity = this.activity;
                UiUtils.openUrl(mainActivity, "https://www.facebook.com/examplepage/");
                return;
            }
            case 7: {
                String str = MainActivity.OWNERSHIP_ID;
                MainActivity mainActivity = this.activity;
                UiUtils.openUrl(mainActivity, "https://www.instagram.com/examplepage/");
                return;
            }
            case 8: {
                String str = MainActivity.OWNERSHIP_ID;
                MainActivity mainActivity = this.activity;
                UiUtils.openUrl(mainActivity, "https://www.app.example/");
                return;
            }
            // Builds the privacy policy dialog in code: a ScrollView holding a vertical
            // LinearLayout with a single styled text body, so long text scrolls inside the dialog.
            case 9: {
                String str = MainActivity.OWNERSHIP_ID;
                MainActivity mainActivity = this.activity;
                ScrollView scrollView = new ScrollView(mainActivity);
                scrollView.setBackgroundColor(-16249318);
                LinearLayout linearLayout = new LinearLayout(mainActivity);
                linearLayout.setOrientation(1);
                // The padding is converted from 14 dp once and reused for both the layout and the
                // text body.
                int padding = UiUtils.dpToPx(mainActivity, 14.0f);
                linearLayout.setPadding(padding, padding, padding, padding);
                String lang = mainActivity.uiLanguageCode;
                String str1 = Translations.OWNERSHIP_ID;
                // The body is chosen by exact language code match in a fixed order; any code not
                // listed, including null, since "ar".equals(null) is false, gets the English text
                // in the last branch.
                String policyText = "ar".equals(lang)
                        ? "\ud83d\udee1\ufe0f \u0633\u064a\u0627\u0633\u0629 \u0627\u0644\u062e\u0635\u0648\u0635\u064a\u0629 \u2014 ARCANEX PRO\n\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\n\n1. \u0635\u0644\u0627\u062d\u064a\u0629 \u0627\u0644\u0645\u0648\u0642\u0639 \u0627\u0644\u062c\u063a\u0631\u0627\u0641\u064a (GPS):\n\u2022 \u062a\u064f\u0633\u062a\u062e\u062f\u0645 \u0635\u0644\u0627\u062d\u064a\u0629 \u0627\u0644\u0645\u0648\u0642\u0639 \u0627\u062e\u062a\u064a\u0627\u0631\u064a\u0627\u064b \u0641\u0642\u0637 \u062f\u0627\u062e\u0644 \u0634\u0627\u0634\u0629 \u0627\u0644\u062e\u0631\u064a\u0637\u0629 \u0627\u0644\u062a\u0641\u0627\u0639\u0644\u064a\u0629 \u0648\u0641\u0642 \u0627\u062e\u062a\u064a\u0627\u0631\u0643.\n\n2. \u0627\u0644\u062a\u062e\u0632\u064a\u0646 \u0627\u0644\u0645\u062d\u0644\u064a \u0648\u0627\u0644\u062e\u0635\u0648\u0635\u064a\u0629:\n\u2022 \u0645\u0634\u0627\u0631\u064a\u0639 \u0627\u0644\u0645\u0633\u062d \u0627\u0644\u062c\u064a\u0648\u0641\u064a\u0632\u064a\u0627\u0626\u064a \u0648\u0645\u0644\u0641\u0627\u062a \u0627\u0644\u062a\u0635\u062f\u064a\u0631 (KMZ / GRD / DAT) \u062a\u064f\u062d\u0641\u0638 \u0645\u062d\u0644\u064a\u0627\u064b \u0639\u0644\u0649 \u062c\u0647\u0627\u0632\u0643 \u0648\u0641\u0642 \u0627\u062e\u062a\u064a\u0627\u0631\u0643."
                        : "fa".equals(lang)
                        ? "\ud83d\udee1\ufe0f \u0633\u06cc\u0627\u0633\u062a \u062d\u0641\u0638 \u062d\u0631\u06cc\u0645 \u062e\u0635\u0648\u0635\u06cc \u2014 ARCANEX PRO\n\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\n\n1. \u0645\u062c\u0648\u0632 \u0645\u0648\u0642\u0639\u06cc\u062a \u0645\u06a9\u0627\u0646\u06cc (GPS):\n\u2022 \u062f\u0633\u062a\u0631\u0633\u06cc \u0628\u0647 \u0645\u0648\u0642\u0639\u06cc\u062a \u0645\u06a9\u0627\u0646\u06cc \u0627\u062e\u062a\u06cc\u0627\u0631\u06cc \u0627\u0633\u062a \u0648 \u0635\u0631\u0641\u0627\u064b \u0628\u0631 \u0627\u0633\u0627\u0633 \u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u0645\u0627 \u062f\u0631 \u0635\u0641\u062d\u0647 \u0646\u0642\u0634\u0647 \u062a\u0639\u0627\u0645\u0644\u06cc \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0645\u06cc\u200c\u0634\u0648\u062f.\n\n2. \u0630\u062e\u06cc\u0631\u0647\u200c\u0633\u0627\u0632\u06cc \u0645\u062d\u0644\u06cc \u0648 \u062d\u0631\u06cc\u0645 \u062e\u0635\u0648\u0635\u06cc:\n\u2022 \u067e\u0631\u0648\u0698\u0647\u200c\u0647\u0627\u06cc \u067e\u06cc\u0645\u0627\u06cc\u0634 \u0698\u0626\u0648\u0641\u06cc\u0632\u06cc\u06a9\u06cc \u0648 \u0641\u0627\u06cc\u0644\u200c\u0647\u0627\u06cc \u062e\u0631\u0648\u062c\u06cc (KMZ / GRD / DAT) \u0628\u0647 \u0627\u0646\u062a\u062e\u0627\u0628 \u0634\u0645\u0627 \u0641\u0642\u0637 \u0631\u0648\u06cc \u062f\u0633\u062a\u06af\u0627\u0647 \u062e\u0648\u062f\u062a\u0627\u0646 \u0630\u062e\u06cc\u0631\u0647 \u0645\u06cc\u200c\u0634\u0648\u0646\u062f."
                        : "fr".equals(lang)
                        ? "\ud83d\udee1\ufe0f Politique de Confidentialit\u00e9 \u2014 ARCANEX PRO\n\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\n\n1. Localisation GPS :\n\u2022 L'autorisation de localisation est optionnelle et utilis\u00e9e uniquement dans l'\u00e9cran de la carte interactive selon votre choix.\n\n2. Stockage local et confidentialit\u00e9 :\n\u2022 Les projets de prospection g\u00e9ophysique et fichiers export\u00e9s (KMZ / GRD / DAT) sont enregistr\u00e9s localement sur votre appareil selon votre choix."
                        : "tr".equals(lang)
                        ? "\ud83d\udee1\ufe0f Gizlilik Politikas\u0131 \u2014 ARCANEX PRO\n\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\n\n1. Konum \u0130zni (GPS):\n\u2022 Konum izni iste\u011fe ba\u011fl\u0131d\u0131r ve tercihinize g\u00f6re yaln\u0131zca etkile\u015fimli harita ekran\u0131nda kullan\u0131l\u0131r.\n\n2. Yerel Depolama ve Gizlilik:\n\u2022 Jeofizik tarama projeleri ve d\u0131\u015fa aktar\u0131m dosyalar\u0131 (KMZ / GRD / DAT) tercihinize g\u00f6re cihaz\u0131n\u0131zda yerel olarak saklan\u0131r."
                        : "es".equals(lang)
                        ? "\ud83d\udee1\ufe0f Pol\u00edtica de Privacidad \u2014 ARCANEX PRO\n\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\n\n1. Permiso de Ubicaci\u00f3n (GPS):\n\u2022 El acceso a la ubicaci\u00f3n es opcional y se utiliza \u00fanicamente en el mapa interactivo seg\u00fan tu elecci\u00f3n.\n\n2. Almacenamiento Local y Privacidad:\n\u2022 Los proyectos geof\u00edsicos y archivos exportados (KMZ / GRD / DAT) se guardan localmente en tu dispositivo."
                        : "pt".equals(lang)
                        ? "\ud83d\udee1\ufe0f Pol\u00edtica de Privacidade \u2014 ARCANEX PRO\n\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\n\n1. Permiss\u00e3o de Localiza\u00e7\u00e3o (GPS):\n\u2022 O acesso \u00e0 localiza\u00e7\u00e3o \u00e9 opcional e usado apenas na tela do mapa interativo por sua escolha.\n\n2. Armazenamento Local e Privacidade:\n\u2022 Os projetos geof\u00edsicos e arquivos exportados (KMZ / GRD / DAT) s\u00e3o salvos localmente no seu dispositivo."
                        : "de".equals(lang)
                        ? "\ud83d\udee1\ufe0f Datenschutzrichtlinie \u2014 ARCANEX PRO\n\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\n\n1. Standortberechtigung (GPS):\n\u2022 Der Standortzugriff ist optional und wird nach Ihrer Wahl nur auf dem interaktiven Kartenbildschirm verwendet.\n\n2. Lokale Speicherung & Datenschutz:\n\u2022 Geophysikalische Messprojekte und Exportdateien (KMZ / GRD / DAT) werden lokal auf Ihrem Ger\u00e4t gespeichert."
                        : "ru".equals(lang)
                        ? "\ud83d\udee1\ufe0f \u041f\u043e\u043b\u0438\u0442\u0438\u043a\u0430 \u043a\u043e\u043d\u0444\u0438\u0434\u0435\u043d\u0446\u0438\u0430\u043b\u044c\u043d\u043e\u0441\u0442\u0438 \u2014 ARCANEX PRO\n\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\n\n1. \u0414\u043e\u0441\u0442\u0443\u043f \u043a \u0433\u0435\u043e\u043b\u043e\u043a\u0430\u0446\u0438\u0438 (GPS):\n\u2022 \u0414\u043e\u0441\u0442\u0443\u043f \u043a \u0433\u0435\u043e\u043f\u043e\u0437\u0438\u0446\u0438\u0438 \u043d\u0435 \u043e\u0431\u044f\u0437\u0430\u0442\u0435\u043b\u0435\u043d \u0438 \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u0443\u0435\u0442\u0441\u044f \u0442\u043e\u043b\u044c\u043a\u043e \u043d\u0430 \u044d\u043a\u0440\u0430\u043d\u0435 \u0438\u043d\u0442\u0435\u0440\u0430\u043a\u0442\u0438\u0432\u043d\u043e\u0439 \u043a\u0430\u0440\u0442\u044b \u043f\u043e \u0432\u0430\u0448\u0435\u043c\u0443 \u0432\u044b\u0431\u043e\u0440\u0443.\n\n2. \u041b\u043e\u043a\u0430\u043b\u044c\u043d\u043e\u0435 \u0445\u0440\u0430\u043d\u0435\u043d\u0438\u0435 \u0438 \u043a\u043e\u043d\u0444\u0438\u0434\u0435\u043d\u0446\u0438\u0430\u043b\u044c\u043d\u043e\u0441\u0442\u044c:\n\u2022 \u041f\u0440\u043e\u0435\u043a\u0442\u044b \u0441\u044a\u0451\u043c\u043a\u0438 \u0438 \u044d\u043a\u0441\u043f\u043e\u0440\u0442\u0438\u0440\u0443\u0435\u043c\u044b\u0435 \u0444\u0430\u0439\u043b\u044b (KMZ / GRD / DAT) \u0441\u043e\u0445\u0440\u0430\u043d\u044f\u044e\u0442\u0441\u044f \u043b\u043e\u043a\u0430\u043b\u044c\u043d\u043e \u043d\u0430 \u0432\u0430\u0448\u0435\u043c \u0443\u0441\u0442\u0440\u043e\u0439\u0441\u0442\u0432\u0435."
                        : "ro".equals(lang)
                        ? "\ud83d\udee1\ufe0f Politica de Confiden\u021bialitate \u2014 ARCANEX PRO\n\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\n\n1. Permisiune Loca\u021bie (GPS):\n\u2022 Accesul la loca\u021bie este op\u021bional \u0219i utilizat exclusiv \u00een ecranul h\u0103r\u021bii interactive, la alegerea dvs.\n\n2. Stocare Local\u0103 \u0219i Confiden\u021bialitate:\n\u2022 Proiectele geofizice \u0219i fi\u0219ierele exportate (KMZ / GRD / DAT) sunt salvate local pe dispozitivul dvs."
                        : "el".equals(lang)
                        ? "\ud83d\udee1\ufe0f \u03a0\u03bf\u03bb\u03b9\u03c4\u03b9\u03ba\u03ae \u0391\u03c0\u03bf\u03c1\u03c1\u03ae\u03c4\u03bf\u03c5 \u2014 ARCANEX PRO\n\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\n\n1. \u0386\u03b4\u03b5\u03b9\u03b1 \u03a4\u03bf\u03c0\u03bf\u03b8\u03b5\u03c3\u03af\u03b1\u03c2 (GPS):\n\u2022 \u0397 \u03c0\u03c1\u03cc\u03c3\u03b2\u03b1\u03c3\u03b7 \u03c3\u03c4\u03b7\u03bd \u03c4\u03bf\u03c0\u03bf\u03b8\u03b5\u03c3\u03af\u03b1 \u03b5\u03af\u03bd\u03b1\u03b9 \u03c0\u03c1\u03bf\u03b1\u03b9\u03c1\u03b5\u03c4\u03b9\u03ba\u03ae \u03ba\u03b1\u03b9 \u03c7\u03c1\u03b7\u03c3\u03b9\u03bc\u03bf\u03c0\u03bf\u03b9\u03b5\u03af\u03c4\u03b1\u03b9 \u03bc\u03cc\u03bd\u03bf \u03c3\u03c4\u03bf\u03bd \u03b4\u03b9\u03b1\u03b4\u03c1\u03b1\u03c3\u03c4\u03b9\u03ba\u03cc \u03c7\u03ac\u03c1\u03c4\u03b7 \u03ba\u03b1\u03c4' \u03b5\u03c0\u03b9\u03bb\u03bf\u03b3\u03ae \u03c3\u03b1\u03c2.\n\n2. \u03a4\u03bf\u03c0\u03b9\u03ba\u03ae \u0391\u03c0\u03bf\u03b8\u03ae\u03ba\u03b5\u03c5\u03c3\u03b7 & \u0391\u03c0\u03cc\u03c1\u03c1\u03b7\u03c4\u03bf:\n\u2022 \u03a4\u03b1 \u03ad\u03c1\u03b3\u03b1 \u03ad\u03c1\u03b5\u03c5\u03bd\u03b1\u03c2 \u03ba\u03b1\u03b9 \u03c4\u03b1 \u03b1\u03c1\u03c7\u03b5\u03af\u03b1 \u03b5\u03be\u03b1\u03b3\u03c9\u03b3\u03ae\u03c2 (KMZ / GRD / DAT) \u03b1\u03c0\u03bf\u03b8\u03b7\u03ba\u03b5\u03cd\u03bf\u03bd\u03c4\u03b1\u03b9 \u03c4\u03bf\u03c0\u03b9\u03ba\u03ac \u03c3\u03c4\u03b7 \u03c3\u03c5\u03c3\u03ba\u03b5\u03c5\u03ae \u03c3\u03b1\u03c2."
                        : "\ud83d\udee1\ufe0f Privacy Policy \u2014 ARCANEX PRO\n\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\n\n1. Location Permission (GPS):\n\u2022 Location access is optional and used strictly within the interactive map screen at your choice.\n\n2. Local Storage & Privacy:\n\u2022 Geophysical survey projects and export files (KMZ / GRD / DAT) are saved locally on your device at your choice.";
                TextView bodyText = UiUtils.createLabel(mainActivity, policyText, -1906448, 13.0f, false);
                // Adds 3 dp of extra line spacing on top of a 1.25 line-height multiplier to make
                // the multi-line policy easier to read.
                bodyText.setLineSpacing(UiUtils.dpToPx(mainActivity, 3.0f), 1.25f);
                // Gravity 5 (RIGHT) is used for right-to-left languages and 3 (LEFT) otherwise, so
                // the text aligns with the reading direction.
                bodyText.setGravity(Translations.isRtl(mainActivity.uiLanguageCode) ? 5 : 3);
                bodyText.setPadding(padding, padding, padding, padding);
                // Rounded background with a 10-unit corner value and a 1-unit border for the text
                // card; the colour arguments are passed through unchanged.
                bodyText.setBackground(UiUtils.createRoundedDrawable(mainActivity, -15787218, -680437,
                        10.0f, 1));
                // Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT, so the card fills the
                // dialog's width and grows with its text, while the ScrollView handles overflow.
                linearLayout.addView(bodyText,
                        UiUtils.createLayoutParams(-1, -2, 0.0f, 0, 0, 0, 0));
                scrollView.addView(linearLayout);
                // The dialog has only a positive button, labelled with the localized "close" text,
                // which dismisses it with no further action.
                new AlertDialog.Builder(mainActivity)
                        .setTitle(Translations.translate(mainActivity.uiLanguageCode, "btn_policy"))
                        .setView(scrollView)
                        .setPositiveButton(Translations.translate(mainActivity.uiLanguageCode, "close"), null)
                        .show();
                return;
            }
            // Every code outside 0 to 9 lands here, including negative numbers, and returns the
            // input to the single combined coordinate field.
            default: {
                String str = MainActivity.OWNERSHIP_ID;
                this.activity.setCoordMode(false);
                return;
            }
        }
    }
}
