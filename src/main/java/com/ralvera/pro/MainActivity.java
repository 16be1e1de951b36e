/*
 * Main screen activity that builds its whole view tree in code and wires it to listener objects
 * that receive the activity and call back into its public fields and methods. onCreate runs in a
 * fixed order: it installs a process-wide TLS socket factory, verifies an embedded record and
 * closes the screen if the check fails, picks the UI language, builds the views, fills their texts
 * and states, and then starts a background task and an update check. The public fields are the
 * state shared with those listeners. refreshTexts and refreshButtons re-apply language and licence
 * state, setCoordMode switches the coordinate entry layout, and setProgressFraction drives the progress
 * bar.
 */
package com.ralvera.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONObject;

import app.map.ActivateClickListener;
import app.map.ActionTask;
import app.map.ActivityTouchListener;
import app.map.AppState;
import app.map.ChainedTrustManager;
import app.map.DelegatingSslSocketFactory;
import app.map.EditTextLongClickListener;
import app.map.ElevationUtils;
import app.map.HttpUtils;
import app.map.ItemSelectedListener;
import app.map.LicenseManager;
import app.map.MainSpinnerListener;
import app.map.MenuClickListener;
import app.map.StyledSpinnerAdapter;
import app.map.TaskRunnable;
import app.map.Translations;
import app.map.UiUtils;
import app.map.UpdateChecker;
import app.map.ViewClickListener;
import app.map.ViewerClickListener;

/**
 * Main screen — Java Views controlled from onCreate().
 */
public class MainActivity extends Activity {

    // ── Views ──
    public LinearLayout root;
    /**
     * Public so the listener classes constructed with this activity can read and restyle them;
     * every one of these is assigned only in buildUI, so nothing may touch them before buildUI has
     * run.
     */
    public TextView subtitleTxt, sectionTxt, lbCoord, lbLat, lbLng, lbCombined, helpTxt, lbPreset, footerTxt, footerLink;
    public TextView statusTxt, progressPercent;
    public Button btnAuth, btnPinMap, btnLearn, btnDev, btnPrivacy, btnTerms;
    public Button btnModeLatLon, btnModeCombined;
    public Spinner uiLangSpinner, presetSpinner;
    public EditText latInput, lngInput, combinedInput;
    public Button btnGo, btnEarth, btnOpenSaved;
    /**
     * latLngRow and combinedRow are the two alternative coordinate entry rows: setCoordMode keeps
     * exactly one visible, and buildUI starts with combinedRow hidden to match latLngMode being
     * true.
     */
    public LinearLayout latLngRow, combinedRow, progressBar;
    /**
     * Child 0 of progressBar; setProgressFraction changes its layout weight against the empty child 1 to
     * show the filled fraction.
     */
    public View progressFill;

    // ── State ──
    public static final int REQ_DOC = 1001;
    /**
     * Request codes that onActivityResult compares against; REQ_DOC results start a file task,
     * REQ_UPDATE results drive the update dialog.
     */
    private static final int REQ_UPDATE = 4109;
    /**
     * Bound to the main looper so code running on background threads can post view updates back to
     * the UI thread through it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public String uiLanguageCode = "en";
    /**
     * True means separate latitude and longitude fields are shown; setCoordMode compares against
     * it and does nothing when the requested mode is already active.
     */
    public boolean latLngMode = true;
    public int presetIndex = 0;
    /**
     * Read by refreshTexts and refreshButtons to choose the "going" text over "ready" or "go";
     * this class never sets it, so whoever starts work must set it and then call the refresh
     * methods.
     */
    public boolean navigating = false;
    public AlertDialog authDialog = null;
    /**
     * Both ignore flags start true because adapters and selections are set from code during
     * construction; refreshTexts raises presetAdapterReady again before each programmatic
     * preset reselection.
     */
    public boolean pendingInit = true;
    public boolean presetAdapterReady = true;
    /**
     * When non-null, showLicenseGate appends it below the translated gate message, separated by a
     * blank line.
     */
    public String licenseError = null;


    // ── Ownership binding ──
    // onCreate decodes OWNERSHIP_XOR, checks its SHA-256 against
    // OWNERSHIP_SHA256 and closes the app on startup if they do not match.
    public static final String OWNERSHIP_XOR = "150d141f0867313b743b382618081b141e673b28393b343f222a2835261f171b1316673b28393b343f222a28351a3d373b333674393537260d1f1867322e2e2a296075752d2d2d743b28393b343f222a283574292a3b393f2619150a0308131d120e671b36367a08333d322e297a083f293f282c3f3e7a2e357a3b28393b343f222a28357a72313b743b3873";
    public static final String OWNERSHIP_B64 = "T1dORVI9a2EuYWJ8QlJBTkQ9YXJjYW5leHByb3xFTUFJTD1hcmNhbmV4cHJvQGdtYWlsLmNvbXxXRUI9aHR0cHM6Ly93d3cuYXJjYW5leHByby5zcGFjZXxDT1BZUklHSFQ9QWxsIFJpZ2h0cyBSZXNlcnZlZCB0byBhcmNhbmV4cHJvIChrYS5hYik=";
    /**
     * Lowercase hex of a SHA-256 digest, 64 characters, compared for exact equality with the
     * digest onCreate computes, so any case difference also fails the check.
     */
    public static final String OWNERSHIP_SHA256 = "b264c52cfcc60b7e29c468866eab99431eade0ade268b7f05ef407a4b09a698f";
    public static final String OWNERSHIP_EMAIL = "contact@examplebrand.example";
    public static final String OWNERSHIP_BRAND = "examplebrand";
    public static final String OWNERSHIP_ID = "xx.yy";
    public static final String OWNERSHIP_WEB = "https://www.examplebrand.example";


    // ═══════════════════════════════════════
    // LIFECYCLE
    // ═══════════════════════════════════════

