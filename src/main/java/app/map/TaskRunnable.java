/*
 * One Runnable type that carries an activity, a payload and an action code, used both as a
 * background job and as its main-thread follow-up. Background codes do blocking I/O and then post
 * the next step to the activity's mainHandler, so UI state changes only in the posted steps: 0
 * imports KMZ, 4 loads a survey from a URI, and the default loads one from a File. The payload
 * type and activity type depend on the code and are cast without checks, so a mismatched pair
 * throws ClassCastException.
 */
package app.map;

public final class TaskRunnable implements Runnable {
    public final android.app.Activity activity;
    public final Object payload;
    public final int action;

    public TaskRunnable(android.app.Activity activity, Object payload, int action) {
        this.activity = activity;
        this.payload = payload;
        this.action = action;
    }

    @Override public void run() {
        switch (action) {
            case 0:
                android.net.Uri uri = (android.net.Uri) payload;
                com.ralvera.pro.EarthMapActivity earth = (com.ralvera.pro.EarthMapActivity) activity;
                android.os.Handler earthHandler = earth.mainHandler;
                try {
                    // parseKmz reads the content stream and takes the last path segment as the
                    // layer name. Success posts code 1 with the layer, and any Throwable posts
                    // code 2 with the error.
                    MapLayer layer = KmlIo.parseKmz(earth.getContentResolver().openInputStream(uri), uri.getLastPathSegment());
                    earthHandler.post(new TaskRunnable(earth, layer, 1));
                } catch (Throwable error) {
                    earthHandler.post(new TaskRunnable(earth, error, 2));
                }
                break;

            case 1:
                com.ralvera.pro.EarthMapActivity earthKmz = (com.ralvera.pro.EarthMapActivity) activity;
                MapLayer layer = (MapLayer) payload;
                // On the main thread, registers the layer, merges its markers into the shared
                // marker list and flies to the layer's position at zoom 17.
                earthKmz.kmzLayers.add(layer);
                earthKmz.markers.addAll(layer.markers);
                earthKmz.setTarget(layer.latitude, layer.longitude, 17);
                break;

            case 2: {
                String ownershipId = com.ralvera.pro.EarthMapActivity.OWNERSHIP_ID;
                com.ralvera.pro.EarthMapActivity earthError = (com.ralvera.pro.EarthMapActivity) activity;
                // A null message makes the toast read "KMZ Error: null", because string
                // concatenation renders null that way.
                android.widget.Toast.makeText(earthError, "KMZ Error: " + ((Throwable) payload).getMessage(), android.widget.Toast.LENGTH_LONG).show();
                break;
            }

            case 3: {
                String ownershipId = com.ralvera.pro.EarthMapActivity.OWNERSHIP_ID;
                com.ralvera.pro.EarthMapActivity earthResults = (com.ralvera.pro.EarthMapActivity) activity;
                java.util.ArrayList<SearchResult> results = (java.util.ArrayList<SearchResult>) payload;
                // Zero results shows a toast and one result flies straight to it at its own zoom.
                // Several results open a picker whose row index maps into results through
                // ResultChoiceListener action 0.
                if (results.isEmpty()) { android.widget.Toast.makeText(earthResults, "No results found", android.widget.Toast.LENGTH_SHORT).show(); }
                else if (results.size() == 1) { earthResults.setTarget(results.get(0).latitude, results.get(0).longitude, results.get(0).zoom); }
                else {
                    String[] names = new String[results.size()];
                    for (int i = 0; i < results.size(); i++) names[i] = results.get(i).name;
                    new android.app.AlertDialog.Builder(earthResults).setItems(names, new DialogClickListener(earthResults, results, 0)).show();
                }
                break;
            }

            case 4:
                android.net.Uri surveyUri = (android.net.Uri) payload;
                com.ralvera.pro.MainActivity main = (com.ralvera.pro.MainActivity) activity;
                android.os.Handler mainHandler = main.mainHandler;
                try {
                    java.io.InputStream stream = main.getContentResolver().openInputStream(surveyUri);
                    String path = surveyUri.getLastPathSegment();
                    // A null last path segment falls back to the name "survey.ralvera". Progress
                    // reports through ProgressCallback mode 0, and completion or failure is posted
                    // with code 0.
                    Project project = ImageScaler.loadSurvey(stream, path == null ? "survey.ralvera" : path, new ProgressPoster(main, 0));
                    mainHandler.post(new SurveyCompleteTask(main, project, 0));
                } catch (Throwable error) {
                    mainHandler.post(new ErrorTask(main, error, 0));
                }
                break;

            case 5: {
                LicenseResult response = (LicenseResult) payload;
                String ownershipId = com.ralvera.pro.MainActivity.OWNERSHIP_ID;
                com.ralvera.pro.MainActivity home = (com.ralvera.pro.MainActivity) activity;
                if (!home.isFinishing()) {
                    // Nothing happens once the activity is finishing. Otherwise licensed is
                    // updated before refreshButtons, so the buttons reflect the new result.
                    AppState.licensed = response.success;
                    if (response.success) {
                        home.licenseError = null;
                        home.refreshButtons();
                    } else {
                        home.refreshButtons();
                        String error = response.errorCode;
                        // A null error code becomes empty, so every equals check below is simply
                        // false.
                        if (error == null) error = "";
                        // Statuses that are reported to the user with the license dialog
                        boolean requiresDialog = "MACHINE_DELETED".equals(error) || "DEACTIVATED".equals(error) || "FINGERPRINT_SCOPE_MISMATCH".equals(error) || "EXPIRED".equals(error) || "SUSPENDED".equals(error) || "BANNED".equals(error) || "NOT_FOUND".equals(error) || "PRODUCT_SCOPE_MISMATCH".equals(error) || "POLICY_SCOPE_MISMATCH".equals(error) || "TOO_MANY_MACHINES".equals(error) || "MACHINE_LIMIT_EXCEEDED".equals(error);
                        // Only the listed codes open the dialog. The message is stored in
                        // licenseMessage and passed to the dialog in the same expression. Any
                        // other failure only refreshes the buttons.
                        if (requiresDialog) home.showAuthDialog(home.licenseError = (String) response.message);
                    }
                }
                break;
            }

            default:
                // The default payload is a File. It loads with ProgressCallback mode 3, and
                // completion or failure is posted with code 2.
                java.io.File file = (java.io.File) payload;
                com.ralvera.pro.MainActivity fallbackMain = (com.ralvera.pro.MainActivity) activity;
                android.os.Handler fallbackHandler = fallbackMain.mainHandler;
                try {
                    Project project = ImageScaler.loadSurvey(new java.io.FileInputStream(file), file.getName(), new ProgressPoster(fallbackMain, 3));
                    fallbackHandler.post(new SurveyCompleteTask(fallbackMain, project, 2));
                } catch (Throwable error) {
                    fallbackHandler.post(new ErrorTask(fallbackMain, error, 2));
                }
                break;
        }
    }
}
