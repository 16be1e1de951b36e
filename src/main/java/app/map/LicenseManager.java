/*
 * Activates this device as a machine on a Keygen license over its JSON:API endpoints, and keeps an
 * encrypted, authenticated copy of the license details in license.dat under the app's files
 * directory. activateLicense builds the machine request and sends it through sendApiRequest, which
 * tries two hosts in turn and checks successful replies with verifyResponse; when the fingerprint
 * is already taken, it falls back to checkMachine to reuse the existing machine id.
 * saveLicenseFile and readLicenseFile share one layout (header, 16-byte nonce, 32-byte HMAC tag,
 * ciphertext), and both derive their keys from the device fingerprint through deriveKeys, so a
 * file written under one fingerprint reads back as null under another. checkScope and isExpired
 * judge a license resource against PRODUCT_ID, POLICY_IDS, suspension and expiry, and the message
 * helpers supply the bilingual texts.
 */
package app.map;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.map.LicenseResult;

/**
 * LicenseManager — machine activation against the Keygen API and the
 * encrypted local license cache (license.dat).
 */
public abstract class LicenseManager {

    /**
     * Magic bytes written first in license.dat and also fed into the HMAC, so readLicenseFile
     * rejects a file whose leading bytes differ; its length (13 bytes for the text set below)
     * fixes where the nonce starts.
     */
    public static final byte[] FILE_HEADER;
    /**
     * HMAC key that deriveKeys uses to turn a fingerprint into the cipher and MAC keys; because it
     * is built from PRODUCT_ID and KEYGEN_ACCOUNT_ID, changing either id makes every existing
     * license file unreadable.
     */
    public static final byte[] SIGNING_KEY;

    // ─── معرفات Keygen المخصصة ───────────────────────────────────────────────────
    private static final String KEYGEN_ACCOUNT_ID = "YOUR_KEYGEN_ACCOUNT_ID";
    /**
     * Compared with the stored product_id in readLicenseFile and with the license's product
     * relationship in checkScope.
     */
    private static final String PRODUCT_ID = "YOUR_KEYGEN_PRODUCT_ID";

    // ─── معرفات سياسات (Licensing Policies) المشرطية ──────────────────────────────
    public static final java.util.HashMap<String, Integer> POLICY_IDS = new java.util.HashMap<>();

    public static final String OWNERSHIP_BRAND = "sampleapp";
    public static final String OWNERSHIP_ID = "ex.am";
    public static final String OWNERSHIP_SHA256 = "b264c52cfcc60b7e29c468866eab99431eade0ade268b7f05ef407a4b09a698f";
    public static final String OWNERSHIP_XOR = "150d141f0867313b743b382618081b141e673b28393b343f222a2835261f171b1316673b28393b343f222a28351a3d373b333674393537260d1f1867322e2e2a296075752d2d2d743b28393b343f222a283574292a3b393f2619150a0308131d120e671b36367a08333d322e297a083f293f282c3f3e7a2e357a3b28393b343f222a28357a72313b743b3873";
    public static final String OWNERSHIP_B64 = "T1dORVI9a2EuYWJ8QlJBTkQ9YXJjYW5leHByb3xFTUFJTD1hcmNhbmV4cHJvQGdtYWlsLmNvbXxXRUI9aHR0cHM6Ly93d3cuYXJjYW5leHByby5zcGFjZXxDT1BZUklHSFQ9QWxsIFJpZ2h0cyBSZXNlcnZlZCB0byBhcmNhbmV4cHJvIChrYS5hYik=";
    public static final String OWNERSHIP_EMAIL = "sampleapp@mail.example";
    public static final String OWNERSHIP_WEB = "https://www.sampleapp.example";

    static {
        // Keys are the policy ids that readLicenseFile and checkScope accept; the shown code only
        // tests key membership, and the values record the device count noted beside each entry.
        POLICY_IDS.put("YOUR_POLICY_ID_1", 1); // 1-Device
        POLICY_IDS.put("YOUR_POLICY_ID_2", 2); // 2-Devices
        POLICY_IDS.put("YOUR_POLICY_ID_3", 2); // 2-Devices
        POLICY_IDS.put("YOUR_POLICY_ID_4", 1); // 1-Device
    }