    @Override public void onCreate(Bundle s) {
        // The TLS setup is guarded by a class-level lock and a null check, so only the first
        // activity creation in the process installs HttpUtils.socketFactory; later creations reuse
        // it.
        super.onCreate(s);
        Context app = getApplicationContext();
        // Shared TLS socket factory: system CAs chained with the bundled CA certificates
        synchronized (HttpUtils.class) {
            // Checked inside the lock so that two threads creating activities cannot both build a
            // factory.
            if (HttpUtils.socketFactory == null) {
                boolean installed = false;
                try {
                    // Initialising with a null KeyStore makes the factory use the platform's
                    // default trust store; the loop keeps the first X509TrustManager it returns,
                    // and systemTrust stays null if there is none.
                    TrustManagerFactory systemFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    systemFactory.init((KeyStore) null);
                    TrustManager[] systemManagers = systemFactory.getTrustManagers();
                    X509TrustManager systemTrust = null;
                    if (systemManagers != null) {
                        for (TrustManager tm : systemManagers) {
                            if (tm instanceof X509TrustManager) { systemTrust = (X509TrustManager) tm; break; }
                        }
                    }
                    // Raw resource whose stream is parsed as one or more X.509 certificates; the
                    // finally block closes it whether or not parsing succeeds.
                    InputStream in = app.getResources().openRawResource(R.raw.ca_bundle);
                    X509TrustManager bundledTrust = null;
                    try {
                        Collection<? extends Certificate> certs = CertificateFactory.getInstance("X.509").generateCertificates(in);
                        KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
                        // Loading with null arguments creates an empty in-memory store. Each
                        // certificate is added under a numbered alias so entries never overwrite
                        // each other: three certificates become ca_0, ca_1 and ca_2.
                        store.load(null, null);
                        Iterator<? extends Certificate> it = certs.iterator();
                        int n = 0;
                        while (it.hasNext()) {
                            store.setCertificateEntry("ca_" + n, it.next());
                            n++;
                        }
                        TrustManagerFactory bundledFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                        bundledFactory.init(store);
                        TrustManager[] bundledManagers = bundledFactory.getTrustManagers();
                        if (bundledManagers != null) {
                            for (TrustManager tm : bundledManagers) {
                                if (tm instanceof X509TrustManager) { bundledTrust = (X509TrustManager) tm; break; }
                            }
                        }
                    } finally {
                        try { in.close(); } catch (Throwable ignore) {}
                    }
                    // Either trust manager may be null here if its factory returned no
                    // X509TrustManager; both are handed to the chained manager as they are.
                    ChainedTrustManager chained = new ChainedTrustManager(systemTrust, bundledTrust);
                    SSLContext ctx = SSLContext.getInstance("TLS");
                    ctx.init(null, new TrustManager[]{chained}, null);
                    // Any throw anywhere above skips this line and leaves installed false, which
                    // selects the fallback below.
                    HttpUtils.socketFactory = new DelegatingSslSocketFactory(ctx.getSocketFactory());
                    installed = true;
                } catch (Throwable ignore) {}
                // Fallback: a TLS context initialised with null trust managers uses the platform
                // default trust, so connections still work without the bundled certificates; if
                // even this throws, socketFactory stays null.
                if (!installed) {
                    try {
                        SSLContext ctx = SSLContext.getInstance("TLS");
                        ctx.init(null, null, null);
                        HttpUtils.socketFactory = new DelegatingSslSocketFactory(ctx.getSocketFactory());
                    } catch (Throwable ignore) {}
                }
            }
        }
        // Stored in a static field so code elsewhere can use this activity's cache directory
        // without a Context.
        ElevationUtils.cacheDir = getCacheDir();
        String ownerId = Translations.OWNERSHIP_ID;
        String lang;
        try {
            // Decode the XOR'd ownership record (hex, key 0x5a) and verify it
            byte[] raw = new byte[140];
            // Reads the first 280 hex digits two at a time and XORs each byte with 0x5a, producing
            // 140 bytes. A shorter string makes substring throw, and a non-hex pair makes parseInt
            // throw; both land in the catch, which closes the screen.
            for (int k = 0; k < 280; k += 2) {
                raw[k / 2] = (byte) (Integer.parseInt(OWNERSHIP_XOR.substring(k, k + 2), 16) ^ 0x5a);
            }
            String owner = new String(raw, "UTF-8");
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(owner.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            // Masking with 0xff gives each signed byte its unsigned value before formatting, so
            // byte -1 prints as "ff" and byte 10 as "0a"; Locale.US keeps the digits ASCII on
            // every device locale.
            for (byte b : digest) hex.append(String.format(Locale.US, "%02x", b & 0xff));
            // A digest mismatch calls finish() and returns, so buildUI never runs and none of the
            // view fields get assigned.
            if (!OWNERSHIP_SHA256.equals(hex.toString())) {
                finish();
                return;
            }
            // Assigning here makes lang definitely assigned for the code below, and it is the
            // value kept if the locale lookup in the next block throws.
            lang = "en";
        } catch (Throwable e) {
            finish();
            return;
        }
        try {
            Locale locale = Locale.getDefault();
            // The device language goes through normalizeLanguage before it is used; on any throw
            // lang keeps "en".
            lang = Translations.normalizeLanguage(locale != null ? locale.getLanguage() : "en");
            // A language chosen in the spinner (ItemSelectedListener stores it) wins over the device's.
            lang = Translations.normalizeLanguage(getSharedPreferences("ralvera_ui_prefs", MODE_PRIVATE).getString("user_lang", lang));
        } catch (Throwable ignore) {}
        uiLanguageCode = lang;
        // Kept both on the activity and in AppState so that code without a reference to this
        // activity reads the same language.
        AppState.language = lang;
        // The order matters: refreshTexts and refreshButtons dereference views that buildUI
        // creates, so they must run after it.
        buildUI();
        refreshTexts();
        refreshButtons();
        // The timestamp is taken before the thread starts so that the onResume that follows
        // onCreate, usually within milliseconds, falls inside the 15-second window and does not
        // start a second task.
        lastLicenseCheck = System.currentTimeMillis();
        new Thread(new ActionTask(this, 0)).start();
        UpdateChecker.checkForUpdates(this, uiLanguageCode, true);
    }

    public long lastLicenseCheck = 0;

    @Override public void onResume() {
        super.onResume();
        // Runs on every resume with false as the last argument, while onCreate passes true.
        UpdateChecker.checkForUpdates(this, uiLanguageCode, false);
        // Re-run the background check on resume (debounce 15s)
        if (System.currentTimeMillis() - lastLicenseCheck > 15000) {
            lastLicenseCheck = System.currentTimeMillis();
            new Thread(new ActionTask(this, 0)).start();
        }
        // A pending value handed over through AppState is consumed once: it is cleared before
        // parsing so it is never applied twice, even if parsing fails.
        if (AppState.licenseInfo != null) {
            String info = AppState.licenseInfo;
            AppState.licenseInfo = null;
            try {
                double[] p = ElevationUtils.parseCoordinates(info);
                // Written to all three inputs with six decimals in Locale.US, so both entry modes
                // show the same point and a decimal comma never appears; a parse failure leaves
                // the fields untouched.
                latInput.setText(String.format(Locale.US, "%.6f", p[0]));
                lngInput.setText(String.format(Locale.US, "%.6f", p[1]));
                combinedInput.setText(String.format(Locale.US, "%.6f, %.6f", p[0], p[1]));
            } catch (Throwable ignore) {}
        }
    }




    // ═══════════════════════════════════════
    // BUILD UI
    // ═══════════════════════════════════════

    private void buildUI() {
        // Builds the full hierarchy: a top bar, a one-pixel divider, a weighted scroll area with
        // the coordinate card, actions, progress and image, and a footer. It is attached with
        // setContentView at the end. Labels are created empty, because refreshTexts and
        // refreshButtons fill them afterwards.
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFF080E1A);
        // Lets the root pad itself for the system bars so the top bar is not drawn underneath
        // them.
        root.setFitsSystemWindows(true);

        // ── TOP BAR — scrollable icons + language ──
        LinearLayout topBar = new LinearLayout(this);
        topBar.setOrientation(LinearLayout.VERTICAL);
        topBar.setBackgroundColor(0xFF0C1526);
        int tbPadH = UiUtils.dpToPx(this, 10), tbPadV = UiUtils.dpToPx(this, 8);
        topBar.setPadding(tbPadH, tbPadV, tbPadH, tbPadV);

        // Header row: icon + title + auth button + language
        LinearLayout headerRow = new LinearLayout(this);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);
        headerRow.setGravity(Gravity.CENTER_VERTICAL);
        // App icon
        ImageView iconView = new ImageView(this);
        iconView.setImageResource(R.drawable.ic_launcher);
        int iconPx = UiUtils.dpToPx(this, 32);
        headerRow.addView(iconView, UiUtils.createLayoutParams(iconPx,iconPx,0,0,0,UiUtils.dpToPx(this, 6),0));
        // Title  
        LinearLayout titleCol = new LinearLayout(this);
        titleCol.setOrientation(LinearLayout.VERTICAL);
        TextView titleTxt = UiUtils.createLabel(this, "EXAMPLE APP", 0xFFFFD700, 16, true);
        subtitleTxt = UiUtils.createLabel(this, "", 0xFFFBBF24, 10, true);
        titleCol.addView(titleTxt);
        titleCol.addView(subtitleTxt);
        // A width of 0 with weight 1 lets the title column take whatever horizontal space the
        // icon, licence button and spinner leave.
        headerRow.addView(titleCol, UiUtils.createLayoutParams(0,-2,1,0,0,0,0));
        // License button
        btnAuth = UiUtils.createButton(this, "", 0xFFFBBF24, 0xFF1E293B, 0xFF27354D, 0xFFF59E0B, 11, 6, 1);
        btnAuth.setOnClickListener(new MenuClickListener(this, 3));
        headerRow.addView(btnAuth, UiUtils.createLayoutParams(-2, UiUtils.dpToPx(this, 32), 0, 4,0,4,0));
        // Language dropdown
        uiLangSpinner = new Spinner(this);
        uiLangSpinner.setBackground(UiUtils.createRoundedDrawable(this, 0xFF162238, 0xFFF59E0B, 6, 1));
        // Display labels for the language spinner, kept in the same order as the codes in lc. The
        // two arrays must stay parallel, because the listener maps a selected position to lc by
        // index.
        String[] lo = {"\uD83C\uDDEC\uD83C\uDDE7 English (en)", "\uD83C\uDDF8\uD83C\uDDE6 \u0627\u0644\u0639\u0631\u0628\u064a\u0629 (ar)",
                "\uD83C\uDDEB\uD83C\uDDF7 Fran\u00e7ais (fr)", "\uD83C\uDDF9\uD83C\uDDF7 T\u00fcrk\u00e7e (tr)",
                "\uD83C\uDDEA\uD83C\uDDF8 Espa\u00f1ol (es)", "\uD83C\uDDF5\uD83C\uDDF9 Portugu\u00eas (pt)",
                "\uD83C\uDDE9\uD83C\uDDEA Deutsch (de)", "\uD83C\uDDF7\uD83C\uDDFA \u0420\u0443\u0441\u0441\u043a\u0438\u0439 (ru)",
                "\uD83C\uDDF7\uD83C\uDDF4 Rom\u00e2n\u0103 (ro)", "\uD83C\uDDEC\uD83C\uDDF7 \u0395\u03bb\u03bb\u03b7\u03bd\u03b9\u03ba\u03ac (el)",
                "\uD83C\uDDEE\uD83C\uDDF7 \u0641\u0627\u0631\u0633\u06cc (fa)"};
        String[] lc = {"en", "ar", "fr", "tr", "es", "pt", "de", "ru", "ro", "el", "fa"};
        StyledSpinnerAdapter langAd = new StyledSpinnerAdapter(this, this, lo, 0);
        uiLangSpinner.setAdapter(langAd);
        int li = 0;
        // Finds the position of the current language code; an unknown code leaves li at 0, the
        // first entry.
        for (int i = 0; i < lc.length; i++) if (lc[i].equals(uiLanguageCode)) { li = i; break; }
        // The final argument picks this listener's behaviour; the listener receives lc to turn
        // positions into codes.
        uiLangSpinner.setOnItemSelectedListener(new ItemSelectedListener(this, lc, 1));
        // Passing false for animate selects the entry without animation. The listener is already
        // attached, so the selection event this causes is the one pendingInit absorbs.
        uiLangSpinner.setSelection(li, false);
        headerRow.addView(uiLangSpinner, UiUtils.createLayoutParams(-2, UiUtils.dpToPx(this, 32), 0, 2,0,0,0));
        topBar.addView(headerRow);

