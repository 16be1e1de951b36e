/*
 * Runs one of three jobs chosen by the action code given at construction. Action 0 checks the
 * saved license. It reads the stored license JSON and rejects missing, keyless or expired data
 * locally. It then posts the key and device fingerprint to the validate endpoint, maps the reply
 * and the machine lookup to a LicenseResult, and saves or deletes the license file to match. If
 * the request fails with any exception other than SecurityException, it falls back to an offline
 * check of the saved fields. Action 1 advances the progress display, and any other code dismisses
 * the auth dialog.
 */
package app.map;

import com.ralvera.pro.MainActivity;

import java.nio.charset.Charset;

import org.json.JSONObject;

public final class ActionTask implements Runnable {

    public final int action;
    public final MainActivity activity;

    public ActionTask(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Case 0 never touches the UI directly: each outcome is wrapped in a TaskRunnable with tag
        // 5 and posted to activity.mainHandler.
        MainActivity activity = this.activity;
        switch (action) {

            case 0: {
                String ownershipId = MainActivity.OWNERSHIP_ID;
                LicenseResult result;
                JSONObject savedData = LicenseManager.readLicenseFile(activity);
                // A null read means no usable saved license, but the file is still deleted before
                // UNLICENSED is reported.
                if (savedData == null) {
                    LicenseManager.deleteLicenseFile(activity);
                    result = new LicenseResult(false, "UNLICENSED",
                            "لم يتم تفعيل الترخيص على هذا الجهاز.");
                    activity.mainHandler.post(new TaskRunnable(activity, result, 5));
                } else {
                    // The key is trimmed, so a key made only of spaces counts as empty and is
                    // reported as CORRUPT.
                    String key    = savedData.optString("key", "").trim();
                    if (key.isEmpty()) {
                        LicenseManager.deleteLicenseFile(activity);
                        result = new LicenseResult(false, "CORRUPT",
                                "بيانات الترخيص تالفة.");
                        activity.mainHandler.post(new TaskRunnable(activity, result, 5));
                    } else {
                    String expiry = savedData.optString("expiry", "");
                    // Expiry is checked before any network traffic, so an expired license is
                    // deleted without contacting the server.
                    if (LicenseManager.isExpired(expiry)) {
                        LicenseManager.deleteLicenseFile(activity);
                        result = new LicenseResult(false, "EXPIRED",
                                LicenseManager.getErrorMessage("EXPIRED"));
                        activity.mainHandler.post(new TaskRunnable(activity, result, 5));
                    } else {
                    try {
                        String fp    = LicenseManager.getDeviceFingerprint(activity);
                        // The request body nests as {meta:{key, scope:{product, fingerprint}}},
                        // which ties the check to this device's fingerprint.
                        JSONObject scope = new JSONObject();
                        scope.put("product", "YOUR_PRODUCT_ID");
                        scope.put("fingerprint", fp);
                        JSONObject metaReq = new JSONObject();
                        metaReq.put("key", key);
                        metaReq.put("scope", scope);
                        JSONObject validateBody = new JSONObject();
                        validateBody.put("meta", metaReq);
                        HttpResponse hr = LicenseManager.sendApiRequest("POST",
                                "/licenses/actions/validate-key", validateBody, null);
                        byte[] bodyBytes = hr.body;
                        // An empty or missing body is parsed as "{}", which gives a null meta
                        // rather than a parse error. A non-JSON body instead throws and lands in
                        // the offline fallback below.
                        String bodyStr = (bodyBytes != null && bodyBytes.length > 0)
                                ? new String(bodyBytes, Charset.forName("UTF-8")) : "{}";
                        JSONObject resp     = new JSONObject(bodyStr);
                        JSONObject meta     = resp.optJSONObject("meta");
                        int statusCode = hr.code;
                        // Only an auth or not-found status with no meta block is reported as
                        // NOT_FOUND. If meta is present, the same statuses go through the normal
                        // code mapping.
                        if ((statusCode == 401 || statusCode == 403 || statusCode == 404) && meta == null) {
                            LicenseManager.deleteLicenseFile(activity);
                            result = new LicenseResult(false, "NOT_FOUND",
                                    LicenseManager.getErrorMessage("NOT_FOUND"));
                        } else {
                            boolean valid    = (meta != null && meta.optBoolean("valid", false));
                            String code     = meta != null ? meta.optString("code", "UNKNOWN") : "UNKNOWN";
                            // checkScope runs on the data block before the valid flag is looked
                            // at, so any non-null result from it wins even over a VALID reply.
                            LicenseResult check = LicenseManager.checkScope(resp.optJSONObject("data"));
                            if (check != null) {
                                LicenseManager.deleteLicenseFile(activity);
                                result = check;
                            } else {
                                // Both the flag and the code must agree. For example, valid=true
                                // with code EXPIRED still takes the rejection branch.
                                if (valid && "VALID".equals(code)) {
                                    JSONObject data = resp.optJSONObject("data");
                                    // Server values override saved ones where present: the license
                                    // id comes from data.id, the policy id from the policy
                                    // relationship, and the expiry from data.attributes.expiry.
                                    // Each falls back to the saved file, and the policy id falls
                                    // back to a default when both are empty.
                                    String licenseId = data != null
                                            ? data.optString("id", savedData.optString("license_id"))
                                            : savedData.optString("license_id");
                                    String pid = LicenseManager.getRelationshipId(data, "policy");
                                    if (pid.isEmpty()) pid = savedData.optString("policy_id", "YOUR_POLICY_ID");
                                    String pid2 = pid;
                                    String exp   = expiry;
                                    if (data != null && data.optJSONObject("attributes") != null) {
                                        exp = data.getJSONObject("attributes").optString("expiry", exp);
                                    }
                                    String machineId    = savedData.optString("machine_id", "");
                                    // checkMachine returns a status in slot 0 and a machine id in
                                    // slot 1. NONE and OTHER_MACHINE reject the device, and
                                    // MATCHED with an id replaces the saved machine id. Any other
                                    // status keeps the saved id and still counts as active.
                                    String[] machineRes = LicenseManager.checkMachine(key, fp);
                                    boolean update   = true;
                                    if ("NONE".equals(machineRes[0]))          update = false;
                                    else if ("OTHER_MACHINE".equals(machineRes[0])) update = false;
                                    else if ("MATCHED".equals(machineRes[0]) && !machineRes[1].isEmpty()) {
                                        machineId = machineRes[1];
                                    }
                                    if (!update) {
                                        LicenseManager.deleteLicenseFile(activity);
                                        result = new LicenseResult(false, "MACHINE_DELETED",
                                                LicenseManager.getErrorMessage("MACHINE_DELETED"));
                                    } else {
                                        // The refreshed key, ids and expiry replace the saved
                                        // license only on this success path; every server
                                        // rejection deletes the file instead.
                                        LicenseManager.saveLicenseFile(activity, key, licenseId, pid2, machineId, exp);
                                        LicenseManager.readLicenseFile(activity);
                                        result = new LicenseResult(true, "ACTIVE", "");
                                    }
                                } else {
                                    // These three codes are folded into one MACHINE_DELETED
                                    // result. Any other code is passed through as the result code
                                    // with its own message.
                                    if ("NO_MACHINE".equals(code) || "NO_MACHINES".equals(code)
                                            || "FINGERPRINT_SCOPE_MISMATCH".equals(code)) {
                                        LicenseManager.deleteLicenseFile(activity);
                                        result = new LicenseResult(false, "MACHINE_DELETED",
                                                LicenseManager.getErrorMessage("MACHINE_DELETED"));
                                    } else {
                                        LicenseManager.deleteLicenseFile(activity);
                                        result = new LicenseResult(false, code,
                                                LicenseManager.getErrorMessage(code));
                                    }
                                }
                            }
                        }
                        activity.mainHandler.post(new TaskRunnable(activity, result, 5));
                        break;
                    } catch (SecurityException sec) {
                        String message = "فشل التحقق الأمني.";
                        LicenseManager.deleteLicenseFile(activity);
                        result = new LicenseResult(false, "SECURITY", message);
                        activity.mainHandler.post(new TaskRunnable(activity, result, 5));
                        break;
                    } catch (Exception ignored) {}

                    // The offline pass accepts the saved data only when all of these hold: status
                    // is ACTIVE, the stored fingerprint equals the current one, the account and
                    // product ids equal the fixed values, the policy id is a key of POLICY_IDS,
                    // and a license id is present.
                    if ("ACTIVE".equals(savedData.optString("status"))
                            && LicenseManager.getDeviceFingerprint(activity).equals(savedData.optString("fingerprint"))
                            && "YOUR_ACCOUNT_ID".equals(savedData.optString("account_id"))
                            && "YOUR_PRODUCT_ID".equals(savedData.optString("product_id"))) {
                        String policyId = savedData.optString("policy_id");
                        if (policyId != null && LicenseManager.POLICY_IDS.containsKey(policyId)
                                && !savedData.optString("license_id").isEmpty()) {
                            result = new LicenseResult(true, "OFFLINE_ACTIVE", "");
                            activity.mainHandler.post(new TaskRunnable(activity, result, 5));
                            break;
                        }
                    }
                    // Reached when any offline condition fails. Unlike server rejections, this
                    // result leaves the saved license file in place.
                    result = new LicenseResult(false, "OFFLINE", "الاتصال بالإنترنت مطلوب.");
                    activity.mainHandler.post(new TaskRunnable(activity, result, 5));
                    }
                    }
                }
                break;
            }

            case 1: {
                // Sets the progress to 0.12 with the "going" label in the activity's current UI
                // language.
                activity.setProgressFraction(0.12, Translations.translate(activity.uiLanguageCode, "going"));
                break;
            }

            default: {
                // The dialog is tested for null before isShowing, and dismiss runs only while the
                // dialog is shown.
                if (activity.authDialog != null) {
                    if (activity.authDialog.isShowing())
                        activity.authDialog.dismiss();
                }
                break;
            }
        }
    }
}