    static {
        FILE_HEADER = "SAMPLE_LIC_A2".getBytes(Charset.forName("UTF-8"));
        // The two ids are compile-time constants, so they are already set when this block builds
        // the key.
        SIGNING_KEY = ("SampleApp::" + PRODUCT_ID + "::" + KEYGEN_ACCOUNT_ID).getBytes(Charset.forName("UTF-8"));
    }

    /*
     * =====================================================================================
     * Machine Activation
     * =====================================================================================
     */

    /**
     * Registers this device as a machine of the given license.
     * Returns {status, message, machineId}, where status is "OK" or "FAIL".
     */
    public static String[] activateLicense(Context context, String licenseKey, String licenseId, int maxDevices)
            throws JSONException {
        // Computed once so the request and the later FINGERPRINT_TAKEN lookup compare the same
        // value.
        String fp = getDeviceFingerprint(context);
        // Builds the JSON:API body
        // {"data":{"type":"machines","attributes":{fingerprint,name,platform},"relationships":{"license":{"data":{"type":"licenses","id":licenseId}}}}}.
        JSONObject attributes = new JSONObject();
        attributes.put("fingerprint", fp);
        attributes.put("name", getDeviceName());
        attributes.put("platform", "Android");
        JSONObject licenseData = new JSONObject();
        licenseData.put("type", "licenses");
        licenseData.put("id", licenseId);
        JSONObject licenseRel = new JSONObject();
        licenseRel.put("data", licenseData);
        JSONObject relationships = new JSONObject();
        relationships.put("license", licenseRel);
        JSONObject machine = new JSONObject();
        machine.put("type", "machines");
        machine.put("attributes", attributes);
        machine.put("relationships", relationships);
        JSONObject request = new JSONObject();
        request.put("data", machine);

        // Network failures and integrity failures from sendApiRequest are not caught here and
        // propagate to the caller.
        HttpResponse res = sendApiRequest("POST", "/machines", request, licenseKey);
        // A missing or empty body becomes "{}" so parsing still yields an object; a non-JSON body
        // throws JSONException out of this method.
        String bodyStr = res.body != null && res.body.length > 0 ? new String(res.body, Charset.forName("UTF-8"))
                : "{}";
        JSONObject json = new JSONObject(bodyStr);
        // Both 200 and 201 count as success; the machine id is data.id, or an empty string when it
        // is absent.
        if (res.code == 200 || res.code == 201) {
            JSONObject data = json.optJSONObject("data");
            return new String[] { "OK", "تم تفعيل الترخيص بنجاح!", data != null ? data.optString("id", "") : "" };
        }
        // Only 422 responses are inspected for error codes; any other status, such as 401 or 404,
        // ends in the generic NOT_FOUND message below.
        if (res.code == 422) {
            JSONArray errors = json.optJSONArray("errors");
            if (errors != null) {
                for (int i = 0; i < errors.length(); i++) {
                    JSONObject error = errors.getJSONObject(i);
                    String code = error.optString("code", "");
                    String detail = error.optString("detail", "").toLowerCase(Locale.US);
                    // Errors are scanned in order, and the first one that produces a return
                    // decides the outcome.
                    if ("FINGERPRINT_TAKEN".equals(code)) {
                        // this device is already registered: reuse its machine id
                        String[] found = checkMachine(licenseKey, fp);
                        // If the lookup yields OTHER_MACHINE, NONE or UNKNOWN, the same error
                        // still goes through the limit test and the scan continues.
                        if ("MATCHED".equals(found[0])) {
                            return new String[] { "OK", "تم التفعيل بنجاح!", found[1] };
                        }
                    }
                    // The limit is recognised by code or by wording, so a detail such as "Machine
                    // count exceeds maximum" matches even under an unlisted code.
                    if ("MACHINE_LIMIT_EXCEEDED".equals(code) || "TOO_MANY_MACHINES".equals(code)
                            || detail.contains("limit") || detail.contains("maximum")) {
                        return new String[] { "FAIL", getDeviceLimitMessage(maxDevices), "" };
                    }
                }
            }
        }
        return new String[] { "FAIL", getErrorMessage("NOT_FOUND"), "" };
    }

    /*
     * =====================================================================================
     * License File Storage & Encryption
     * =====================================================================================
     */