        // Scrollable button row (Facebook, Instagram, portal, policy)
        HorizontalScrollView bbScroll = new HorizontalScrollView(this);
        bbScroll.setHorizontalScrollBarEnabled(false);
        LinearLayout bbRow = new LinearLayout(this);
        bbRow.setOrientation(LinearLayout.HORIZONTAL);
        // Add buttons with margins for scrolling
        int bbH = UiUtils.dpToPx(this, 30);
        int bM = UiUtils.dpToPx(this, 6);
        btnLearn = UiUtils.createButton(this, "", 0xFFFFFFFF, 0xFF1877F2, 0xFF145DBF, 0xFF60A5FA, 10, 6, 1);
        btnLearn.setOnClickListener(new MenuClickListener(this, 6));
        // Each of the four buttons in this row gets a MenuClickListener with its own index, and
        // the dispatch on that index lives in the listener. Only the last button has no right
        // margin, so the row ends flush when scrolled.
        bbRow.addView(btnLearn, UiUtils.createLayoutParams(-2,bbH, 0,0,bM,bM,0));
        btnDev = UiUtils.createButton(this, "", 0xFFFFFFFF, 0xFF16A34A, 0xFF15803D, 0xFF4ADE80, 10, 6, 1);
        btnDev.setOnClickListener(new MenuClickListener(this, 7));
        bbRow.addView(btnDev, UiUtils.createLayoutParams(-2,bbH, 0,0,bM,bM,0));
        btnPinMap = UiUtils.createButton(this, "", 0xFF080E1A, 0xFFFBBF24, 0xFFF59E0B, 0xFFFDE68A, 10, 6, 1);
        btnPinMap.setOnClickListener(new MenuClickListener(this, 8));
        bbRow.addView(btnPinMap, UiUtils.createLayoutParams(-2,bbH, 0,0,bM,bM,0));
        btnPrivacy = UiUtils.createButton(this, "", 0xFFFFFFFF, 0xFFDC2626, 0xFFB91C1C, 0xFFF87171, 10, 6, 1);
        btnPrivacy.setOnClickListener(new MenuClickListener(this, 9));
        bbRow.addView(btnPrivacy, UiUtils.createLayoutParams(-2,bbH, 0,0,bM,0,0));

