/*
 * Validates a license key through the server's validate-key action, scoped to the product id and
 * this device's fingerprint, and turns the reply into a LicenseResult. Mode 0 runs on a worker
 * thread. It then posts a new instance in mode 1 that carries the result in the key field. The UI
 * half either hides key entry and marks the app licensed, or shows the message in red. Machine
 * checks, activation and the local license file all go through LicenseManager.
 */
package app.map;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvera.pro.MainActivity;

import java.nio.charset.Charset;

import org.json.JSONObject;

/**
 * Mode 0 validates a license key against the license server and binds this
 * device; any other mode shows the outcome on the UI thread.
 */
public final class LicenseValidationTask implements Runnable {
    public final MainActivity activity;
    /**
     * Typed Object because it holds the raw key String in mode 0 and the LicState result in the
     * posted UI task.
     */
    public final Object key;
    public final EditText keyField;
    public final Button button;
    public final TextView statusView;
    public final LinearLayout panel;
    public final int mode;
    /**
     * Parameter order puts the panel before the button, which differs from the field order.
     */
    public LicenseValidationTask(MainActivity a, Object k, EditText kf, LinearLayout p, Button b, TextView s, int m){activity=a;key=k;keyField=kf;panel=p;button=b;statusView=s;mode=m;}

    @Override public void run() {
        switch (mode) {
            case 0: {
                MainActivity act = activity;
                // Mode 0 requires key to be a String.
                String rawKey  = ((String) key).trim();
                LicenseResult result;
                if (rawKey.isEmpty()) {
                    result = new LicenseResult(false, "EMPTY", "يرجى إدخال مفتاح الترخيص.\nPlease enter a license key.");
                } else {
                    try {
                        String fingerprint = LicenseManager.getDeviceFingerprint(act);
                        JSONObject scope = new JSONObject();
                        scope.put("product", "YOUR_KEYGEN_PRODUCT_ID");
                        scope.put("fingerprint", fingerprint);
                        JSONObject meta = new JSONObject();
                        meta.put("key", rawKey);
                        meta.put("scope", scope);
                        JSONObject payload = new JSONObject();
                        payload.put("meta", meta);
                        // Sends {meta:{key, scope:{product, fingerprint}}} as a POST. The reply
                        // supplies the HTTP code and the raw body bytes.
                        HttpResponse hResp = LicenseManager.sendApiRequest("POST", "/licenses/actions/validate-key", payload, null);
                        // A missing or empty body parses as an empty object, so meta and data come
                        // back null instead of throwing.
                        String bodyStr = (hResp.body != null && hResp.body.length > 0) ? new String(hResp.body, Charset.forName("UTF-8")) : "{}";
                        JSONObject root = new JSONObject(bodyStr);
                        JSONObject meta2 = root.optJSONObject("meta");
                        int httpCode = hResp.code;
                        // A 401, 403 or 404 with no meta block is treated as an unknown key,
                        // whatever else the body holds.
                        if ((httpCode == 401 || httpCode == 403 || httpCode == 404) && meta2 == null) {
                            result = new LicenseResult(false, "NOT_FOUND", LicenseManager.getErrorMessage("NOT_FOUND"));
                        } else {
                            boolean isValid  = meta2 != null && meta2.optBoolean("valid", false);
                            String errCode   = meta2 != null ? meta2.optString("code", "UNKNOWN") : "UNKNOWN";
                            JSONObject data  = root.optJSONObject("data");
                            // With no license data and no valid flag there is nothing to bind. An
                            // UNKNOWN code borrows the NOT_FOUND message, but the state keeps the
                            // original code.
                            if (data == null && !isValid) {
                                String effectiveCode = "UNKNOWN".equals(errCode) ? "NOT_FOUND" : errCode;
                                result = new LicenseResult(false, errCode, LicenseManager.getErrorMessage(effectiveCode));
                            } else {
                                // A non-null state from checkScope ends validation with that
                                // state; null continues. Data may still be null here when isValid
                                // is true, so the lookups below fall back to empty values.
                                result = LicenseManager.checkScope(data);
                                if (result == null) {
                                    String licenseId    = data != null ? data.optString("id", "") : "";
                                    String relPolicyId  = LicenseManager.getRelationshipId(data, "policy");
                                    // A license with no policy relationship uses the default
                                    // policy id, both for the limit lookup and in the saved file.
                                    if (relPolicyId.isEmpty()) relPolicyId = "YOUR_KEYGEN_DEFAULT_POLICY_ID";
                                    JSONObject attrs    = data != null ? data.optJSONObject("attributes") : null;
                                    String expiry       = attrs != null ? attrs.optString("expiry", "") : "";
                                    int maxMachines;
                                    // The limit comes from the maxMachines attribute, then the
                                    // policy table, then 1. Example: no attribute and an unlisted
                                    // policy give 1.
                                    if (attrs != null) {
                                        Integer polMax = (Integer) LicenseManager.POLICY_IDS.get(relPolicyId);
                                        maxMachines = attrs.optInt("maxMachines", polMax != null ? polMax : 1);
                                    } else {
                                        Integer polMax = (Integer) LicenseManager.POLICY_IDS.get(relPolicyId);
                                        maxMachines = polMax != null ? polMax : 1;
                                    }
                                    // Clamped so a zero or negative limit still counts as 1 seat.
                                    maxMachines = Math.max(1, maxMachines);
                                    // A server-side limit error is reported with the clamped
                                    // limit, without querying machines.
                                    if ("TOO_MANY_MACHINES".equals(errCode) || "MACHINE_LIMIT_EXCEEDED".equals(errCode)) {
                                        result = new LicenseResult(false, errCode, LicenseManager.getDeviceLimitMessage(maxMachines));
                                    } else if ("NO_MACHINE".equals(errCode) || "NO_MACHINES".equals(errCode) || "FINGERPRINT_SCOPE_MISMATCH".equals(errCode)) {
                                        if (licenseId.isEmpty()) {
                                            result = new LicenseResult(false, errCode, LicenseManager.getErrorMessage(errCode));
                                        } else {
                                            // checkMachine returns a status, a machine id and an
                                            // active count as strings. An unparsable count is
                                            // taken as 0.
                                            String[] mc = LicenseManager.checkMachine(rawKey, fingerprint);
                                            int activeCount = 0;
                                            try { activeCount = Integer.parseInt(mc[2]); } catch (Throwable ignored) {}
                                            // The fingerprint is already registered, so it is
                                            // saved locally without another activation.
                                            if ("MATCHED".equals(mc[0])) {
                                                LicenseManager.saveLicenseFile(act, rawKey, licenseId, relPolicyId, mc[1], expiry);
                                                LicenseManager.readLicenseFile(act);
                                                result = new LicenseResult(true, "ACTIVE", "تم تفعيل الترخيص بنجاح!\nLicense Activated Successfully!");
                                            } else if ("OTHER_MACHINE".equals(mc[0]) && activeCount >= maxMachines) {
                                                result = new LicenseResult(false, "MACHINE_LIMIT_EXCEEDED", LicenseManager.getDeviceLimitMessage(maxMachines));
                                            } else {
                                                // On success activateLicense returns OK with the
                                                // machine id at index 2; on failure it returns a
                                                // message at index 1.
                                                String[] ar = LicenseManager.activateLicense(act, rawKey, licenseId, maxMachines);
                                                if ("OK".equals(ar[0])) {
                                                    LicenseManager.saveLicenseFile(act, rawKey, licenseId, relPolicyId, ar[2], expiry);
                                                    LicenseManager.readLicenseFile(act);
                                                    result = new LicenseResult(true, "ACTIVE", "تم تفعيل الترخيص بنجاح!\nLicense Activated Successfully!");
                                                } else {
                                                    result = new LicenseResult(false, "ACTIVATE_FAIL", ar[1]);
                                                }
                                            }
                                        }
                                    } else if (isValid && "VALID".equals(errCode)) {
                                        // Even a fully valid key has its seat checked. A full
                                        // license is reported here as FINGERPRINT_SCOPE_MISMATCH.
                                        String[] mc = LicenseManager.checkMachine(rawKey, fingerprint);
                                        String activeClientId = mc[1];
                                        int activeCount = 0;
                                        try { activeCount = Integer.parseInt(mc[2]); } catch (Throwable ignored) {}
                                        if ("OTHER_MACHINE".equals(mc[0]) && activeCount >= maxMachines) {
                                            result = new LicenseResult(false, "FINGERPRINT_SCOPE_MISMATCH", LicenseManager.getDeviceLimitMessage(maxMachines));
                                        } else {
                                            String[] ar = null;
                                            // Activates only when this device is not matched and a
                                            // license id is known; otherwise the machine id from
                                            // checkMachine is saved unchanged.
                                            if (!"MATCHED".equals(mc[0]) && !licenseId.isEmpty()) {
                                                ar = LicenseManager.activateLicense(act, rawKey, licenseId, maxMachines);
                                                if ("OK".equals(ar[0])) activeClientId = ar[2];
                                            }
                                            // A null ar means no activation was attempted, which
                                            // still counts as success.
                                            if (ar != null && !"OK".equals(ar[0])) {
                                                result = new LicenseResult(false, "MACHINE_LIMIT_EXCEEDED", ar[1]);
                                            } else {
                                                LicenseManager.saveLicenseFile(act, rawKey, licenseId, relPolicyId, activeClientId, expiry);
                                                LicenseManager.readLicenseFile(act);
                                                result = new LicenseResult(true, "ACTIVE", "تم تفعيل الترخيص بنجاح!\nLicense Activated Successfully!");
                                            }
                                        }
                                    } else {
                                        // Any other code, including VALID without the valid flag,
                                        // fails with that code's message.
                                        result = new LicenseResult(false, errCode, LicenseManager.getErrorMessage(errCode));
                                    }
                                }
                            }
                        }
                    } catch (SecurityException secEx) {
                        // Caught before the general handler so it gets its own code. Nothing in
                        // this method throws it directly, so it comes from a called method.
                        result = new LicenseResult(false, "SECURITY", "فشل التحقق الأمني من استجابة الخادم.");
                    } catch (Exception conEx) {
                        // Everything else, including JSON errors and runtime exceptions, is shown
                        // as a connection failure with the exception message appended.
                        result = new LicenseResult(false, "NETWORK",
                                "تعذر الاتصال بخادم التراخيص. يرجى التحقق من الإنترنت.\n" + conEx.getMessage());
                    }
                }
                // Every path, including the empty key, posts exactly one UI result.
                act.mainHandler.post(new LicenseValidationTask(act, result, keyField, panel, button, statusView, 1));
                break;
            }
            default: {
                MainActivity act = activity;
                // In UI mode the key field holds the LicState posted by mode 0.
                LicenseResult finalResult = (LicenseResult) key;
                EditText  keyFld   = keyField;
                View      keyPanel = panel;
                // This is the activate button: it is hidden on success and re-enabled on failure.
                Button    btnErase = button;
                TextView  tvStatus = statusView;
                if (finalResult.success) {
                    act.licenseError   = null;
                    act.lastLicenseCheck = System.currentTimeMillis();
                    // Setting the global flag is what lets ActivityTouchListener stop swallowing
                    // touches.
                    AppState.licensed          = true;
                    act.refreshButtons();
                    keyFld.setVisibility(View.GONE);
                    keyPanel.setVisibility(View.GONE);
                    btnErase.setVisibility(View.GONE);
                    tvStatus.setText(act.getLicenseType());
                    tvStatus.setTextColor(0xFF22C55E);
                    tvStatus.setTextSize(15);
                    // The 700 ms delay keeps the green status visible before ActionTask mode 2
                    // runs.
                    act.mainHandler.postDelayed(new ActionTask(act, 2), 700);
                } else {
                    tvStatus.setText("✗ " + finalResult.message);
                    tvStatus.setTextColor(0xFFEF4444);
                    btnErase.setEnabled(true);
                    // Restores the button's idle label after the in-progress text.
                    btnErase.setText("⚡ تفعيل الترخيص / ACTIVATE");
                }
                break;
            }
        }
    }
}