    public static String getDeviceFingerprint(Context context) {
        // Produces text such as "AID:<id>||BRD:...||PRD:..."; the AID part is left out when the
        // Android ID is null, blank or unreadable, which changes the fingerprint.
        StringBuilder sb = new StringBuilder();
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId != null && !androidId.trim().isEmpty())
                sb.append("AID:").append(androidId.trim()).append("||");
        } catch (Throwable ignored) {
        }
        sb.append("BRD:").append(trimOrEmpty(Build.BOARD));
        sb.append("||BRN:").append(trimOrEmpty(Build.BRAND));
        sb.append("||DEV:").append(trimOrEmpty(Build.DEVICE));
        sb.append("||HW:").append(trimOrEmpty(Build.HARDWARE));
        sb.append("||MFG:").append(trimOrEmpty(Build.MANUFACTURER));
        sb.append("||MOD:").append(trimOrEmpty(Build.MODEL));
        sb.append("||PRD:").append(trimOrEmpty(Build.PRODUCT));
        byte[] data = sb.toString().getBytes(Charset.forName("UTF-8"));
        String result;
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("SHA-256");
            byte[] hash = md.digest(data);
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash)
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            result = hex.toString();
        } catch (Throwable ignored) {
            // When SHA-256 is unavailable, the fingerprint falls back to the hex array hash of at
            // most 8 characters, which never equals a SHA-256 fingerprint.
            result = Integer.toHexString(java.util.Arrays.hashCode(data));
        }
        return result;
    }

    public static String trimOrEmpty(String s) {
        return s == null ? "" : s.trim();
    }

    public static String getDeviceName() {
        String manufacturer = trimOrEmpty(Build.MANUFACTURER);
        String model = trimOrEmpty(Build.MODEL);
        String result;
        // Examples: manufacturer "Google" with model "Pixel 7" gives "Google Pixel 7"; model
        // "samsung SM-X" under "Samsung" gives the model alone; an empty manufacturer matches any
        // model's prefix, so the model is used alone.
        if (model.isEmpty())
            result = "Android-Device";
        else if (model.toLowerCase(Locale.US).startsWith(manufacturer.toLowerCase(Locale.US)))
            result = model;
        else
            result = (manufacturer + " " + model).trim();
        return result;
    }

    public static void saveLicenseFile(Context context, String key, String licenseId, String policyId, String machineId,
            String expiry) {
        // Every failure is swallowed, so the caller gets no signal that the save did not happen.
        try {
            String fp = getDeviceFingerprint(context);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            String now = sdf.format(new Date());

            JSONObject existing = readLicenseFile(context);
            // Keeps the first activation time from a readable existing file while last_verified is
            // refreshed; if the old file no longer reads (for example, the fingerprint changed),
            // activated_at restarts at now.
            String activatedAt = existing != null ? existing.optString("activated_at", now) : now;

            JSONObject payload = new JSONObject();
            payload.put("key", key);
            payload.put("license_id", licenseId != null ? licenseId : "");
            payload.put("machine_id", machineId != null ? machineId : "");
            payload.put("account_id", KEYGEN_ACCOUNT_ID);
            payload.put("product_id", PRODUCT_ID);
            // A null policyId is stored as "", which readLicenseFile rejects because "" is not a
            // key of POLICY_IDS.
            payload.put("policy_id", policyId != null ? policyId : "");
            payload.put("fingerprint", fp);
            payload.put("device_name", getDeviceName());
            payload.put("status", "ACTIVE");
            if (expiry != null && !expiry.isEmpty())
                payload.put("expiry", expiry);
            payload.put("activated_at", activatedAt);
            payload.put("last_verified", now);

            byte[] plaintext = payload.toString().getBytes(Charset.forName("UTF-8"));
            // keys[0] drives the keystream and keys[1] the HMAC.
            byte[][] keys = deriveKeys(fp);
            // A fresh random nonce on every save makes the keystream differ between writes under
            // the same fingerprint.
            byte[] nonce = new byte[16];
            new SecureRandom().nextBytes(nonce);

            byte[] ciphertext = applyKeystream(plaintext, keys[0], nonce);

            // The tag covers header, nonce and ciphertext together, so readLicenseFile can reject
            // any change to them before decrypting.
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(keys[1], "HmacSHA256"));
            mac.update(FILE_HEADER);
            mac.update(nonce);
            mac.update(ciphertext);
            byte[] tag = mac.doFinal();

            // File layout: 13 header bytes, 16 nonce bytes, 32 tag bytes, then the ciphertext
            // starting at offset 61.
            FileOutputStream fos = new FileOutputStream(new File(context.getFilesDir(), "license.dat"));
            fos.write(FILE_HEADER);
            fos.write(nonce);
            fos.write(tag);
            fos.write(ciphertext);
            fos.close();
        } catch (Throwable ignored) {
        }
    }

    public static org.json.JSONObject readLicenseFile(Context context) {
        java.io.File file = new java.io.File(context.getFilesDir(), "license.dat");
        if (!file.exists())
            return null;
        try {
            FileInputStream fis = new FileInputStream(file);
            java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[2048];
            int n;
            while ((n = fis.read(buf)) != -1)
                baos.write(buf, 0, n);
            fis.close();
            byte[] data = baos.toByteArray();

            // With the 13-byte header, the fixed part is 61 bytes, so a file must hold at least 62
            // bytes (one ciphertext byte) to be considered.
            int headerLen = FILE_HEADER.length, nonceLen = 16, tagLen = 32;
            if (data.length <= headerLen + nonceLen + tagLen)
                return null;

            for (int i = 0; i < headerLen; i++)
                if (data[i] != FILE_HEADER[i])
                    return null;

            byte[] nonce = java.util.Arrays.copyOfRange(data, headerLen, headerLen + nonceLen);
            byte[] tag = java.util.Arrays.copyOfRange(data, headerLen + nonceLen, headerLen + nonceLen + tagLen);
            byte[] ciphertext = java.util.Arrays.copyOfRange(data, headerLen + nonceLen + tagLen, data.length);

            // Keys are rebuilt from the current fingerprint, so under a different fingerprint the
            // tag comparison fails and null is returned.
            String fp = getDeviceFingerprint(context);
            byte[][] keys = deriveKeys(fp);

            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(keys[1], "HmacSHA256"));
            mac.update(FILE_HEADER);
            mac.update(nonce);
            mac.update(ciphertext);
            byte[] expected = mac.doFinal();

            // The tag is checked before decryption, so altered bytes are never parsed as JSON.
            if (!java.security.MessageDigest.isEqual(tag, expected))
                return null; // التحقق من سلامة الملف
            byte[] plaintext = applyKeystream(ciphertext, keys[0], nonce);

            org.json.JSONObject payload = new org.json.JSONObject(new String(plaintext, Charset.forName("UTF-8")));
            // The fingerprint inside the payload must also equal the current one, as must the
            // account and product ids below.
            if (!fp.equals(payload.optString("fingerprint")))
                return null; // مطابقة البصمة
            if (!KEYGEN_ACCOUNT_ID.equals(payload.optString("account_id")))
                return null;
            if (!PRODUCT_ID.equals(payload.optString("product_id")))
                return null;

            String pId = payload.optString("policy_id");
            // Rejects a policy that is not listed in POLICY_IDS, including the empty string saved
            // for a null policy id.
            if (pId == null || !POLICY_IDS.containsKey(pId))
                return null;

            return payload;
        } catch (Throwable ignored) {
        }
        // Reached when any step throws (I/O, missing algorithm, malformed JSON), so every failure
        // reads as "no license".
        return null;
    }

    /**
     * Removes license.dat if present; a missing file is a no-op and errors are swallowed.
     */
    public static void deleteLicenseFile(Context context) {
        try {
            java.io.File f = new java.io.File(context.getFilesDir(), "license.dat");
            if (f.exists())
                f.delete();
        } catch (Throwable ignored) {
        }
    }

    // ─── Crypto helpers ──────────────────────────────────────────────────────
    public static byte[][] deriveKeys(String fingerprint) throws java.security.InvalidKeyException,
            java.security.NoSuchAlgorithmException {
        // Starts from HMAC(SIGNING_KEY, fingerprint), then feeds each 32-byte result back in 1500
        // more times, i.e. 1501 HMAC calls on every save and read; doFinal resets the Mac, so the
        // same instance is reused with its key.
        byte[] fpBytes = fingerprint.getBytes(Charset.forName("UTF-8"));
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
        mac.init(new javax.crypto.spec.SecretKeySpec(SIGNING_KEY, "HmacSHA256"));
        byte[] prk = mac.doFinal(fpBytes);
        for (int i = 0; i < 1500; i++)
            prk = mac.doFinal(prk);

        // Splits the final value into two 32-byte keys, SHA-256(prk‖0x01) for the cipher and
        // SHA-256(prk‖0x02) for the MAC; the same fingerprint always gives the same pair.
        byte[][] keys = new byte[2][];
        java.security.MessageDigest sha = java.security.MessageDigest.getInstance("SHA-256");
        sha.update(prk);
        sha.update((byte) 0x01);
        keys[0] = sha.digest();
        sha.reset();
        sha.update(prk);
        sha.update((byte) 0x02);
        keys[1] = sha.digest();
        return keys;
    }

    /**
     * Keystream block n is SHA-256(baseKey‖nonce‖n as 4 big-endian bytes), XORed 32 bytes at a
     * time; a 70-byte input uses counters 0, 1 and 2, and the last block contributes 6 bytes.
     * Because XOR undoes itself, the same call encrypts and decrypts, and empty input returns an
     * empty array.
     */
    public static byte[] applyKeystream(byte[] data, byte[] baseKey, byte[] nonce) throws java.security.NoSuchAlgorithmException {
        java.security.MessageDigest sha = java.security.MessageDigest.getInstance("SHA-256");
        byte[] out = new byte[data.length];
        int off = 0, ctr = 0;
        while (off < data.length) {
            sha.reset();
            sha.update(baseKey);
            sha.update(nonce);
            sha.update((byte) (ctr >> 24));
            sha.update((byte) (ctr >> 16));
            sha.update((byte) (ctr >> 8));
            sha.update((byte) ctr);
            byte[] block = sha.digest();
            int len = Math.min(32, data.length - off);
            for (int i = 0; i < len; i++)
                out[off + i] = (byte) (data[off + i] ^ block[i]);
            off += len;
            ctr++;
        }
        return out;
    }

    /*
     * =====================================================================================
     * Internal HTTP Utility & Keygen Validation
     * =====================================================================================
     */

    private static final String API_PRIMARY = "https://api.keygen.sh/v1/accounts/" + KEYGEN_ACCOUNT_ID;
    /**
     * Hosts are tried in the order listed in sendApiRequest.
     */
    private static final String API_SECONDARY = "https://api.keygen.sh/v1/accounts/sample-account";

    /**
     * Passed to HttpUtils.request as its timeout argument.
     */
    private static final int TIMEOUT_MS = 15000;

    /**
     * يرسل طلب API إلى keygen، ويجرب المسار البديل إذا فشل الاتصال بالمسار الأول.
     * Integrity failures are thrown immediately; otherwise the last network error is rethrown.
     */
    public static HttpResponse sendApiRequest(String method, String path, JSONObject body, String licenseKey) {
        java.util.HashMap<String, String> headers = new java.util.HashMap<>();
        headers.put("Content-Type", "application/vnd.api+json");
        headers.put("Accept", "application/vnd.api+json");
        headers.put("User-Agent", "SampleApp/1.0 (Android; Keygen-Client)");
        // The Authorization header is sent only for a non-empty key, e.g. "License ABC-123".
        if (licenseKey != null && !licenseKey.isEmpty())
            headers.put("Authorization", "License " + licenseKey);

        // A null body (as in checkMachine's GET) is passed on as null bytes.
        byte[] bodyBytes = (body != null) ? body.toString().getBytes(Charset.forName("UTF-8")) : null;

        String[] hosts = {
                API_PRIMARY,
                API_SECONDARY
        };

        Exception last = null;
        for (String host : hosts) {
            String url = host + path;
            try {
                HttpResponse res = HttpUtils.request(method, url, bodyBytes, headers, TIMEOUT_MS);
                // Only 2xx and 3xx replies are checked, so 4xx and 5xx bodies reach callers
                // unverified, which lets activateLicense read the 422 error list.
                if (res.code >= 200 && res.code < 400) {
                    if (!verifyResponse(res)) {
                        throw new SecurityException("Response integrity check failed.");
                    }
                }
                // Any reply, whatever its status, ends the loop; the second host is tried only
                // when the request itself threw.
                return res;
            } catch (SecurityException e) {
                // Rethrown at once so a failed integrity check does not fall through to the second
                // host.
                throw e;
            } catch (Exception e) {
                last = e;
            }
        }
        // إذا فشلت كل المحاولات، نرمي خطأ الشبكة الأصلي للواجهة لإظهار رسالة مناسبة
        throw sneakyThrow(last != null ? last : new Exception("Connection failed"));
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased, so the original exception is thrown unchanged; the
        // RuntimeException return type only lets callers write "throw sneakyThrow(...)" and never
        // produces a value.
        throw (T) thrown;
    }

    /**
     * يتحقق من سلامة الاستجابة: DNS hijacking / Man-in-the-Middle.
     * إذا كذّب الرد ملكية الـ account_id يُرفض الاتصال.
     */
    public static boolean verifyResponse(HttpResponse res) {
        // An empty body passes without header checks.
        if (res.body == null || res.body.length == 0)
            return true;
        try {
            // 1) التحقق من Digest (إن توفر)
            String digestStr = res.getHeader("Digest");
            if (digestStr == null)
                digestStr = res.getHeader("Keygen-Digest");
            // Only values starting with "sha-256=" are compared: the header must equal "sha-256="
            // plus the NO_WRAP Base64 of the body's SHA-256, after trimming; other digest formats
            // are skipped.
            if (digestStr != null && digestStr.startsWith("sha-256=")) {
                java.security.MessageDigest md = java.security.MessageDigest.getInstance("SHA-256");
                String digest = "sha-256=" + android.util.Base64.encodeToString(md.digest(res.body),
                        android.util.Base64.NO_WRAP);
                if (!digest.trim().equals(digestStr.trim()))
                    return false;
            }

            // 2) التحقق من ارتباط الرد بملكية الـ account_id (Signature sanity check)
            String sigStr = res.getHeader("Keygen-Signature");
            if (sigStr == null)
                sigStr = res.getHeader("X-Signature");
            // With a signature header, the result depends only on whether it contains
            // keyid="<account id>"; without either header, the response passes.
            if (sigStr != null) {
                // تأكيد وجود المفتاح العمومي (keyid) الخاص بحسابك المعتمد داخل الاستجابة
                return sigStr.contains("keyid=\"" + KEYGEN_ACCOUNT_ID + "\"");
            }
        } catch (Throwable ignored) {
        }
        // Also reached when hashing or header access throws, so those cases count as passing.
        return true;
    }

    public static boolean isExpired(String expiryStr) {
        // A null or blank expiry means the license does not expire.
        if (expiryStr == null || expiryStr.trim().isEmpty())
            return false;
        try {
            // Example: "2030-01-01T00:00:00.123Z" becomes "2030-01-01T00:00:00.123+0000", then the
            // fraction before the '+' is dropped, giving "2030-01-01T00:00:00+0000" for the
            // pattern below.
            String cleanExp = expiryStr.trim().replace("Z", "+0000");
            if (cleanExp.contains(".")) {
                // The fraction is removed only when a '+' follows it; any text that still fails to
                // parse ends in the catch and counts as not expired.
                int dotIdx = cleanExp.indexOf('.');
                int plusIdx = cleanExp.indexOf('+', dotIdx);
                if (plusIdx > 0)
                    cleanExp = cleanExp.substring(0, dotIdx) + cleanExp.substring(plusIdx);
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
            java.util.Date d = sdf.parse(cleanExp);
            if (d != null) {
                long now = System.currentTimeMillis();
                long expTime = d.getTime();
                // The expiry instant itself already counts as expired.
                return now >= expTime;
            }
        } catch (Throwable ignored) {
        }
        return false;

    }

    /**
     * Follows relationships.<relation>.data.id and returns "" when any level is missing.
     */
    public static String getRelationshipId(JSONObject resource, String relation) {
        if (resource != null) {
            JSONObject relationships = resource.optJSONObject("relationships");
            if (relationships != null) {
                JSONObject rel = relationships.optJSONObject(relation);
                if (rel != null) {
                    JSONObject data = rel.optJSONObject("data");
                    if (data != null) {
                        return data.optString("id", "");
                    }
                }
            }
        }
        return "";
    }

    /**
     * Returns null when nothing is wrong (or when given null); otherwise the first failure in the
     * order product, policy, suspended, expired. An empty relationship id skips that check.
     */
    public static LicenseResult checkScope(JSONObject dataAttrs) {
        if (dataAttrs == null)
            return null;
        String prodId = getRelationshipId(dataAttrs, "product");
        String polId = getRelationshipId(dataAttrs, "policy");
        if (!prodId.isEmpty() && !PRODUCT_ID.equals(prodId))
            return new LicenseResult(false, "PRODUCT_SCOPE_MISMATCH", getErrorMessage("PRODUCT_SCOPE_MISMATCH"));
        if (!polId.isEmpty() && !POLICY_IDS.containsKey(polId))
            return new LicenseResult(false, "POLICY_SCOPE_MISMATCH", getErrorMessage("POLICY_SCOPE_MISMATCH"));

        JSONObject attrs = dataAttrs.optJSONObject("attributes");
        if (attrs != null && attrs.optBoolean("suspended", false))
            return new LicenseResult(false, "SUSPENDED", getErrorMessage("SUSPENDED"));
        if (attrs != null && isExpired(attrs.optString("expiry", "")))
            return new LicenseResult(false, "EXPIRED", getErrorMessage("EXPIRED"));

        return null;
    }

    /**
     * Returns {status, machineId, count}: UNKNOWN for a non-200 reply or any exception (including
     * a network failure or a null body), NONE for an empty list, MATCHED with the id of the
     * machine whose fingerprint equals the given one, otherwise OTHER_MACHINE.
     */
    public static String[] checkMachine(String licenseKey, String fingerprint) {
        try {
            HttpResponse machRes = sendApiRequest("GET", "/machines", null, licenseKey);
            if (machRes.code != 200)
                return new String[] { "UNKNOWN", "", "0" };

            JSONObject machBody = new JSONObject(new String(machRes.body, Charset.forName("UTF-8")));
            JSONArray machines = machBody.optJSONArray("data");
            if (machines == null || machines.length() == 0)
                return new String[] { "NONE", "", "0" };

            // The count is the number of entries in this reply's data array, as a string.
            String currentCount = String.valueOf(machines.length());
            for (int i = 0; i < machines.length(); i++) {
                JSONObject mac = machines.getJSONObject(i);
                JSONObject attrs = mac.optJSONObject("attributes");
                String remoteFp = (attrs != null) ? attrs.optString("fingerprint", "") : "";
                if (fingerprint.equals(remoteFp))
                    return new String[] { "MATCHED", mac.optString("id", ""), currentCount };
            }
            return new String[] { "OTHER_MACHINE", "", currentCount };
        } catch (Throwable ignored) {
            return new String[] { "UNKNOWN", "", "0" };
        }
    }

    public static String getDeviceLimitMessage(int limit) {
        // Any limit of 1 or less, including 0, gets the single-device text; 2 gives "(2 Devices
        // Max)".
        if (limit <= 1) {
            return "هذا الترخيص مفعّل مسبقاً على جهاز آخر (مسموح بجهاز واحد فقط).\nAlready Activated on Another Device (1-Device Limit).";
        } else {
            return "بلغ هذا الترخيص الحد الأقصى للأجهزة المسموح بها (" + limit + " أجهزة).\nDevice Limit Reached (" + limit + " Devices Max).";
        }
    }

    public static String getErrorMessage(String code) {
        if ("NOT_FOUND".equals(code))
            return "مفتاح الترخيص غير صحيح.\nInvalid License Key.";
        if ("EXPIRED".equals(code))
            return "انتهت صلاحية هذا الترخيص.\nThis License Has Expired.";
        if ("SUSPENDED".equals(code))
            return "تم تعليق هذا الترخيص.\nThis License Has Been Suspended.";
        if ("BANNED".equals(code))
            return "تم حظر أو إلغاء هذا الترخيص.\nThis License Has Been Revoked.";
        if ("MACHINE_DELETED".equals(code) || "DEACTIVATED".equals(code))
            return "تم إلغاء تفعيل هذا الجهاز أو حذفه من لوحة التحكم. يرجى إعادة إدخال مفتاح الترخيص.\nThis device was removed from the license dashboard. Please re-enter your license key.";
        if ("FINGERPRINT_SCOPE_MISMATCH".equals(code) || "TOO_MANY_MACHINES".equals(code)
                || "MACHINE_LIMIT_EXCEEDED".equals(code))
            return "هذا الترخيص بلغ الحد الأقصى للأجهزة المسموح بها أو مفعّل على جهاز آخر.\nDevice Limit Reached or Activated on Another Device.";
        if ("PRODUCT_SCOPE_MISMATCH".equals(code) || "POLICY_SCOPE_MISMATCH".equals(code))
            return "هذا المفتاح لا يتبع منتج Sample App.\nProduct / Policy Mismatch.";
        if ("OVERDUE".equals(code))
            return "انتهت مهلة التحقق الدوري للترخيص.\nLicense Check-in Overdue.";
        // Unlisted codes get a generic text with the code embedded, e.g. "X" gives "License
        // Verification Failed (X)".
        return "فشل التحقق من الترخيص (" + code + ").\nLicense Verification Failed (" + code + ").";
    }
}