        bbScroll.addView(bbRow);
        topBar.addView(bbScroll);
        root.addView(topBar);

        // ── Divider ──
        View divider = new View(this);
        divider.setBackgroundColor(0xFFF59E0B);
        // -1 is MATCH_PARENT, so the divider spans the full width with a height of one
        // density-independent pixel converted to pixels.
        root.addView(divider, new LinearLayout.LayoutParams(-1, UiUtils.dpToPx(this, 1)));

        // ── MAIN CONTENT — scrollable ──
        ScrollView contentScroll = new ScrollView(this);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int cPad = UiUtils.dpToPx(this, 10);
        content.setPadding(cPad, tbPadV, cPad, cPad);

        // Section label
        sectionTxt = UiUtils.createLabel(this, "", 0xFFFBBF24, 14, true);
        content.addView(sectionTxt, UiUtils.createLayoutParams(-1,-2,0,0,0,0,UiUtils.dpToPx(this, 6)));

        // ── Coordinate card ──
        LinearLayout coordCard = new LinearLayout(this);
        coordCard.setOrientation(LinearLayout.VERTICAL);
        coordCard.setBackground(UiUtils.createRoundedDrawable(this, 0xFF0F1B2E, 0xFF1E293B, 8, 1));
        coordCard.setPadding(cPad, cPad, cPad, cPad);

        // Mode toggle row
        LinearLayout modeRow = new LinearLayout(this);
        modeRow.setOrientation(LinearLayout.HORIZONTAL);
        modeRow.setGravity(Gravity.CENTER_VERTICAL);
        lbCoord = UiUtils.createLabel(this, "", 0xFFFBBF24, 12, true);
        modeRow.addView(lbCoord, UiUtils.createLayoutParams(0,-2,1,0,0,0,0));

        // Both mode buttons start in opposite styles; setCoordMode swaps their backgrounds and
        // text colours each time the mode changes.
        btnModeLatLon = UiUtils.createButton(this, "", 0xFFFBBF24, 0xFF090E1C, 0xFF162238, 0xFFF59E0B, 10, 5, 1);
        btnModeLatLon.setOnClickListener(new MenuClickListener(this, 10));
        modeRow.addView(btnModeLatLon, UiUtils.createLayoutParams(-2, UiUtils.dpToPx(this, 28), 0,2,0,4,0));

        btnModeCombined = UiUtils.createButton(this, "", 0xFF080E1A, 0xFFF59E0B, 0xFFD97706, 0xFFF59E0B, 10, 5, 1);
        btnModeCombined.setOnClickListener(new MenuClickListener(this, 0));
        modeRow.addView(btnModeCombined, UiUtils.createLayoutParams(-2, UiUtils.dpToPx(this, 28), 0,0,0,0,0));
        coordCard.addView(modeRow, UiUtils.createLayoutParams(-1,-2,0,0,0,0,UiUtils.dpToPx(this, 6)));

        // Lat/Lng row
        latLngRow = new LinearLayout(this);
        latLngRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout latCol = new LinearLayout(this);
        latCol.setOrientation(LinearLayout.VERTICAL);
        lbLat = UiUtils.createLabel(this, "", 0xFFFBBF24, 10, true);
        // All three coordinate inputs come from the same factory, so they share styling and
        // long-click behaviour.
        latInput = createCoordinateField();
        latCol.addView(lbLat);
        latCol.addView(latInput, UiUtils.createLayoutParams(-1, UiUtils.dpToPx(this, 38), 0,0,UiUtils.dpToPx(this, 3),0,0));
        LinearLayout lngCol = new LinearLayout(this);
        lngCol.setOrientation(LinearLayout.VERTICAL);
        lbLng = UiUtils.createLabel(this, "", 0xFFFBBF24, 10, true);
        lngInput = createCoordinateField();
        lngCol.addView(lbLng);
        lngCol.addView(lngInput, UiUtils.createLayoutParams(-1, UiUtils.dpToPx(this, 38), 0,0,UiUtils.dpToPx(this, 3),0,0));
        latLngRow.addView(latCol, UiUtils.createLayoutParams(0,-2,1,0,0,UiUtils.dpToPx(this, 4),0));
        latLngRow.addView(lngCol, UiUtils.createLayoutParams(0,-2,1, UiUtils.dpToPx(this, 4),0,0,0));
        coordCard.addView(latLngRow);

        // Combined row
        combinedRow = new LinearLayout(this);
        combinedRow.setOrientation(LinearLayout.VERTICAL);
        lbCombined = UiUtils.createLabel(this, "", 0xFFFBBF24, 10, true);
        combinedInput = createCoordinateField();
        combinedRow.addView(lbCombined);
        combinedRow.addView(combinedInput, UiUtils.createLayoutParams(-1, UiUtils.dpToPx(this, 38), 0,0,UiUtils.dpToPx(this, 3),0,0));
        // Hidden at build time to match the initial latLngMode of true.
        combinedRow.setVisibility(View.GONE);
        coordCard.addView(combinedRow);

