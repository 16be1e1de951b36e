/*
 * Runs one action for a search string on the earth map. Mode 0 searches: input that parses as
 * coordinates becomes a single result. Otherwise results come from the Open-Meteo geocoding API,
 * then Nominatim if fewer than five were found, then a built-in city list. The list is always
 * posted to the main handler, even when empty. Modes 1 and 4 or higher copy the text, and modes 2
 * and 3 pass it to openMain.
 */
package app.map;

import com.ralvera.pro.EarthMapActivity;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GeocodeSearchTask implements Runnable {
    public final int mode;
    public final EarthMapActivity activity;
    public final String query;

    public GeocodeSearchTask(EarthMapActivity activity, String query, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.query = query;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                ArrayList<SearchResult> results = new ArrayList<>();
                String trimmed = query.trim();
                if (!trimmed.isEmpty()) {
                    try {
                        // A string that parseCoordinates rejects must throw, because the catch
                        // block below is the only path into the online search.
                        double[] parsed = ElevationUtils.parseCoordinates(trimmed);
                        // Parsed coordinates open at zoom 18, with the label showing decimal
                        // degrees and both DMS forms.
                        results.add(new SearchResult(String.format(Locale.US, "📍 %.6f, %.6f (%s)", parsed[0], parsed[1], ElevationUtils.formatDms(parsed[0], 'N', 'S') + " " + ElevationUtils.formatDms(parsed[1], 'E', 'W')), parsed[0], parsed[1], 18));
                    } catch (Throwable ignored) {
                        // Keys are latitude and longitude rounded to three decimals, so 36.75381,
                        // 3.05879 and 36.7538, 3.0588 both give "36.754,3.059" and count as one
                        // place across both online sources.
                        HashSet<String> seen = new HashSet<>();
                        try {
                            boolean hasArabic = false;
                            for (int i = 0; i < trimmed.length(); i++) {
                                char ch = trimmed.charAt(i);
                                // Code points 1536 to 1791 are the Unicode Arabic block (U+0600 to
                                // U+06FF); any such character makes the search ask for Arabic
                                // names.
                                if (ch >= 1536 && ch <= 1791) {
                                    hasArabic = true;
                                    break;
                                }
                            }

                            String encoded = URLEncoder.encode(trimmed, "UTF-8");
                            String langCode = hasArabic ? "ar" : "en";
                            String url = "https://geocoding-api.open-meteo.com/v1/search?name=" + encoded + "&count=8&language=" + langCode + "&format=json";
                            HashMap<String, String> headers = new HashMap<>();
                            headers.put("User-Agent", "RalveraPro/1.0 (Android)");
                            HttpResponse response = HttpUtils.request("GET", url, null, headers, 8000);
                            if (response.code == HttpURLConnection.HTTP_OK) {
                                JSONObject json = new JSONObject(new String(response.body, Charset.forName("UTF-8")));
                                JSONArray resultsArray = json.optJSONArray("results");
                                if (resultsArray != null) {
                                    for (int j = 0; j < resultsArray.length(); j++) {
                                        JSONObject item = resultsArray.getJSONObject(j);
                                        double lat = item.getDouble("latitude");
                                        double lon = item.getDouble("longitude");
                                        if (seen.add(String.format(Locale.US, "%.3f,%.3f", lat, lon))) {
                                            String name = item.optString("name", "");
                                            String admin1 = item.optString("admin1", "");
                                            String country = item.optString("country", "");
                                            String displayName = name + (admin1.isEmpty() ? "" : ", " + admin1) + (country.isEmpty() ? "" : ", " + country);
                                            String featureCode = item.optString("feature_code", "");
                                            // A feature code starting with PCL opens at zoom 6,
                                            // one containing PPL at zoom 13, and all others at
                                            // zoom 11.
                                            int zoomLevel = featureCode.startsWith("PCL") ? 6 : (featureCode.contains("PPL") ? 13 : 11);
                                            results.add(new SearchResult("🌍 " + displayName, lat, lon, zoomLevel));
                                        }
                                    }
                                }
                            }
                        } catch (Throwable ignored2) {
                        }

                        // Nominatim runs only while fewer than five results exist. It returns a
                        // bare array with lat and lon as strings, and its hits open at zoom 14.
                        if (results.size() < 5) {
                            try {
                                String encoded2 = URLEncoder.encode(trimmed, "UTF-8");
                                String url2 = "https://nominatim.openstreetmap.org/search?q=" + encoded2 + "&format=json&limit=5&accept-language=ar,en,fr,tr";
                                HashMap<String, String> headers2 = new HashMap<>();
                                headers2.put("User-Agent", "RalveraProAndroid/1.0");
                                HttpResponse response2 = HttpUtils.request("GET", url2, null, headers2, 8000);
                                if (response2.code == HttpURLConnection.HTTP_OK) {
                                    JSONArray array = new JSONArray(new String(response2.body, Charset.forName("UTF-8")));
                                    for (int j = 0; j < array.length(); j++) {
                                        JSONObject item = array.getJSONObject(j);
                                        double lat = Double.parseDouble(item.getString("lat"));
                                        double lon = Double.parseDouble(item.getString("lon"));
                                        if (seen.add(String.format(Locale.US, "%.3f,%.3f", lat, lon))) {
                                            results.add(new SearchResult("📍 " + item.optString("display_name", trimmed), lat, lon, 14));
                                        }
                                    }
                                }
                            } catch (Throwable ignored3) {
                            }
                        }

                        // The city list is matched by case-insensitive substring, so "oran" finds
                        // "وهران - Oran". These matches skip the seen set and can repeat a place
                        // already found online.
                        String lowerQuery = trimmed.toLowerCase(Locale.US);
                        Object[][] cities = {
                                {"الجزائر العاصمة - Algiers", 36.7538, 3.0588, 12},
                                {"وهران - Oran", 35.6971, -0.6308, 12},
                                {"قسنطينة - Constantine", 36.3650, 6.6147, 12},
                                {"الجلفة - Djelfa", 34.6728, 3.2630, 12},
                                {"تونس - Tunis", 36.8065, 10.1815, 12},
                                {"الرباط - Rabat", 34.0209, -6.8416, 12},
                                {"القاهرة - Cairo", 30.0444, 31.2357, 12},
                                {"الرياض - Riyadh", 24.7136, 46.6753, 12},
                                {"بغداد - Baghdad", 33.3152, 44.3661, 12},
                                {"إسطنبول - Istanbul", 41.0082, 28.9784, 12},
                                {"باريس - Paris", 48.8566, 2.3522, 12}
                        };

                        // The bound 11 is the number of rows in cities and must change with the
                        // table.
                        for (int k = 0; k < 11; k++) {
                            if (((String) cities[k][0]).toLowerCase(Locale.US).contains(lowerQuery)) {
                                results.add(new SearchResult("🌍 " + cities[k][0], (Double) cities[k][1], (Double) cities[k][2], (Integer) cities[k][3]));
                            }
                        }
                    }
                }
                // The results are posted to mainHandler so the list is handed on from the main
                // thread instead of this worker.
                activity.mainHandler.post(new TaskRunnable(activity, results, 3));
                return;
            }
            case 1: {
                UiUtils.copyToClipboard(activity, query, "✓ " + query);
                return;
            }
            case 2: {
                activity.openMain(query);
                return;
            }
            case 3: {
                activity.openMain(query);
                return;
            }
            default: {
                UiUtils.copyToClipboard(activity, query, "✓ " + query);
            }
        }
    }
}