        // Help text
        helpTxt = UiUtils.createLabel(this, "", 0xFFFBBF24, 9, false);
        coordCard.addView(helpTxt, UiUtils.createLayoutParams(-1,-2,0,0,UiUtils.dpToPx(this, 4),0,UiUtils.dpToPx(this, 8)));

        // Preset selector
        lbPreset = UiUtils.createLabel(this, "", 0xFF94A3B8, 11, true);
        coordCard.addView(lbPreset, UiUtils.createLayoutParams(-1,-2,0,0,0,0,UiUtils.dpToPx(this, 4)));
        presetSpinner = new Spinner(this);
        presetSpinner.setBackground(UiUtils.createRoundedDrawable(this, 0xFF1E293B, 0xFF64748B, 6, 1));
        // The preset spinner gets both a touch listener and a selection listener, each receiving
        // this activity; its adapter is only set later in refreshTexts.
        presetSpinner.setOnTouchListener(new ActivityTouchListener(this));
        presetSpinner.setOnItemSelectedListener(new MainSpinnerListener(this));
        coordCard.addView(presetSpinner, UiUtils.createLayoutParams(-1, UiUtils.dpToPx(this, 40),0,0,0,0,0));

        content.addView(coordCard);

        // ── GO button ──
        btnGo = UiUtils.createButton(this, "", 0xFFCBD5E1, 0xFF334155, 0xFF475569, 0xFF64748B, 14, 8, 1);
        btnGo.setOnClickListener(new MenuClickListener(this, 1));
        // Like the other action buttons, the GO button is built in its locked style;
        // refreshButtons restyles it based on AppState.licensed.
        content.addView(btnGo, UiUtils.createLayoutParams(-1, UiUtils.dpToPx(this, 46),0,0,UiUtils.dpToPx(this, 10),0,UiUtils.dpToPx(this, 6)));

        // ── Action row: Earth + Open Saved ──
        LinearLayout actionRow = new LinearLayout(this);
        actionRow.setOrientation(LinearLayout.HORIZONTAL);
        btnEarth = UiUtils.createButton(this, "", 0xFFCBD5E1, 0xFF334155, 0xFF475569, 0xFF64748B, 12, 8, 1);
        btnEarth.setOnClickListener(new MenuClickListener(this, 2));
        actionRow.addView(btnEarth, UiUtils.createLayoutParams(0,UiUtils.dpToPx(this, 44),1,0,0,UiUtils.dpToPx(this, 4),0));
        btnOpenSaved = UiUtils.createButton(this, "", 0xFFCBD5E1, 0xFF334155, 0xFF475569, 0xFF64748B, 12, 8, 1);
        btnOpenSaved.setOnClickListener(new MenuClickListener(this, 4));
        actionRow.addView(btnOpenSaved, UiUtils.createLayoutParams(0,UiUtils.dpToPx(this, 44),1,UiUtils.dpToPx(this, 4),0,0,0));
        content.addView(actionRow);

        // ── Progress bar ──
        progressBar = new LinearLayout(this);
        progressBar.setOrientation(LinearLayout.HORIZONTAL);
        progressBar.setBackground(UiUtils.createRoundedDrawable(this, 0xFF1E293B, 0, 4, 0));
        progressFill = new View(this);
        progressFill.setBackground(UiUtils.createRoundedDrawable(this, 0xFFF59E0B, 0, 4, 0));
        // The fill starts with weight 0 against the spacer's weight 1, so the bar shows 0%.
        // setProgressFraction relies on this child order: index 0 is the fill and index 1 is the spacer.
        progressBar.addView(progressFill, new LinearLayout.LayoutParams(0, -1, 0));
        View emptySpace = new View(this);
        progressBar.addView(emptySpace, new LinearLayout.LayoutParams(0, -1, 1));
        content.addView(progressBar, UiUtils.createLayoutParams(-1, UiUtils.dpToPx(this, 8),0,0,UiUtils.dpToPx(this, 10),0,UiUtils.dpToPx(this, 4)));

        // Progress text + status
        LinearLayout progTextRow = new LinearLayout(this);
        progTextRow.setOrientation(LinearLayout.HORIZONTAL);
        progressPercent = UiUtils.createLabel(this, "0%", 0xFFFBBF24, 11, true);
        statusTxt = UiUtils.createLabel(this, "", 0xFFFBBF24, 11, true);
        statusTxt.setGravity(Gravity.END);
        progTextRow.addView(progressPercent);
        progTextRow.addView(statusTxt, UiUtils.createLayoutParams(0,-2,1,0,0,0,0));
        content.addView(progTextRow);

        // ── MAP IMAGE at bottom ──
        FrameLayout mapFrame = new FrameLayout(this);
        ImageView mapImg = new ImageView(this);
        mapImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Load map image safely
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // inSampleSize 2 halves both dimensions and RGB_565 uses 2 bytes per pixel instead of
            // 4. A 2000x1000 source therefore decodes to 1000x500, about 1 MB instead of 8 MB. Any
            // decode failure leaves the image view empty.
            opts.inSampleSize = 2;
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap mapBmp = BitmapFactory.decodeResource(getResources(), R.drawable.collage, opts);
            if (mapBmp != null) mapImg.setImageBitmap(mapBmp);
        } catch (Throwable ignore) {}
        mapFrame.addView(mapImg, new FrameLayout.LayoutParams(-1, -1));

        // Map footer overlay
        TextView mapFooter = new TextView(this);
        mapFooter.setText("examplebrand  \u2022  www.examplebrand.example  \u2022  contact@examplebrand.example  \u2022  xx.yy");
        // An alpha of 0x16 out of 0xFF makes this overlay text barely visible over the image.
        mapFooter.setTextColor(0x16FFFFFF);
        mapFooter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        mapFooter.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams mfLp = new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        mfLp.setMargins(0,0,0,UiUtils.dpToPx(this, 6));
        mapFrame.addView(mapFooter, mfLp);

        content.addView(mapFrame, UiUtils.createLayoutParams(-1, UiUtils.dpToPx(this, 200), 0, 0,UiUtils.dpToPx(this, 10),0,0));

        contentScroll.addView(content);
        // Height 0 with weight 1 makes the scroll area fill all vertical space between the top bar
        // and the footer, which keeps the footer pinned to the bottom.
        root.addView(contentScroll, new LinearLayout.LayoutParams(-1, 0, 1));

        // ── FOOTER ──
        LinearLayout footer = new LinearLayout(this);
        footer.setOrientation(LinearLayout.VERTICAL);
        footer.setBackgroundColor(0xFF060B14);
        int fPad = UiUtils.dpToPx(this, 3);
        footer.setPadding(cPad, fPad, cPad, fPad);

        // Text is set here as well as in refreshTexts, so the footer is filled even before the
        // first refresh.
        footerTxt = UiUtils.createLabel(this, Translations.translate(uiLanguageCode, "footer_rights"), 0xFF94A3B8, 9, true);
        footerTxt.setGravity(Gravity.CENTER);
        footerTxt.setOnClickListener(new MenuClickListener(this, 5));
        footer.addView(footerTxt);

        footerLink = new TextView(this);
        footerLink.setText("examplebrand   \u2022   https://www.examplebrand.example   \u2022   contact@examplebrand.example   \u2022   xx.yy");
        footerLink.setTextColor(0x14FFFFFF);
        footerLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        footerLink.setGravity(Gravity.CENTER);
        footer.addView(footerLink);

        root.addView(footer, new LinearLayout.LayoutParams(-1, -2));

        setContentView(root);
    }

    /**
     * Builds a single-line, centred, monospace input with plain-text input type, so a combined
     * coordinate pair with a comma can be typed. The long-click listener is constructed with the
     * language code current at build time.
     */
    public final EditText createCoordinateField() {
        EditText f = new EditText(this);
        f.setTextColor(0xFFFBBF24);
        f.setHintTextColor(0xFFA16207);
        f.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        f.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        f.setGravity(Gravity.CENTER);
        f.setSingleLine(true);
        f.setInputType(InputType.TYPE_CLASS_TEXT);
        f.setBackground(UiUtils.createRoundedDrawable(this, 0xFF090E1C, 0xFFF59E0B, 5, 1));
        int fp = UiUtils.dpToPx(this, 6);
        f.setPadding(fp, fp, fp, fp);
        f.setOnLongClickListener(new EditTextLongClickListener(f, uiLanguageCode, this));
        return f;
    }

    // ═══════════════════════════════════════
    // REFRESH
    // ═══════════════════════════════════════

    public final void refreshTexts() {
        // Layout direction follows the language, so right-to-left languages mirror the whole
        // hierarchy under root.
        root.setLayoutDirection(Translations.isRtl(uiLanguageCode) ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        subtitleTxt.setText(Translations.translate(uiLanguageCode, "sub"));
        sectionTxt.setText(Translations.translate(uiLanguageCode, "sec"));
        lbCoord.setText(Translations.translate(uiLanguageCode, "lb_c"));
        btnModeLatLon.setText(Translations.translate(uiLanguageCode, "mode_1"));
        btnModeCombined.setText(Translations.translate(uiLanguageCode, "mode_2"));
        lbLat.setText(Translations.translate(uiLanguageCode, "lb_lat"));
        lbLng.setText(Translations.translate(uiLanguageCode, "lb_lon"));
        lbCombined.setText(Translations.translate(uiLanguageCode, "lb_comb"));
        latInput.setHint(Translations.translate(uiLanguageCode, "ph_lat"));
        lngInput.setHint(Translations.translate(uiLanguageCode, "ph_lon"));
        combinedInput.setHint(Translations.translate(uiLanguageCode, "ph_c"));
        // The tags carry the current language code, refreshed on every call, unlike the value
        // fixed into each long-click listener when the field was built.
        latInput.setTag(uiLanguageCode);
        lngInput.setTag(uiLanguageCode);
        combinedInput.setTag(uiLanguageCode);
        helpTxt.setText(Translations.translate(uiLanguageCode, "ht_c"));
        btnLearn.setText(Translations.translate(uiLanguageCode, "btn_fb"));
        btnDev.setText(Translations.translate(uiLanguageCode, "btn_ig"));
        btnPrivacy.setText(Translations.translate(uiLanguageCode, "btn_policy"));
        btnPinMap.setText(Translations.translate(uiLanguageCode, "btn_portal"));
        // The null check tolerates a call made before buildUI has created the footer.
        if (footerTxt != null) footerTxt.setText(Translations.translate(uiLanguageCode, "footer_rights"));
        statusTxt.setText(navigating ? Translations.translate(uiLanguageCode, "going") : Translations.translate(uiLanguageCode, "ready"));
        String[] pts = {Translations.translate(uiLanguageCode, "preset_1"), Translations.translate(uiLanguageCode, "preset_2")};
        // Raised just before the adapter is replaced and presetIndex is re-selected, because both
        // of those change the selection from code rather than from the user.
        presetAdapterReady = true;
        // A new adapter is built on every refresh because the two preset labels are translated
        // strings; the last argument differs from the language spinner's 0.
        StyledSpinnerAdapter pa = new StyledSpinnerAdapter(this, this, pts, 1);
        presetSpinner.setAdapter(pa);
        presetSpinner.setSelection(presetIndex);
    }

    /**
     * Starts from the lifetime label and changes it only when the licence file's policy_id matches
     * one of two identifiers. A null file, a missing field (read as "") or any exception while
     * reading therefore all give the lifetime label.
     */
    public final String getLicenseType() {
        String t = Translations.translate(uiLanguageCode, "lic_lifetime");
        try {
            JSONObject lic = LicenseManager.readLicenseFile(this);
            String pid = lic != null ? lic.optString("policy_id", "") : "";
            if ("YOUR_MONTHLY_POLICY_ID".equals(pid)) t = Translations.translate(uiLanguageCode, "lic_monthly");
            else if ("YOUR_ANNUAL_POLICY_ID".equals(pid)) t = Translations.translate(uiLanguageCode, "lic_annual");
        } catch (Throwable ig) {}
        return t;
    }

    public final void refreshButtons() {
        boolean lic = AppState.licensed;
        // Licensed users see their licence type on the button and unlicensed users see the
        // unlicensed label; colours and background follow the same flag.
        btnAuth.setText(lic ? getLicenseType() : Translations.translate(uiLanguageCode, "lic_unlicensed"));
        if (lic) {
            btnAuth.setTextColor(0xFF4ADE80);
            btnAuth.setBackground(UiUtils.createButtonBackground(this, 0xFF052E16, 0xFF064E3B, 0xFF22C55E, 6, 1));
        } else {
            btnAuth.setTextColor(0xFFFBBF24);
            btnAuth.setBackground(UiUtils.createButtonBackground(this, 0xFF1E293B, 0xFF27354D, 0xFFF59E0B, 6, 1));
        }

        if (lic) {
            lbPreset.setText(Translations.translate(uiLanguageCode, "preset_title"));
            lbPreset.setTextColor(0xFFFBBF24);
            presetSpinner.setBackground(UiUtils.createRoundedDrawable(this, 0xFF090E1C, 0xFFF59E0B, 6, 1));
            // While licensed, GO shows "going" while work runs; the unlicensed branch always
            // shows the lock prefix and ignores navigating.
            btnGo.setText(navigating ? Translations.translate(uiLanguageCode, "going") : Translations.translate(uiLanguageCode, "go"));
            btnGo.setTextColor(0xFF080E1A);
            btnGo.setBackground(UiUtils.createButtonBackground(this, 0xFFF59E0B, 0xFFD97706, 0xFFF59E0B, 8, 1));
            btnOpenSaved.setText(Translations.translate(uiLanguageCode, "btn_open_saved"));
            btnOpenSaved.setTextColor(0xFFFFFFFF);
            btnOpenSaved.setBackground(UiUtils.createButtonBackground(this, 0xFF0284C7, 0xFF0369A1, 0xFF38BDF8, 8, 1));
        } else {
            lbPreset.setText("\uD83D\uDD12 " + Translations.translate(uiLanguageCode, "preset_title"));
            lbPreset.setTextColor(0xFF94A3B8);
            presetSpinner.setBackground(UiUtils.createRoundedDrawable(this, 0xFF1E293B, 0xFF64748B, 6, 1));
            btnGo.setText("\uD83D\uDD12  " + Translations.translate(uiLanguageCode, "go"));
            btnGo.setTextColor(0xFFCBD5E1);
            btnGo.setBackground(UiUtils.createButtonBackground(this, 0xFF334155, 0xFF475569, 0xFF64748B, 8, 1));
            btnOpenSaved.setText("\uD83D\uDD12  " + Translations.translate(uiLanguageCode, "btn_open_saved"));
            btnOpenSaved.setTextColor(0xFFCBD5E1);
            btnOpenSaved.setBackground(UiUtils.createButtonBackground(this, 0xFF334155, 0xFF475569, 0xFF64748B, 8, 1));
        }
        btnEarth.setText(Translations.translate(uiLanguageCode, "btn_earth"));
        btnEarth.setTextColor(0xFFFFFFFF);
        btnEarth.setBackground(UiUtils.createButtonBackground(this, 0xFF0D9488, 0xFF0F766E, 0xFF2DD4BF, 8, 1));

        // getSelectedView can return null before the spinner has been laid out; the instanceof
        // test is false for null, so the colour is then simply not applied.
        View pv = presetSpinner.getSelectedView();
        if (pv instanceof TextView) ((TextView) pv).setTextColor(AppState.licensed ? 0xFFFBBF24 : 0xFF94A3B8);
    }

    // ═══════════════════════════════════════
    // LICENSE DIALOG
    // ═══════════════════════════════════════

    public final void showLicenseGate() {
        // Builds the gate message and delegates to showAuthDialog, which shows it in the red error
        // style because it is non-null.
        String msg = Translations.translate(uiLanguageCode, "lic_gate_msg");
        if (licenseError != null) msg = msg + "\n\n" + licenseError;
        showAuthDialog(msg);
    }

    public final void showAuthDialog(String errorMsg) {
        // Returns early while a dialog is already on screen, so repeated taps never stack dialogs.
        // A dismissed dialog fails isShowing, so a new one is built.
        if (authDialog != null && authDialog.isShowing()) return;

        LinearLayout dlgRoot = new LinearLayout(this);
        dlgRoot.setOrientation(LinearLayout.VERTICAL);
        dlgRoot.setBackgroundColor(0xFF080E1A);
        int pad = UiUtils.dpToPx(this, 16);
        dlgRoot.setPadding(pad, pad, pad, pad);

        TextView title = UiUtils.createLabel(this, "EXAMPLE APP \u2014 \u062a\u0641\u0639\u064a\u0644 \u0627\u0644\u062a\u0631\u062e\u064a\u0635 / License Activation", 0xFFFFD700, 15, true);
        title.setGravity(Gravity.CENTER);
        dlgRoot.addView(title);

        EditText licInput = new EditText(this);
        licInput.setHint("ARCXPRO...");
        licInput.setHintTextColor(0xFFA16207);
        licInput.setTextColor(0xFFFFD700);
        licInput.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
        licInput.setGravity(Gravity.CENTER);
        licInput.setSingleLine(true);
        licInput.setBackground(UiUtils.createRoundedDrawable(this, 0xFF090E1C, 0xFFF59E0B, 6, 1));
        int ep = UiUtils.dpToPx(this, 10);
        licInput.setPadding(ep, ep, ep, ep);
        dlgRoot.addView(licInput, UiUtils.createLayoutParams(-1, UiUtils.dpToPx(this, 44),0,0,UiUtils.dpToPx(this, 12),0,UiUtils.dpToPx(this, 8)));

        // Paste + Clear row
        LinearLayout btnRow = new LinearLayout(this);
        btnRow.setOrientation(LinearLayout.HORIZONTAL);
        Button btnPaste = UiUtils.createButton(this, "\uD83D\uDCCB \u0644\u0635\u0642 / Paste", 0xFFFFD700, 0xFF172645, 0xFF22355C, 0xFFF59E0B, 11, 6, 1);
        // Paste and Clear get different listener classes, each holding the input field and an
        // index.
        btnPaste.setOnClickListener(new ViewClickListener(this, licInput, 1));
        btnRow.addView(btnPaste, UiUtils.createLayoutParams(0,UiUtils.dpToPx(this, 36),1,0,0,UiUtils.dpToPx(this, 4),0));
        Button btnClear = UiUtils.createButton(this, "\u0645\u0633\u062d / Clear", 0xFFFBBF24, 0xFF0C1526, 0xFF172645, 0xFF1E293B, 11, 6, 1);
        btnClear.setOnClickListener(new ViewerClickListener(licInput, 6));
        btnRow.addView(btnClear, UiUtils.createLayoutParams(0,UiUtils.dpToPx(this, 36),1,UiUtils.dpToPx(this, 4),0,0,0));
        dlgRoot.addView(btnRow);

        // With no error message, a fixed default instruction is shown in amber; a non-null message
        // is shown in red.
        String statusMsg = errorMsg != null ? errorMsg : "\u0623\u062f\u062e\u0644 \u0645\u0641\u062a\u0627\u062d \u0627\u0644\u062a\u0631\u062e\u064a\u0635 \u0644\u062a\u0641\u0639\u064a\u0644 \u0627\u0644\u062a\u0637\u0628\u064a\u0642 \u0639\u0644\u0649 \u0647\u0630\u0627 \u0627\u0644\u062c\u0647\u0627\u0632.";
        int statusColor = errorMsg != null ? 0xFFEF4444 : 0xFFFBBF24;
        TextView statusLabel = UiUtils.createLabel(this, statusMsg, statusColor, 11, true);
        statusLabel.setGravity(Gravity.CENTER);
        dlgRoot.addView(statusLabel, UiUtils.createLayoutParams(-1,-2,0,0,UiUtils.dpToPx(this, 10),0,UiUtils.dpToPx(this, 10)));

        Button activateBtn = UiUtils.createButton(this, "\u26A1 \u062a\u0641\u0639\u064a\u0644 \u0627\u0644\u062a\u0631\u062e\u064a\u0635 / ACTIVATE", 0xFF080E1A, 0xFFF59E0B, 0xFFD97706, 0xFFF59E0B, 13, 8, 1);
        dlgRoot.addView(activateBtn, UiUtils.createLayoutParams(-1, UiUtils.dpToPx(this, 44),0,0,0,0,0));

        AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this);
        dlgBuilder.setView(dlgRoot);
        dlgBuilder.setNegativeButton(Translations.translate(uiLanguageCode, "close"), null);
        // The dialog is kept in authDialog so that the guard at the top of this method can see it
        // on later calls.
        authDialog = dlgBuilder.create();

        // If licensed, hide activation controls and just show the license type
        if (AppState.licensed) {
            licInput.setVisibility(View.GONE);
            btnRow.setVisibility(View.GONE);
            activateBtn.setVisibility(View.GONE);
            statusLabel.setText(getLicenseType());
            statusLabel.setTextColor(0xFF22C55E);
            statusLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }

        // The listener gets the input, status label, button and row, so it can read the key and
        // update those views while the dialog stays open.
        activateBtn.setOnClickListener(new ActivateClickListener(this, licInput, statusLabel, activateBtn, btnRow));
        authDialog.show();
    }




    // ═══════════════════════════════════════
    // INTERACTIONS
    // ═══════════════════════════════════════

    public final void setCoordMode(boolean latLng) {
        // Runs only on an actual mode change, so repeated taps on the active mode neither copy
        // text nor restyle the buttons.
        if (latLng != latLngMode) {
            latLngMode = latLng;
            if (!latLng) {
                String lat = latInput.getText().toString().trim();
                String lng = lngInput.getText().toString().trim();
                // Going to combined mode copies "lat, lng" only when both fields are non-empty
                // after trimming: "12.5" and " 3.25 " become "12.5, 3.25". Otherwise the combined
                // field keeps its old text.
                if (!lat.isEmpty() && !lng.isEmpty()) combinedInput.setText(lat + ", " + lng);
                latLngRow.setVisibility(View.GONE);
                combinedRow.setVisibility(View.VISIBLE);
                btnModeLatLon.setBackground(UiUtils.createButtonBackground(this, 0xFFF59E0B, 0xFFD97706, 0xFFF59E0B, 5, 1));
                btnModeLatLon.setTextColor(0xFF080E1A);
                btnModeCombined.setBackground(UiUtils.createButtonBackground(this, 0xFF090E1C, 0xFF162238, 0xFFF59E0B, 5, 1));
                btnModeCombined.setTextColor(0xFFFBBF24);
            } else {
                String c = combinedInput.getText().toString().trim();
                // Going back to separate fields parses the combined text and writes each value
                // with six decimals. An empty text or a parse failure leaves the latitude and
                // longitude fields unchanged, while the rows still switch.
                if (!c.isEmpty()) { try { double[] p = ElevationUtils.parseCoordinates(c);
                    latInput.setText(String.format(Locale.US,"%.6f",p[0]));
                    lngInput.setText(String.format(Locale.US,"%.6f",p[1]));
                } catch (Throwable ig){} }
                combinedRow.setVisibility(View.GONE);
                latLngRow.setVisibility(View.VISIBLE);
                btnModeCombined.setBackground(UiUtils.createButtonBackground(this, 0xFFF59E0B, 0xFFD97706, 0xFFF59E0B, 5, 1));
                btnModeCombined.setTextColor(0xFF080E1A);
                btnModeLatLon.setBackground(UiUtils.createButtonBackground(this, 0xFF090E1C, 0xFF162238, 0xFFF59E0B, 5, 1));
                btnModeLatLon.setTextColor(0xFFFBBF24);
            }
        }
    }

    /**
     * Clamps the fraction to [0, 1], because the two weights must stay non-negative. An input of
     * 0.456 gives the fill weight 0.456 and the spacer weight 0.544, so the fill takes 45.6% of
     * the width, and the label shows Math.round(45.6) = 46%. An input of 1.3 is clamped to 1 and
     * shows 100%.
     */
    public final void setProgressFraction(double fraction, String msg) {
        float f = (float) Math.max(0, Math.min(1, fraction));
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, -1, f);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, -1, 1 - f);
        progressBar.getChildAt(0).setLayoutParams(lp1);
        progressBar.getChildAt(1).setLayoutParams(lp2);
        progressPercent.setText(Math.round(f * 100) + "%");
        // A null msg updates only the bar and the percentage and keeps the current status text.
        if (msg != null) statusTxt.setText(msg);
    }


    /* The progress bar is always built; this brings it and its texts into view. */
    public final void showProgressPanel() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.requestRectangleOnScreen(new android.graphics.Rect(0, 0, progressBar.getWidth(), progressBar.getHeight()));
    }

    // IMPORT FILE / UPDATE RESULT
    // ═══════════════════════════════════════

    @Override public void onActivityResult(int code, int result, Intent data) {
        super.onActivityResult(code, result, data);
        String lang = uiLanguageCode;
        // Update results are handled first and end with a return. Any result other than RESULT_OK
        // sets forceCheck and shows the update dialog again; RESULT_OK dismisses it.
        if (code == REQ_UPDATE) {
            if (result != RESULT_OK) {
                UpdateChecker.forceCheck = true;
                UpdateChecker.showUpdateDialog(this, lang);
            } else {
                UpdateChecker.dismissDialog();
            }
            return;
        }
        // A picked document starts work only when the result is OK and carries a Uri;
        // cancellations and empty results are ignored. The bar jumps to 20% before the task starts
        // on its own thread.
        if (code == REQ_DOC && result == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            setProgressFraction(0.20, Translations.translate(uiLanguageCode, "going"));
            new Thread(new TaskRunnable(this, uri, 4)).start();
        }
    }
}
