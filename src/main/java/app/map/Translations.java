/*
 * Holds the app's on-screen text in eleven languages and answers lookups against it. A static
 * initializer fills one key-to-text map per language code when the class loads. English is written
 * out in full. Arabic is also written out on its own. Every other language starts as a copy of the
 * English map and overwrites only the keys it translates. Callers turn a raw locale tag into a
 * supported code with normalizeLanguage, fetch strings with translate (which falls back to English
 * and then to the key itself), and ask isRtl whether the code needs right-to-left layout.
 */
package app.map;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

/**
 * Localized UI strings for the supported languages, with key lookup and language-code normalization.
 */
public abstract class Translations {
    /**
     * Brand text. The same word is typed again inside every footer_rights value below, rather than
     * joined from this constant, so changing it here leaves the footers as they are. The
     * upper-case app_name values are also separate literals.
     */
    public static final String OWNERSHIP_BRAND = "examplebrand";
    /**
     * Short identifier that closes every footer_rights string, again as a repeated literal rather
     * than a reference to this field, so the two must be edited together.
     */
    public static final String OWNERSHIP_ID = "qx.zv";
    /**
     * Contact address that also appears inside each footer_rights string. The footers hold their
     * own copy of this text, so both places must change together.
     */
    public static final String OWNERSHIP_EMAIL = "contact@examplebrand.example";
    /**
     * Web address constant. The footers show only the host part, starting at www and without the
     * scheme, so a footer cannot be rebuilt from this field by plain concatenation.
     */
    public static final String OWNERSHIP_WEB = "https://www.examplebrand.example";
    /**
     * Base64 text ending in a padding character. No method in this class decodes or reads it, so
     * any consumer has to Base64-decode it itself before use.
     */
    public static final String OWNERSHIP_B64 = "T1dORVI9a2EuYWJ8QlJBTkQ9YXJjYW5leHByb3xFTUFJTD1hcmNhbmV4cHJvQGdtYWlsLmNvbXxXRUI9aHR0cHM6Ly93d3cuYXJjYW5leHByby5zcGFjZXxDT1BZUklHSFQ9QWxsIFJpZ2h0cyBSZXNlcnZlZCB0byBhcmNhbmV4cHJvIChrYS5hYik=";
    /**
     * Sixty-four lowercase hexadecimal digits, which is 32 bytes, the size of a SHA-256 digest. No
     * method in this class computes a hash or compares anything with it.
     */
    public static final String OWNERSHIP_SHA256 = "b264c52cfcc60b7e29c468866eab99431eade0ade268b7f05ef407a4b09a698f";

    /**
     * A run of lowercase hexadecimal digits, two per byte when read as bytes. This class holds no
     * key for it, and no method here turns it back into text.
     */
    public static final String OWNERSHIP_XOR = "150d141f0867313b743b382618081b141e673b28393b343f222a2835261f171b1316673b28393b343f222a28351a3d373b333674393537260d1f1867322e2e2a296075752d2d2d743b28393b343f222a283574292a3b393f2619150a0308131d120e671b36367a08333d322e297a083f293f282c3f3e7a2e357a3b28393b343f222a28357a72313b743b3873";

    /**
     * Bare two-letter codes that normalizeLanguage is allowed to return. The set must list exactly
     * the codes that get a map in the static block. A code here without a map makes translate
     * serve English. A map whose code is missing here is never reached through normalizeLanguage.
     */
    public static final HashSet<String> supportedLanguages = new HashSet<>(Arrays.asList("ar", "en", "fr", "tr", "es", "pt", "de", "ru", "ro", "el", "fa"));
    /**
     * Maps each language code to its key-to-text map and is filled once by the static block below.
     * Every value is its own HashMap: the copies for fr through fa share no structure with en, so
     * a put into one language never shows up in another. translate relies on the en entry being
     * present.
     */
    public static final HashMap<String, Map<String, String>> translationsByLanguage = new HashMap<>();

    static {
        // --- Arabic (ar) ---
        Map<String, String> ar = new HashMap<>();
        // Arabic is filled key by key into a fresh map. en does not exist yet at this point in the
        // block, so there is nothing to copy. Any key Arabic leaves out is still served, in
        // English, by translate's second lookup.
        ar.put("app_name", "EXAMPLEBRAND");
        ar.put("sub", "الاستشعار عن بعد");
        ar.put("footer_rights", "© جميع الحقوق محفوظة لـ examplebrand  •  www.examplebrand.example  •  contact@examplebrand.example  •  qx.zv");
        ar.put("earth_hist_lbl", "🕒 شريط التواريخ:");
        ar.put("earth_hist_live", "🌐 الحالي");
        ar.put("sec", "الإعدادات");
        ar.put("lb_c", "إحداثيات المركز");
        ar.put("mode_1", "🔗 معاً");
        ar.put("mode_2", "↔ منفصل");
        // The Arabic label keeps the English word in parentheses. A string that mixes
        // right-to-left and left-to-right text leaves its visual order to the bidirectional text
        // handling of whatever view shows it.
        ar.put("lb_lat", "خط العرض (Latitude)");
        ar.put("lb_lon", "خط الطول (Longitude)");
        ar.put("lb_comb", "خط العرض ، خط الطول");
        // Placeholder coordinates use ASCII digits, a dot as decimal separator and a comma between
        // latitude and longitude. All other languages inherit these three values from en
        // unchanged, so they read the same in all eleven maps.
        ar.put("ph_c", "41.008200, 28.978400");
        ar.put("ph_lat", "41.008200");
        ar.put("ph_lon", "28.978400");
        // Two notations of one point. 41°00'29.5" is 41 + 0/60 + 29.5/3600 = 41.008194, and
        // 28°58'42.2" is 28 + 58/60 + 42.2/3600 = 28.978389, both within about 0.00001 degree of
        // the decimal sample. The escaped quotes store a plain double quote after each seconds
        // value.
        ar.put("ht_c", "الصيغة: 41.008200, 28.978400  |  41°00'29.5\"N 28°58'42.2\"E");
        ar.put("preset_title", "اختر المساحة");
        // Only the Arabic, Russian and Persian maps replace the m² unit in the preset labels. The
        // other languages keep the English text, either inherited from the copy or typed again as
        // in French.
        ar.put("preset_1", "ANALYSIS 1  |  100 متر مربع");
        ar.put("preset_2", "ANALYSIS 2  |  200 متر مربع");
        ar.put("go", "⚡ تحليل");
        ar.put("going", "⏳ جاري التحليل...");
        ar.put("ready", "انتظار التحليل");
        ar.put("completed", "اكتمل التحليل");
        ar.put("menu_cut", "✂️ قص");
        ar.put("menu_copy", "📋 نسخ");
        ar.put("menu_paste", "📄 لصق");
        ar.put("menu_delete", "🗑️ حذف");
        ar.put("menu_select_all", "☑️ تحديد الكل");
        ar.put("ctx_menu", "خيارات");
        ar.put("ctx_use_coords", "🎯 اعتماد هذه الإحداثيات");
        ar.put("ctx_copy_coords", "📋 نسخ الإحداثيات");
        ar.put("ctx_paste_fly", "📄 لصق والانتقال للموقع");
        ar.put("ctx_pin_here", "📌 وضع دبوس هنا");
        ar.put("ctx_ruler_here", "📏 مسطرة من/إلى هنا");
        ar.put("ctx_reset_view", "🔄 إعادة ضبط العرض");
        ar.put("btn_earth", "🌍 الخريطة");
        ar.put("btn_open_saved", "📂 فتح نتيجة محفوظة");
        // The three licence strings begin with a check mark and lic_unlicensed with a key symbol.
        // They are fixed labels; this class holds no licence state and no rule for choosing among
        // them.
        ar.put("lic_lifetime", "✓ تم تفعيل ترخيص دائم");
        ar.put("lic_annual", "✓ تم تفعيل ترخيص سنوي (جهازين)");
        ar.put("lic_monthly", "✓ تم تفعيل ترخيص شهري");
        ar.put("lic_unlicensed", "🔑 تفعيل");
        // Every language sets its own lic_gate_msg, so none inherits it from English. Changing the
        // list of locked features means editing this key in all eleven maps, not just in en.
        ar.put("lic_gate_msg", "🔒 الخريطة التفاعلية مجانية للجميع؛ أدخل مفتاح الترخيص لتفعيل اختيار المساحة والتحليل وفتح النتائج المحفوظة.");
        ar.put("err_coords", "يرجى إدخال الإحداثيات بشكل صحيح.");
        ar.put("btn_policy", "سياسة الخصوصية");
        ar.put("btn_ig", "الدعم الفني (إنستغرام)");
        ar.put("btn_web", "الموقع الرسمي");
        ar.put("btn_fb", "الدعم الفني (فيسبوك)");
        ar.put("btn_portal", "🔑 بوابة المفتاح والحساب");
        ar.put("btn_tiktok", "حساب تيكتوك");
        ar.put("close", "إغلاق");
        ar.put("earth_title", "الخريطة (تحديد الأهداف والقياس)");
        ar.put("earth_search_ph", "ابحث: دولة، مدينة، أو إحداثيات...");
        ar.put("earth_search_btn", "🔍 بحث");
        ar.put("earth_pin_btn", "📌 وضع دبوس");
        ar.put("earth_ruler_btn", "📏 مسطرة (بالمتر)");
        ar.put("earth_clear_ruler", "🧹 مسح القياس");
        ar.put("earth_del_pins", "🗑️ حذف الدبابيس");
        ar.put("earth_copy", "📋 نسخ");
        ar.put("earth_send", "🎯 اعتماد الإحداثيات");
        ar.put("earth_kmz_in", "📥 استيراد KMZ");
        ar.put("earth_kmz_out", "📤 تصدير KMZ");
        ar.put("earth_kmz_panel", "📂 ملفات KMZ");
        ar.put("gps_wait", "GPS: جاري التحديد...");
        // Holds a %.0f conversion, so the text must go through a java.util.Formatter call such as
        // String.format with one numeric argument. Shown raw, the placeholder appears literally.
        // With 7.6 the number part reads ±8m. No other value in the file contains a percent sign.
        ar.put("gps_approx", "تقريبي (شبكة) ±%.0fm · انتظار الأقمار");
        ar.put("gps_off", "GPS: مغلق");
        ar.put("gps_enable_msg", "يرجى تفعيل خدمة الموقع (GPS) على هاتفك لتحديد موقعك بدقة.");
        ar.put("gps_open_settings", "فتح إعدادات GPS");
        ar.put("gps_calib_btn", "ضبط+");
        ar.put("gps_calib_set", "📍 معايرة مكاني الدقيق على العلامة (+)");
        ar.put("gps_calib_clear", "🔄 إلغاء المعايرة (GPS الخام)");
        ar.put("gps_calib_done", "تم تثبيت موقعك الدقيق على علامة + — سيتحرك معك خطوة بخطوة");
        ar.put("gps_calib_cleared", "تم إلغاء المعايرة والعودة إلى إحداثيات GPS الخام");
        ar.put("gps_calib_need_loc", "يرجى انتظار التقاط إشارة الموقع أولاً");
        ar.put("gps_calib_tag", "معاير");
        ar.put("upd_title", "تحديث إلزامي متوفر");
        // The product name is typed into the sentence instead of being taken from app_name, so a
        // rename means editing upd_msg in every language as well.
        ar.put("upd_msg", "يتوفر إصدار جديد من EXAMPLEBRAND على Google Play يتضمن تحسينات مهمة. يجب التحديث الآن للاستمرار.");
        ar.put("upd_btn", "تحديث الآن");
        ar.put("upd_exit", "إغلاق التطبيق");
        // Each of the four layer labels carries an emoji and a name. The Arabic satellite and
        // terrain labels keep the English name in parentheses.
        ar.put("layer_sat", "🛰️ قمر صناعي (Satellite)");
        ar.put("layer_hyb", "🗺️ قمر صناعي + أسماء المدن");
        ar.put("layer_ter", "⛰️ تضاريس (Terrain)");
        ar.put("layer_osm", "🛣️ شوارع (OSM)");
        ar.put("studio_title", "نافذة النتائج النهائية والتعديل");
        ar.put("st_del", "🗑️ حذف");
        ar.put("st_copy", "📋 نسخ");
        ar.put("st_paste", "📄 لصق");
        ar.put("st_undo", "↩️ تراجع");
        ar.put("st_ruler", "📏 مسطرة (بالمتر)");
        ar.put("st_pin", "📌 دبوس إحداثيات");
        ar.put("st_3d", "🧊 ثلاثي الأبعاد");
        ar.put("st_reset", "🔄 إعادة ضبط");
        ar.put("st_save_arx", "💾 حفظ المشروع");
        ar.put("st_save_kmz", "🌍 حفظ/مشاركة KMZ");
        ar.put("st_earth", "🌍 الخريطة");
        // Each language's st_hint has three parts separated by a vertical bar and each v3d_hint
        // has two, in the same order as English, so the parts line up across languages.
        ar.put("st_hint", "اسحب النتيجة لتحريكها | اصبعين للتكبير | انقر للتحديد");
        ar.put("v3d_title", "عارض النتائج ثلاثي الأبعاد (3D)");
        ar.put("v3d_surf", "سطح ثلاثي الأبعاد");
        ar.put("v3d_wire", "رادار ثلاثي الأبعاد شفاف");
        ar.put("v3d_inv", "🔄 عكس العمق");
        ar.put("v3d_ruler", "📏 مسطرة (بالمتر)");
        ar.put("v3d_depth", "العمق / الارتفاع:");
        ar.put("v3d_save", "💾 حفظ PNG");
        ar.put("v3d_hint", "اسحب للدوران 360° | اصبعين للتكبير والتبعيد");
        // Stores the map object itself, not a copy, so the entry translate reads is exactly the
        // map filled above.
        translationsByLanguage.put("ar", ar);

        // --- English (en) ---
        Map<String, String> en = new HashMap<>();
        // English holds the complete key set. It is the fallback for every other language, both
        // through the copies taken below and through translate's second lookup. A key meant to
        // work in every language has to be added here first.
        en.put("app_name", "EXAMPLEBRAND");
        en.put("sub", "Remote Sensing");
        en.put("footer_rights", "© All Rights Reserved to examplebrand  •  www.examplebrand.example  •  contact@examplebrand.example  •  qx.zv");
        en.put("earth_hist_lbl", "🕒 Historical Dates:");
        en.put("earth_hist_live", "🌐 Live");
        en.put("sec", "Settings");
        en.put("lb_c", "Center Coordinates");
        en.put("mode_1", "🔗 Combined");
        en.put("mode_2", "↔ Lat / Lon");
        en.put("lb_lat", "Latitude");
        en.put("lb_lon", "Longitude");
        en.put("lb_comb", "Latitude, Longitude");
        en.put("ph_c", "41.008200, 28.978400");
        en.put("ph_lat", "41.008200");
        en.put("ph_lon", "28.978400");
        // The tr and fr maps never set ht_c, so their users see this English sentence, including
        // the word Format, through the copied value.
        en.put("ht_c", "Format: 41.008200, 28.978400  |  41°00'29.5\"N 28°58'42.2\"E");
        en.put("preset_title", "SELECT AREA");
        en.put("preset_1", "ANALYSIS 1  |  100 m²");
        en.put("preset_2", "ANALYSIS 2  |  200 m²");
        // go and going are the idle and busy labels of the same action. Every language sets both,
        // so the pair never mixes two languages.
        en.put("go", "⚡ Analyze");
        en.put("going", "⏳ Analyzing...");
        en.put("ready", "Ready to Analyze");
        en.put("completed", "Analysis Complete");
        en.put("menu_cut", "✂️ Cut");
        en.put("menu_copy", "📋 Copy");
        en.put("menu_paste", "📄 Paste");
        en.put("menu_delete", "🗑️ Delete");
        en.put("menu_select_all", "☑️ Select All");
        en.put("ctx_menu", "Options");
        en.put("ctx_use_coords", "🎯 Use These Coords");
        en.put("ctx_copy_coords", "📋 Copy Coords");
        en.put("ctx_paste_fly", "📄 Paste & Fly Here");
        en.put("ctx_pin_here", "📌 Place Pin Here");
        en.put("ctx_ruler_here", "📏 Ruler Point Here");
        en.put("ctx_reset_view", "🔄 Reset View");
        en.put("btn_earth", "🌍 Map");
        en.put("btn_open_saved", "📂 Open Saved Result");
        en.put("lic_lifetime", "✓ Lifetime License Activated");
        en.put("lic_annual", "✓ Annual License Activated (2 Devices)");
        en.put("lic_monthly", "✓ Monthly License Activated");
        en.put("lic_unlicensed", "🔑 Activate");
        en.put("lic_gate_msg", "🔒 The Interactive Map is free to use; enter a license key to unlock Area selection, Analysis, and Open Saved Result.");
        en.put("err_coords", "Please enter valid coordinates.");
        en.put("btn_policy", "Privacy Policy");
        en.put("btn_ig", "Support (Instagram)");
        en.put("btn_web", "Official Website");
        en.put("btn_fb", "Support (Facebook)");
        en.put("btn_portal", "🔑 Key & Account Portal");
        en.put("btn_tiktok", "Official TikTok");
        en.put("close", "Close");
        en.put("earth_title", "Map (Locate & Measure)");
        en.put("earth_search_ph", "Search city, place, or coords...");
        en.put("earth_search_btn", "🔍 Search");
        en.put("earth_pin_btn", "📌 Place Pin");
        en.put("earth_ruler_btn", "📏 Ruler (Meters)");
        en.put("earth_clear_ruler", "🧹 Clear Ruler");
        en.put("earth_del_pins", "🗑️ Delete Pins");
        en.put("earth_copy", "📋 Copy");
        en.put("earth_send", "🎯 Use Coords");
        en.put("earth_kmz_in", "📥 Import KMZ");
        en.put("earth_kmz_out", "📤 Export KMZ");
        en.put("earth_kmz_panel", "📂 KMZ Files");
        en.put("gps_wait", "GPS: Locating...");
        // Worked example: String.format with this text and 12.5 gives Approx (Net) ±13m · Waiting
        // GNSS, because Formatter rounds %.0f half up. An argument of 0.4 gives ±0m.
        en.put("gps_approx", "Approx (Net) ±%.0fm · Waiting GNSS");
        en.put("gps_off", "GPS: Off");
        en.put("gps_enable_msg", "Please enable GPS / Location Services on your device for accurate live positioning.");
        en.put("gps_open_settings", "Location Settings");
        en.put("gps_calib_btn", "Set+");
        en.put("gps_calib_set", "📍 Calibrate Exact Position on +");
        en.put("gps_calib_clear", "🔄 Clear Calibration (Raw GPS)");
        en.put("gps_calib_done", "Exact position calibrated onto + — live steps now track from here");
        en.put("gps_calib_cleared", "Calibration cleared — showing raw GNSS position");
        en.put("gps_calib_need_loc", "Wait for initial location signal first");
        en.put("gps_calib_tag", "Cal");
        // upd_title, upd_msg, upd_btn and upd_exit make up one dialog's text. Every language sets
        // all four, so none of them falls back to English.
        en.put("upd_title", "Mandatory Update Available");
        en.put("upd_msg", "A newer version of EXAMPLEBRAND is available on Google Play. You must update now to continue using the app.");
        en.put("upd_btn", "Update Now");
        en.put("upd_exit", "Exit App");
        en.put("layer_sat", "🛰️ Satellite");
        en.put("layer_hyb", "🗺️ Hybrid (Sat + Labels)");
        en.put("layer_ter", "⛰️ Terrain");
        en.put("layer_osm", "🛣️ Streets (OSM)");
        en.put("studio_title", "Final Results, Export & Editing");
        en.put("st_del", "🗑️ Delete");
        en.put("st_copy", "📋 Copy");
        en.put("st_paste", "📄 Paste");
        en.put("st_undo", "↩️ Undo");
        en.put("st_ruler", "📏 Ruler (m)");
        en.put("st_pin", "📌 Coord Pin");
        en.put("st_3d", "🧊 3D Viewer");
        en.put("st_reset", "🔄 Reset");
        en.put("st_save_arx", "💾 Save Project");
        en.put("st_save_kmz", "🌍 Save KMZ");
        en.put("st_earth", "🌍 Map");
        en.put("st_hint", "Drag map to move | Pinch to zoom | Tap to select");
        en.put("v3d_title", "3D Results Viewer");
        en.put("v3d_surf", "3D Surface (2.clr)");
        en.put("v3d_wire", "3D X-Ray Radar");
        en.put("v3d_inv", "🔄 Invert Depth");
        en.put("v3d_ruler", "📏 Ruler (m)");
        en.put("v3d_depth", "Depth / Height:");
        en.put("v3d_save", "💾 Save PNG");
        en.put("v3d_hint", "Drag to rotate 360° | Pinch to zoom");
        // en must be stored and fully filled before the blocks below run, because each of them
        // starts with new HashMap<>(en). Moving a language block above this point would copy a
        // partial map. Keys added to en after a copy is taken never reach that copy.
        translationsByLanguage.put("en", en);

        // --- French (fr) ---
        Map<String, String> fr = new HashMap<>(en);
        // French starts as a snapshot of English and overrides most keys. Keys it leaves unset,
        // such as lb_lat, lb_lon, lb_comb, the ph_ placeholders, ht_c and app_name, keep the
        // English text inside the copy, so translate finds them on its first lookup.
        fr.put("sub", "Télédétection");
        // Each footer joins its parts with bullets set between double spaces. Only the leading
        // rights phrase is translated; the rest is identical in all eleven languages.
        fr.put("footer_rights", "© Tous droits réservés à examplebrand  •  www.examplebrand.example  •  contact@examplebrand.example  •  qx.zv");
        fr.put("earth_hist_lbl", "🕒 Dates Historiques :");
        fr.put("earth_hist_live", "🌐 Actuel");
        fr.put("sec", "Paramètres");
        fr.put("lb_c", "Coordonnées centrales");
        fr.put("mode_1", "🔗 Combiné");
        fr.put("mode_2", "↔ Lat / Lon");
        fr.put("preset_title", "CHOISIR LA ZONE");
        // These two values match the English ones character for character, so the French map would
        // hold the same text without these puts.
        fr.put("preset_1", "ANALYSIS 1  |  100 m²");
        fr.put("preset_2", "ANALYSIS 2  |  200 m²");
        fr.put("go", "⚡ Analyser");
        fr.put("going", "⏳ Analyse en cours...");
        fr.put("ready", "Prêt pour l'analyse");
        fr.put("completed", "Analyse terminée");
        fr.put("btn_earth", "🌍 Carte");
        fr.put("btn_open_saved", "📂 Ouvrir Résultat");
        fr.put("lic_lifetime", "✓ Licence Permanente Activée");
        fr.put("lic_annual", "✓ Licence Annuelle Activée (2 App.)");
        fr.put("lic_monthly", "✓ Licence Mensuelle Activée");
        fr.put("lic_unlicensed", "🔑 Activer");
        fr.put("lic_gate_msg", "🔒 La carte interactive est gratuite ; saisissez une clé de licence pour déverrouiller la zone, l'analyse et les résultats.");
        fr.put("err_coords", "Veuillez saisir des coordonnées valides.");
        fr.put("btn_policy", "Politique de Confidentialité");
        fr.put("btn_ig", "Support (Instagram)");
        fr.put("btn_web", "Site Officiel");
        fr.put("btn_fb", "Support (Facebook)");
        fr.put("btn_portal", "🔑 Portail Clé & Compte");
        fr.put("btn_tiktok", "TikTok Officiel");
        fr.put("close", "Fermer");
        fr.put("earth_title", "Carte (Localiser & Mesurer)");
        fr.put("earth_search_ph", "Rechercher ville, lieu ou coords...");
        fr.put("earth_search_btn", "🔍 Chercher");
        fr.put("earth_pin_btn", "📌 Placer Épingle");
        fr.put("earth_ruler_btn", "📏 Règle (Mètres)");
        fr.put("earth_clear_ruler", "🧹 Effacer Règle");
        fr.put("earth_del_pins", "🗑️ Supprimer Épingles");
        fr.put("earth_copy", "📋 Copier");
        fr.put("earth_send", "🎯 Utiliser Coords");
        fr.put("earth_kmz_in", "📥 Importer KMZ");
        fr.put("earth_kmz_out", "📤 Exporter KMZ");
        fr.put("earth_kmz_panel", "📂 Fichiers KMZ");
        fr.put("ctx_use_coords", "🎯 Utiliser ces Coords");
        fr.put("ctx_copy_coords", "📋 Copier Coords");
        fr.put("ctx_paste_fly", "📄 Coller & Aller");
        fr.put("ctx_pin_here", "📌 Épingle ici");
        fr.put("ctx_ruler_here", "📏 Point Règle ici");
        fr.put("ctx_reset_view", "🔄 Réinitialiser vue");
        fr.put("gps_wait", "GPS : Localisation...");
        // Unlike en, the French text drops the (Net) qualifier but keeps the %.0f slot and the m
        // unit, so it takes the same single numeric argument.
        fr.put("gps_approx", "Approx ±%.0fm · Attente satellites");
        fr.put("gps_off", "GPS : Désactivé");
        fr.put("gps_enable_msg", "Veuillez activer le GPS sur votre appareil pour afficher votre position précise.");
        fr.put("gps_open_settings", "Paramètres GPS");
        fr.put("gps_calib_btn", "Cal+");
        fr.put("gps_calib_set", "📍 Calibrer ma position exacte sur +");
        fr.put("gps_calib_clear", "🔄 Effacer la calibration (GPS brut)");
        fr.put("gps_calib_done", "Position exacte calibrée sur +");
        fr.put("gps_calib_cleared", "Calibration supprimée — GPS brut restauré");
        fr.put("gps_calib_need_loc", "Veuillez attendre le premier signal");
        fr.put("gps_calib_tag", "Cal");
        fr.put("upd_title", "Mise à jour obligatoire");
        fr.put("upd_msg", "Une nouvelle version d'EXAMPLEBRAND est disponible sur Google Play. Vous devez mettre à jour pour continuer.");
        fr.put("upd_btn", "Mettre à jour");
        fr.put("upd_exit", "Quitter");
        fr.put("layer_sat", "🛰️ Satellite");
        fr.put("layer_hyb", "🗺️ Hybride");
        fr.put("layer_ter", "⛰️ Relief");
        fr.put("layer_osm", "🛣️ Rues (OSM)");
        fr.put("studio_title", "Résultats Finaux & Édition");
        fr.put("st_del", "🗑️ Supprimer");
        fr.put("st_copy", "📋 Copier");
        fr.put("st_paste", "📄 Coller");
        fr.put("st_undo", "↩️ Annuler");
        fr.put("st_ruler", "📏 Règle (m)");
        fr.put("st_pin", "📌 Épingle");
        fr.put("st_3d", "🧊 Vue 3D");
        fr.put("st_reset", "🔄 Réinitialiser");
        fr.put("st_save_arx", "💾 Enregistrer");
        fr.put("st_save_kmz", "🌍 Exporter KMZ");
        fr.put("st_earth", "🌍 Carte");
        fr.put("st_hint", "Glisser pour déplacer | Pincer pour zoomer | Appuyer pour sélectionner");
        fr.put("v3d_title", "Vue 3D Interactive");
        fr.put("v3d_surf", "Surface 3D (2.clr)");
        fr.put("v3d_wire", "Radar 3D Transparent");
        fr.put("v3d_inv", "🔄 Inverser Profondeur");
        fr.put("v3d_ruler", "📏 Règle (m)");
        fr.put("v3d_depth", "Profondeur :");
        fr.put("v3d_save", "💾 Enregistrer PNG");
        fr.put("v3d_hint", "Glisser pour pivoter 360° | Pincer pour zoomer");
        fr.put("menu_cut", "✂️ Couper");
        fr.put("menu_copy", "📋 Copier");
        fr.put("menu_paste", "📄 Coller");
        fr.put("menu_delete", "🗑️ Supprimer");
        fr.put("menu_select_all", "☑️ Tout sélectionner");
        fr.put("ctx_menu", "Options");
        translationsByLanguage.put("fr", fr);

        // --- Turkish (tr) ---
        Map<String, String> tr = new HashMap<>(en);
        // Turkish is also a copy of English. It does not set ht_c, the ph_ placeholders or the two
        // preset labels, so those come through in English.
        tr.put("sub", "Uzaktan Algılama");
        tr.put("footer_rights", "© Tüm Hakları examplebrand'ya Aittir  •  www.examplebrand.example  •  contact@examplebrand.example  •  qx.zv");
        tr.put("earth_hist_lbl", "🕒 Tarihsel Harita:");
        tr.put("earth_hist_live", "🌐 Güncel");
        tr.put("sec", "Ayarlar");
        tr.put("lb_c", "Merkez Koordinatları");
        tr.put("mode_1", "🔗 Birleşik");
        tr.put("mode_2", "↔ Enl / Boy");
        tr.put("lb_lat", "Enlem");
        tr.put("lb_lon", "Boylam");
        tr.put("lb_comb", "Enlem, Boylam");
        // Upper-case titles are stored already cased, including the dotted capital İ. No case
        // conversion runs on these values, so the device's default locale cannot alter them.
        tr.put("preset_title", "ALAN SEÇİN");
        tr.put("go", "⚡ Analiz Et");
        tr.put("going", "⏳ Analiz ediliyor...");
        tr.put("ready", "Analize Hazır");
        tr.put("completed", "Analiz Tamamlandı");
        tr.put("menu_cut", "✂️ Kes");
        tr.put("menu_copy", "📋 Kopyala");
        tr.put("menu_paste", "📄 Yapıştır");
        tr.put("menu_delete", "🗑️ Sil");
        tr.put("menu_select_all", "☑️ Tümünü Seç");
        tr.put("ctx_menu", "Seçenekler");
        tr.put("btn_earth", "🌍 Harita");
        tr.put("btn_open_saved", "📂 Kayıtlı Sonuç");
        tr.put("lic_lifetime", "✓ Ömür Boyu Lisans Etkin");
        tr.put("lic_annual", "✓ Yıllık Lisans Etkin (2 Cihaz)");
        tr.put("lic_monthly", "✓ Aylık Lisans Etkin");
        tr.put("lic_unlicensed", "🔑 Etkinleştir");
        tr.put("lic_gate_msg", "🔒 Etkileşimli harita ücretsizdir; alan seçimi, analiz ve kayıtlı sonuçlar için lisans anahtarı girin.");
        tr.put("err_coords", "Lütfen geçerli koordinatları girin.");
        tr.put("btn_policy", "Gizlilik Politikası");
        tr.put("btn_ig", "Destek (Instagram)");
        tr.put("btn_web", "Resmi Web Sitemiz");
        tr.put("btn_fb", "Destek (Facebook)");
        tr.put("btn_portal", "🔑 Anahtar ve Hesap Portalı");
        tr.put("btn_tiktok", "Resmi TikTok");
        tr.put("close", "Kapat");
        tr.put("earth_title", "Harita (Konum & Ölçüm)");
        tr.put("earth_search_ph", "Şehir, yer veya koordinat ara...");
        tr.put("earth_search_btn", "🔍 Ara");
        tr.put("earth_pin_btn", "📌 İğne Koy");
        tr.put("earth_ruler_btn", "📏 Cetvel (Metre)");
        tr.put("earth_clear_ruler", "🧹 Cetveli Sil");
        tr.put("earth_del_pins", "🗑️ İğneleri Sil");
        tr.put("earth_copy", "📋 Kopyala");
        tr.put("earth_send", "🎯 Kullan");
        tr.put("earth_kmz_in", "📥 KMZ İçe Aktar");
        tr.put("earth_kmz_out", "📤 KMZ Dışa Aktar");
        tr.put("earth_kmz_panel", "📂 KMZ Dosyaları");
        tr.put("ctx_use_coords", "🎯 Bu Koordinatları Kullan");
        tr.put("ctx_copy_coords", "📋 Koordinat Kopyala");
        tr.put("ctx_paste_fly", "📄 Yapıştır ve Git");
        tr.put("ctx_pin_here", "📌 Buraya İğne Koy");
        tr.put("ctx_ruler_here", "📏 Buradan Ölç");
        tr.put("ctx_reset_view", "🔄 Görünümü Sıfırla");
        tr.put("gps_wait", "GPS: Konum alınıyor...");
        tr.put("gps_approx", "Yaklaşık ±%.0fm · Uydu bekleniyor");
        tr.put("gps_off", "GPS: Kapalı");
        tr.put("gps_enable_msg", "Doğru canlı konum için lütfen cihazınızda GPS / Konum servisini açın.");
        tr.put("gps_open_settings", "Konum Ayarları");
        tr.put("gps_calib_btn", "Ayar+");
        tr.put("gps_calib_set", "📍 Gerçek Konumu + İşaretine Ayarla");
        tr.put("gps_calib_clear", "🔄 Kalibrasyonu Temizle");
        tr.put("gps_calib_done", "Tam konum + üzerine kalibre edildi");
        tr.put("gps_calib_cleared", "Kalibrasyon temizlendi");
        tr.put("gps_calib_need_loc", "Önce ilk konum sinyali bekleniyor");
        tr.put("gps_calib_tag", "Kal");
        tr.put("upd_title", "Zorunlu Güncelleme");
        tr.put("upd_msg", "Google Play'de EXAMPLEBRAND'nun yeni bir sürümü mevcut. Devam etmek için şimdi güncellemelisiniz.");
        tr.put("upd_btn", "Şimdi Güncelle");
        tr.put("upd_exit", "Çıkış");
        tr.put("layer_sat", "🛰️ Uydu");
        tr.put("layer_hyb", "🗺️ Hibrit");
        tr.put("layer_ter", "⛰️ Arazi");
        tr.put("layer_osm", "🛣️ Sokaklar (OSM)");
        tr.put("studio_title", "Sonuçlar ve Düzenleme");
        tr.put("st_del", "🗑️ Sil");
        tr.put("st_copy", "📋 Kopyala");
        tr.put("st_paste", "📄 Yapıştır");
        tr.put("st_undo", "↩️ Geri Al");
        tr.put("st_ruler", "📏 Cetvel (m)");
        tr.put("st_pin", "📌 İğne");
        tr.put("st_3d", "🧊 3B Görünüm");
        tr.put("st_reset", "🔄 Sıfırla");
        tr.put("st_save_arx", "💾 Kaydet");
        tr.put("st_save_kmz", "🌍 KMZ Kaydet");
        tr.put("st_earth", "🌍 Harita");
        tr.put("st_hint", "Taşımak için sürükleyin | Yakınlaştırmak için sıkıştırın | Seçmek için dokunun");
        tr.put("v3d_title", "3B Sonuç Görüntüleyici");
        tr.put("v3d_surf", "3B Yüzey (2.clr)");
        tr.put("v3d_wire", "3B Şeffaf Radar");
        tr.put("v3d_inv", "🔄 Derinliği Ters Çevir");
        tr.put("v3d_ruler", "📏 Cetvel (m)");
        tr.put("v3d_depth", "Derinlik:");
        tr.put("v3d_save", "💾 PNG Kaydet");
        tr.put("v3d_hint", "360° döndürmek için sürükleyin | Yakınlaştırmak için sıkıştırın");
        translationsByLanguage.put("tr", tr);

        // --- Spanish (es) ---
        Map<String, String> es = new HashMap<>(en);
        // Spanish is copied from English. It sets ht_c and the lat/lon labels but not the preset
        // labels or the ph_ placeholders, which stay English.
        es.put("sub", "Teledetección");
        es.put("footer_rights", "© Todos los derechos reservados a examplebrand  •  www.examplebrand.example  •  contact@examplebrand.example  •  qx.zv");
        es.put("earth_hist_lbl", "🕒 Fechas Históricas:");
        es.put("earth_hist_live", "🌐 Actual");
        es.put("sec", "Configuración");
        es.put("lb_c", "Coordenadas Centrales");
        es.put("mode_1", "🔗 Combinado");
        es.put("mode_2", "↔ Lat / Lon");
        es.put("lb_lat", "Latitud");
        es.put("lb_lon", "Longitud");
        es.put("lb_comb", "Latitud, Longitud");
        es.put("ht_c", "Formato: 41.008200, 28.978400  |  41°00'29.5\"N 28°58'42.2\"E");
        es.put("preset_title", "SELECCIONAR ÁREA");
        es.put("go", "⚡ Analizar");
        es.put("going", "⏳ Analizando...");
        es.put("ready", "Listo para Analizar");
        es.put("completed", "Análisis Completo");
        es.put("menu_cut", "✂️ Cortar");
        es.put("menu_copy", "📋 Copiar");
        es.put("menu_paste", "📄 Pegar");
        es.put("menu_delete", "🗑️ Eliminar");
        es.put("menu_select_all", "☑️ Seleccionar todo");
        es.put("ctx_menu", "Opciones");
        es.put("ctx_use_coords", "🎯 Usar estas Coords");
        es.put("ctx_copy_coords", "📋 Copiar Coords");
        es.put("ctx_paste_fly", "📄 Pegar e Ir Aquí");
        es.put("ctx_pin_here", "📌 Colocar Pin Aquí");
        es.put("ctx_ruler_here", "📏 Medir Aquí");
        es.put("ctx_reset_view", "🔄 Restablecer Vista");
        es.put("btn_earth", "🌍 Mapa");
        es.put("btn_open_saved", "📂 Abrir Guardado");
        es.put("lic_lifetime", "✓ Licencia Permanente Activada");
        es.put("lic_annual", "✓ Licencia Anual Activada (2 Equipos)");
        es.put("lic_monthly", "✓ Licencia Mensual Activada");
        es.put("lic_unlicensed", "🔑 Activar");
        es.put("lic_gate_msg", "🔒 El mapa interactivo es gratuito; ingresa una clave de licencia para desbloquear área, análisis y archivos.");
        es.put("err_coords", "Por favor ingresa coordenadas válidas.");
        es.put("btn_policy", "Política de Privacidad");
        es.put("btn_ig", "Soporte (Instagram)");
        es.put("btn_web", "Sitio Web Oficial");
        es.put("btn_fb", "Soporte (Facebook)");
        es.put("btn_portal", "🔑 Portal de Clave y Cuenta");
        es.put("btn_tiktok", "TikTok Oficial");
        es.put("close", "Cerrar");
        es.put("earth_title", "Mapa (Ubicar y Medir)");
        es.put("earth_search_ph", "Buscar ciudad, lugar o coords...");
        es.put("earth_search_btn", "🔍 Buscar");
        es.put("earth_pin_btn", "📌 Poner Pin");
        es.put("earth_ruler_btn", "📏 Regla (Metros)");
        es.put("earth_clear_ruler", "🧹 Borrar Regla");
        es.put("earth_del_pins", "🗑️ Borrar Pines");
        es.put("earth_copy", "📋 Copiar");
        es.put("earth_send", "🎯 Usar Coords");
        es.put("earth_kmz_in", "📥 Importar KMZ");
        es.put("earth_kmz_out", "📤 Exportar KMZ");
        es.put("earth_kmz_panel", "📂 Archivos KMZ");
        es.put("gps_wait", "GPS: Buscando...");
        es.put("gps_approx", "Aprox ±%.0fm · Esperando GNSS");
        es.put("gps_off", "GPS: Desactivado");
        es.put("gps_enable_msg", "Activa el GPS en tu dispositivo para ver tu posición exacta en vivo.");
        es.put("gps_open_settings", "Ajustes GPS");
        es.put("gps_calib_btn", "Ajust+");
        es.put("gps_calib_set", "📍 Calibrar posición exacta en +");
        es.put("gps_calib_clear", "🔄 Borrar calibración");
        es.put("gps_calib_done", "Posición exacta calibrada en +");
        es.put("gps_calib_cleared", "Calibración borrada — GPS normal");
        es.put("gps_calib_need_loc", "Espera la señal de ubicación primero");
        es.put("gps_calib_tag", "Cal");
        es.put("upd_title", "Actualización Obligatoria");
        es.put("upd_msg", "Hay una nueva versión de EXAMPLEBRAND en Google Play. Debes actualizar ahora para continuar.");
        es.put("upd_btn", "Actualizar Ahora");
        es.put("upd_exit", "Salir");
        es.put("layer_sat", "🛰️ Satélite");
        es.put("layer_hyb", "🗺️ Híbrido");
        es.put("layer_ter", "⛰️ Relieve");
        es.put("layer_osm", "🛣️ Calles (OSM)");
        es.put("studio_title", "Resultados Finales y Edición");
        es.put("st_del", "🗑️ Eliminar");
        es.put("st_copy", "📋 Copiar");
        es.put("st_paste", "📄 Pegar");
        es.put("st_undo", "↩️ Deshacer");
        es.put("st_ruler", "📏 Regla (m)");
        es.put("st_pin", "📌 Pin Coord.");
        es.put("st_3d", "🧊 Vista 3D");
        es.put("st_reset", "🔄 Reiniciar");
        es.put("st_save_arx", "💾 Guardar Proyecto");
        es.put("st_save_kmz", "🌍 Guardar KMZ");
        es.put("st_earth", "🌍 Mapa");
        es.put("st_hint", "Arrastra para mover | Pellizca para zoom | Toca para seleccionar");
        es.put("v3d_title", "Visor de Resultados 3D");
        es.put("v3d_surf", "Superficie 3D (2.clr)");
        es.put("v3d_wire", "Radar 3D Rayos X");
        es.put("v3d_inv", "🔄 Invertir Profundidad");
        es.put("v3d_ruler", "📏 Regla (m)");
        es.put("v3d_depth", "Profundidad:");
        es.put("v3d_save", "💾 Guardar PNG");
        es.put("v3d_hint", "Arrastra para girar 360° | Pellizca para zoom");
        translationsByLanguage.put("es", es);

        // --- Portuguese (pt) ---
        Map<String, String> pt = new HashMap<>(en);
        // Portuguese follows the Spanish pattern: copied from English, with ht_c and the lat/lon
        // labels set and the preset labels and ph_ placeholders inherited.
        pt.put("sub", "Sensoriamento Remoto");
        pt.put("footer_rights", "© Todos os direitos reservados a examplebrand  •  www.examplebrand.example  •  contact@examplebrand.example  •  qx.zv");
        pt.put("earth_hist_lbl", "🕒 Datas Históricas:");
        pt.put("earth_hist_live", "🌐 Atual");
        pt.put("sec", "Configurações");
        pt.put("lb_c", "Coordenadas Centrais");
        pt.put("mode_1", "🔗 Combinado");
        pt.put("mode_2", "↔ Lat / Lon");
        pt.put("lb_lat", "Latitude");
        pt.put("lb_lon", "Longitude");
        pt.put("lb_comb", "Latitude, Longitude");
        pt.put("ht_c", "Formato: 41.008200, 28.978400  |  41°00'29.5\"N 28°58'42.2\"E");
        pt.put("preset_title", "ESCOLHER ÁREA");
        pt.put("go", "⚡ Analisar");
        pt.put("going", "⏳ Analisando...");
        pt.put("ready", "Pronto para Analisar");
        pt.put("completed", "Análise Concluída");
        pt.put("menu_cut", "✂️ Recortar");
        pt.put("menu_copy", "📋 Copiar");
        pt.put("menu_paste", "📄 Colar");
        pt.put("menu_delete", "🗑️ Excluir");
        pt.put("menu_select_all", "☑️ Selecionar Tudo");
        pt.put("ctx_menu", "Opções");
        pt.put("ctx_use_coords", "🎯 Usar Estas Coords");
        pt.put("ctx_copy_coords", "📋 Copiar Coords");
        pt.put("ctx_paste_fly", "📄 Colar e Ir");
        pt.put("ctx_pin_here", "📌 Fixar Pino Aqui");
        pt.put("ctx_ruler_here", "📏 Régua Aqui");
        pt.put("ctx_reset_view", "🔄 Redefinir Visão");
        pt.put("btn_earth", "🌍 Mapa");
        pt.put("btn_open_saved", "📂 Abrir Salvo");
        pt.put("lic_lifetime", "✓ Licença Vitalícia Ativada");
        pt.put("lic_annual", "✓ Licença Anual Ativada (2 Disp.)");
        pt.put("lic_monthly", "✓ Licença Mensal Ativada");
        pt.put("lic_unlicensed", "🔑 Ativar");
        pt.put("lic_gate_msg", "🔒 O mapa interativo é gratuito; insira uma chave de licença para desbloquear área, análise e resultados.");
        pt.put("err_coords", "Por favor insira coordenadas válidas.");
        pt.put("btn_policy", "Política de Privacidade");
        pt.put("btn_ig", "Suporte (Instagram)");
        pt.put("btn_web", "Site Oficial");
        pt.put("btn_fb", "Suporte (Facebook)");
        pt.put("btn_portal", "🔑 Portal de Chave e Conta");
        pt.put("btn_tiktok", "TikTok Oficial");
        pt.put("close", "Fechar");
        pt.put("earth_title", "Mapa (Localizar e Medir)");
        pt.put("earth_search_ph", "Buscar cidade, local ou coords...");
        pt.put("earth_search_btn", "🔍 Buscar");
        pt.put("earth_pin_btn", "📌 Pôr Pino");
        pt.put("earth_ruler_btn", "📏 Régua (Metros)");
        pt.put("earth_clear_ruler", "🧹 Limpar Régua");
        pt.put("earth_del_pins", "🗑️ Apagar Pinos");
        pt.put("earth_copy", "📋 Copiar");
        pt.put("earth_send", "🎯 Usar Coords");
        pt.put("earth_kmz_in", "📥 Importar KMZ");
        pt.put("earth_kmz_out", "📤 Exportar KMZ");
        pt.put("earth_kmz_panel", "📂 Arquivos KMZ");
        pt.put("gps_wait", "GPS: Localizando...");
        pt.put("gps_approx", "Aprox ±%.0fm · Aguardando GNSS");
        pt.put("gps_off", "GPS: Desligado");
        pt.put("gps_enable_msg", "Ative o GPS no seu dispositivo para posicionamento preciso ao vivo.");
        pt.put("gps_open_settings", "Ajustes GPS");
        pt.put("gps_calib_btn", "Ajust+");
        pt.put("gps_calib_set", "📍 Calibrar posição exata em +");
        pt.put("gps_calib_clear", "🔄 Limpar calibração");
        pt.put("gps_calib_done", "Posição exata calibrada em +");
        pt.put("gps_calib_cleared", "Calibração removida — GPS bruto");
        pt.put("gps_calib_need_loc", "Aguarde primeiro o sinal de localização");
        pt.put("gps_calib_tag", "Cal");
        pt.put("upd_title", "Atualização Obrigatória");
        pt.put("upd_msg", "Uma nova versão do EXAMPLEBRAND está disponível no Google Play. Atualize agora para continuar.");
        pt.put("upd_btn", "Atualizar Agora");
        pt.put("upd_exit", "Sair");
        pt.put("layer_sat", "🛰️ Satélite");
        pt.put("layer_hyb", "🗺️ Híbrido");
        pt.put("layer_ter", "⛰️ Terreno");
        pt.put("layer_osm", "🛣️ Ruas (OSM)");
        pt.put("studio_title", "Resultados Finais e Edição");
        pt.put("st_del", "🗑️ Excluir");
        pt.put("st_copy", "📋 Copiar");
        pt.put("st_paste", "📄 Colar");
        pt.put("st_undo", "↩️ Desfazer");
        pt.put("st_ruler", "📏 Régua (m)");
        pt.put("st_pin", "📌 Pino Coord.");
        pt.put("st_3d", "🧊 Vista 3D");
        pt.put("st_reset", "🔄 Redefinir");
        pt.put("st_save_arx", "💾 Salvar Projeto");
        pt.put("st_save_kmz", "🌍 Salvar KMZ");
        pt.put("st_earth", "🌍 Mapa");
        pt.put("st_hint", "Arraste para mover | Pinça para zoom | Toque para selecionar");
        pt.put("v3d_title", "Visualizador de Resultados 3D");
        pt.put("v3d_surf", "Superfície 3D (2.clr)");
        pt.put("v3d_wire", "Radar 3D Transparente");
        pt.put("v3d_inv", "🔄 Inverter Profundidade");
        pt.put("v3d_ruler", "📏 Régua (m)");
        pt.put("v3d_depth", "Profundidade:");
        pt.put("v3d_save", "💾 Salvar PNG");
        pt.put("v3d_hint", "Arraste para girar 360° | Pinça para zoom");
        translationsByLanguage.put("pt", pt);

        // --- German (de) ---
        Map<String, String> de = new HashMap<>(en);
        // German is copied from English and sets the same keys as Spanish and Portuguese, leaving
        // the preset labels and ph_ placeholders in English.
        de.put("sub", "Fernerkundung");
        de.put("footer_rights", "© Alle Rechte vorbehalten für examplebrand  •  www.examplebrand.example  •  contact@examplebrand.example  •  qx.zv");
        de.put("earth_hist_lbl", "🕒 Historische Karten:");
        de.put("earth_hist_live", "🌐 Aktuell");
        de.put("sec", "Einstellungen");
        de.put("lb_c", "Zentralkoordinaten");
        de.put("mode_1", "🔗 Kombiniert");
        // The longest mode_2 label in the file. Whatever control shows it receives far more text
        // than the Lat / Lon used by several other languages.
        de.put("mode_2", "↔ Breitengrad / Längengrad");
        de.put("lb_lat", "Breitengrad (Lat)");
        de.put("lb_lon", "Längengrad (Lon)");
        de.put("lb_comb", "Breitengrad, Längengrad");
        de.put("ht_c", "Format: 41.008200, 28.978400  |  41°00'29.5\"N 28°58'42.2\"E");
        de.put("preset_title", "FLÄCHE WÄHLEN");
        de.put("go", "⚡ Analysieren");
        de.put("going", "⏳ Analyse läuft...");
        de.put("ready", "Bereit zur Analyse");
        de.put("completed", "Analyse Abgeschlossen");
        de.put("menu_cut", "✂️ Ausschneiden");
        de.put("menu_copy", "📋 Kopieren");
        de.put("menu_paste", "📄 Einfügen");
        de.put("menu_delete", "🗑️ Löschen");
        de.put("menu_select_all", "☑️ Alles auswählen");
        de.put("ctx_menu", "Optionen");
        de.put("ctx_use_coords", "🎯 Koordinaten nutzen");
        de.put("ctx_copy_coords", "📋 Coords kopieren");
        de.put("ctx_paste_fly", "📄 Einfügen & Fliegen");
        de.put("ctx_pin_here", "📌 Pin hier setzen");
        de.put("ctx_ruler_here", "📏 Linealpunkt hier");
        de.put("ctx_reset_view", "🔄 Ansicht zurücksetzen");
        de.put("btn_earth", "🌍 Karte");
        de.put("btn_open_saved", "📂 Ergebnis öffnen");
        de.put("lic_lifetime", "✓ Dauerlizenz Aktiviert");
        de.put("lic_annual", "✓ Jahreslizenz Aktiviert (2 Geräte)");
        de.put("lic_monthly", "✓ Monatslizenz Aktiviert");
        de.put("lic_unlicensed", "🔑 Aktivieren");
        de.put("lic_gate_msg", "🔒 Die Karte ist kostenlos; gib einen Lizenzschlüssel ein, um Bereich, Analyse und Ergebnisse freizuschalten.");
        de.put("err_coords", "Bitte gültige Koordinaten eingeben.");
        de.put("btn_policy", "Datenschutz");
        de.put("btn_ig", "Support (Instagram)");
        de.put("btn_web", "Offizielle Webseite");
        de.put("btn_fb", "Support (Facebook)");
        de.put("btn_portal", "🔑 Schlüssel- & Kontoportal");
        de.put("btn_tiktok", "Offizielles TikTok");
        de.put("close", "Schließen");
        de.put("earth_title", "Karte (Orten & Messen)");
        de.put("earth_search_ph", "Stadt, Ort oder Koords suchen...");
        de.put("earth_search_btn", "🔍 Suchen");
        de.put("earth_pin_btn", "📌 Pin setzen");
        de.put("earth_ruler_btn", "📏 Lineal (Meter)");
        de.put("earth_clear_ruler", "🧹 Lineal löschen");
        de.put("earth_del_pins", "🗑️ Pins löschen");
        de.put("earth_copy", "📋 Kopieren");
        de.put("earth_send", "🎯 Coords nutzen");
        de.put("earth_kmz_in", "📥 KMZ Import");
        de.put("earth_kmz_out", "📤 KMZ Export");
        de.put("earth_kmz_panel", "📂 KMZ-Dateien");
        de.put("gps_wait", "GPS: Ortung...");
        de.put("gps_approx", "Ungef. ±%.0fm · Warte auf GNSS");
        de.put("gps_off", "GPS: Aus");
        de.put("gps_enable_msg", "Bitte aktiviere GPS auf deinem Gerät für eine genaue Live-Ortung.");
        de.put("gps_open_settings", "GPS-Einstellungen");
        de.put("gps_calib_btn", "Kal+");
        de.put("gps_calib_set", "📍 Genaue Position auf + kalibrieren");
        de.put("gps_calib_clear", "🔄 Kalibrierung löschen");
        de.put("gps_calib_done", "Position genau auf + kalibriert");
        de.put("gps_calib_cleared", "Kalibrierung gelöscht — Roh-GPS");
        de.put("gps_calib_need_loc", "Warte zuerst auf ein Ortungssignal");
        de.put("gps_calib_tag", "Kal");
        de.put("upd_title", "Pflicht-Update verfügbar");
        de.put("upd_msg", "Eine neue Version von EXAMPLEBRAND ist bei Google Play verfügbar. Bitte jetzt aktualisieren.");
        de.put("upd_btn", "Jetzt aktualisieren");
        de.put("upd_exit", "Beenden");
        de.put("layer_sat", "🛰️ Satellit");
        de.put("layer_hyb", "🗺️ Hybrid");
        de.put("layer_ter", "⛰️ Gelände");
        de.put("layer_osm", "🛣️ Straßen (OSM)");
        de.put("studio_title", "Endergebnisse & Bearbeitung");
        de.put("st_del", "🗑️ Löschen");
        de.put("st_copy", "📋 Kopieren");
        de.put("st_paste", "📄 Einfügen");
        de.put("st_undo", "↩️ Rückgängig");
        de.put("st_ruler", "📏 Lineal (m)");
        de.put("st_pin", "📌 Pin");
        de.put("st_3d", "🧊 3D-Ansicht");
        de.put("st_reset", "🔄 Zurücksetzen");
        de.put("st_save_arx", "💾 Projekt speichern");
        de.put("st_save_kmz", "🌍 KMZ speichern");
        de.put("st_earth", "🌍 Karte");
        de.put("st_hint", "Ziehen zum Verschieben | Zoom mit Fingern | Tippen zum Auswählen");
        de.put("v3d_title", "3D-Ergebnisbetrachter");
        de.put("v3d_surf", "3D-Oberfläche (2.clr)");
        de.put("v3d_wire", "3D-Röntgenradar");
        de.put("v3d_inv", "🔄 Tiefe umkehren");
        de.put("v3d_ruler", "📏 Lineal (m)");
        de.put("v3d_depth", "Tiefe / Höhe:");
        de.put("v3d_save", "💾 PNG speichern");
        de.put("v3d_hint", "Ziehen zum Drehen 360° | Zoom mit Fingern");
        translationsByLanguage.put("de", de);

        // --- Russian (ru) ---
        Map<String, String> ru = new HashMap<>(en);
        // Russian is copied from English. Unlike most copies, it also replaces both preset labels
        // so the area unit reads м².
        ru.put("sub", "Дистанционное зондирование");
        ru.put("footer_rights", "© Все права защищены examplebrand  •  www.examplebrand.example  •  contact@examplebrand.example  •  qx.zv");
        ru.put("earth_hist_lbl", "🕒 История снимков:");
        ru.put("earth_hist_live", "🌐 Сейчас");
        ru.put("sec", "Настройки");
        ru.put("lb_c", "Центральные координаты");
        ru.put("mode_1", "🔗 Вместе");
        ru.put("mode_2", "↔ Шир / Долг");
        ru.put("lb_lat", "Широта (Lat)");
        ru.put("lb_lon", "Долгота (Lon)");
        ru.put("lb_comb", "Широта, Долгота");
        ru.put("ht_c", "Формат: 41.008200, 28.978400  |  41°00'29.5\"N 28°58'42.2\"E");
        ru.put("preset_title", "ВЫБОР ПЛОЩАДИ");
        ru.put("preset_1", "ANALYSIS 1  |  100 м²");
        ru.put("preset_2", "ANALYSIS 2  |  200 м²");
        ru.put("go", "⚡ Анализ");
        ru.put("going", "⏳ Идёт анализ...");
        ru.put("ready", "Готов к анализу");
        ru.put("completed", "Анализ завершён");
        ru.put("menu_cut", "✂️ Вырезать");
        ru.put("menu_copy", "📋 Копировать");
        ru.put("menu_paste", "📄 Вставить");
        ru.put("menu_delete", "🗑️ Удалить");
        ru.put("menu_select_all", "☑️ Выбрать всё");
        ru.put("ctx_menu", "Опции");
        ru.put("ctx_use_coords", "🎯 Выбрать координаты");
        ru.put("ctx_copy_coords", "📋 Копировать коорд.");
        ru.put("ctx_paste_fly", "📄 Вставить и перейти");
        ru.put("ctx_pin_here", "📌 Метка здесь");
        ru.put("ctx_ruler_here", "📏 Линейка здесь");
        ru.put("ctx_reset_view", "🔄 Сбросить вид");
        ru.put("btn_earth", "🌍 Карта");
        ru.put("btn_open_saved", "📂 Открыть результат");
        ru.put("lic_lifetime", "✓ Бессрочная лицензия активна");
        ru.put("lic_annual", "✓ Годовая лицензия активна (2 устр.)");
        ru.put("lic_monthly", "✓ Месячная лицензия активна");
        ru.put("lic_unlicensed", "🔑 Активировать");
        ru.put("lic_gate_msg", "🔒 Интерактивная карта бесплатна; введите ключ лицензии для выбора площади, анализа и открытия файлов.");
        ru.put("err_coords", "Введите корректные координаты.");
        ru.put("btn_policy", "Политика конфиденциальности");
        ru.put("btn_ig", "Поддержка (Instagram)");
        ru.put("btn_web", "Официальный сайт");
        ru.put("btn_fb", "Поддержка (Facebook)");
        ru.put("btn_portal", "🔑 Портал ключа и аккаунта");
        ru.put("btn_tiktok", "Официальный TikTok");
        ru.put("close", "Закрыть");
        ru.put("earth_title", "Карта (Поиск и измерение)");
        ru.put("earth_search_ph", "Поиск города, места или коорд...");
        ru.put("earth_search_btn", "🔍 Поиск");
        ru.put("earth_pin_btn", "📌 Метка");
        ru.put("earth_ruler_btn", "📏 Линейка (м)");
        ru.put("earth_clear_ruler", "🧹 Очистить линейку");
        ru.put("earth_del_pins", "🗑️ Удалить метки");
        ru.put("earth_copy", "📋 Копировать");
        ru.put("earth_send", "🎯 Применить коорд.");
        ru.put("earth_kmz_in", "📥 Импорт KMZ");
        ru.put("earth_kmz_out", "📤 Экспорт KMZ");
        ru.put("earth_kmz_panel", "📂 Файлы KMZ");
        ru.put("gps_wait", "GPS: Поиск...");
        // The accuracy suffix keeps a Latin m after the number, while the Russian ruler labels use
        // м. Both are plain text and nothing here converts between them.
        ru.put("gps_approx", "Прибл. ±%.0fm · Поиск GNSS");
        ru.put("gps_off", "GPS: Выкл");
        ru.put("gps_enable_msg", "Включите GPS на устройстве для точного определения местоположения.");
        ru.put("gps_open_settings", "Настройки GPS");
        ru.put("gps_calib_btn", "Кал+");
        ru.put("gps_calib_set", "📍 Калибровать точку по +");
        ru.put("gps_calib_clear", "🔄 Сбросить калибровку");
        ru.put("gps_calib_done", "Точная позиция откалибрована на +");
        ru.put("gps_calib_cleared", "Калибровка сброшена — сырой GPS");
        ru.put("gps_calib_need_loc", "Сначала дождитесь сигнала GPS");
        ru.put("gps_calib_tag", "Кал");
        ru.put("upd_title", "Обязательное обновление");
        ru.put("upd_msg", "Доступна новая версия EXAMPLEBRAND в Google Play. Обновите приложение для продолжения.");
        ru.put("upd_btn", "Обновить");
        ru.put("upd_exit", "Выход");
        ru.put("layer_sat", "🛰️ Спутник");
        ru.put("layer_hyb", "🗺️ Гибрид");
        ru.put("layer_ter", "⛰️ Рельеф");
        ru.put("layer_osm", "🛣️ Улицы (OSM)");
        ru.put("studio_title", "Итоговые результаты и правка");
        ru.put("st_del", "🗑️ Удалить");
        ru.put("st_copy", "📋 Копировать");
        ru.put("st_paste", "📄 Вставить");
        ru.put("st_undo", "↩️ Назад");
        ru.put("st_ruler", "📏 Линейка (м)");
        ru.put("st_pin", "📌 Метка");
        ru.put("st_3d", "🧊 3D Вид");
        ru.put("st_reset", "🔄 Сброс");
        ru.put("st_save_arx", "💾 Сохранить проект");
        ru.put("st_save_kmz", "🌍 Сохранить KMZ");
        ru.put("st_earth", "🌍 Карта");
        ru.put("st_hint", "Тяните для перемещения | Щипок для масштаба | Нажмите для выбора");
        ru.put("v3d_title", "3D Просмотрщик");
        ru.put("v3d_surf", "3D Поверхность (2.clr)");
        ru.put("v3d_wire", "3D Рентген-радар");
        ru.put("v3d_inv", "🔄 Инверсия глубины");
        ru.put("v3d_ruler", "📏 Линейка (м)");
        ru.put("v3d_depth", "Глубина / Высота:");
        ru.put("v3d_save", "💾 Сохранить PNG");
        ru.put("v3d_hint", "Тяните для вращения 360° | Щипок для масштаба");
        translationsByLanguage.put("ru", ru);

        // --- Romanian (ro) ---
        Map<String, String> ro = new HashMap<>(en);
        // Romanian is copied from English and, like German, leaves the preset labels and ph_
        // placeholders as inherited English text.
        ro.put("sub", "Teledetecție");
        ro.put("footer_rights", "© Toate drepturile rezervate examplebrand  •  www.examplebrand.example  •  contact@examplebrand.example  •  qx.zv");
        ro.put("earth_hist_lbl", "🕒 Istoric Hărți:");
        ro.put("earth_hist_live", "🌐 Actual");
        ro.put("sec", "Setări");
        ro.put("lb_c", "Coordonate Centrale");
        ro.put("mode_1", "🔗 Combinat");
        ro.put("mode_2", "↔ Lat / Lon");
        ro.put("lb_lat", "Latitudine");
        ro.put("lb_lon", "Longitudine");
        ro.put("lb_comb", "Latitudine, Longitudine");
        ro.put("ht_c", "Format: 41.008200, 28.978400  |  41°00'29.5\"N 28°58'42.2\"E");
        ro.put("preset_title", "SELECTAȚI ZONA");
        ro.put("go", "⚡ Analizează");
        ro.put("going", "⏳ Se analizează...");
        ro.put("ready", "Pregătit pentru Analiză");
        ro.put("completed", "Analiză Finalizată");
        ro.put("menu_cut", "✂️ Taie");
        ro.put("menu_copy", "📋 Copiază");
        ro.put("menu_paste", "📄 Lipește");
        ro.put("menu_delete", "🗑️ Șterge");
        ro.put("menu_select_all", "☑️ Selectează tot");
        ro.put("ctx_menu", "Opțiuni");
        ro.put("ctx_use_coords", "🎯 Folosește Coordonatele");
        ro.put("ctx_copy_coords", "📋 Copiază Coords");
        ro.put("ctx_paste_fly", "📄 Lipește și Mergi");
        ro.put("ctx_pin_here", "📌 Pune Pin Aici");
        ro.put("ctx_ruler_here", "📏 Măsoară Aici");
        ro.put("ctx_reset_view", "🔄 Resetează Vizualizarea");
        ro.put("btn_earth", "🌍 Hartă");
        ro.put("btn_open_saved", "📂 Deschide Salvat");
        ro.put("lic_lifetime", "✓ Licență Permanentă Activată");
        ro.put("lic_annual", "✓ Licență Anuală Activată (2 Disp.)");
        ro.put("lic_monthly", "✓ Licență Lunară Activată");
        ro.put("lic_unlicensed", "🔑 Activează");
        ro.put("lic_gate_msg", "🔒 Harta interactivă este gratuită; introduceți cheia de licență pentru selecție zonă, analiză și rezultate.");
        ro.put("err_coords", "Introduceți coordonate valide.");
        ro.put("btn_policy", "Politica de Confidențialitate");
        ro.put("btn_ig", "Suport (Instagram)");
        ro.put("btn_web", "Site Oficial");
        ro.put("btn_fb", "Suport (Facebook)");
        ro.put("btn_portal", "🔑 Portal Cheie și Cont");
        ro.put("btn_tiktok", "TikTok Oficial");
        ro.put("close", "Închide");
        ro.put("earth_title", "Hartă (Localizare și Măsurare)");
        ro.put("earth_search_ph", "Căutați oraș, loc sau coord...");
        ro.put("earth_search_btn", "🔍 Caută");
        ro.put("earth_pin_btn", "📌 Pune Pin");
        ro.put("earth_ruler_btn", "📏 Riglă (Metri)");
        ro.put("earth_clear_ruler", "🧹 Șterge Rigla");
        ro.put("earth_del_pins", "🗑️ Șterge Pinii");
        ro.put("earth_copy", "📋 Copiază");
        ro.put("earth_send", "🎯 Folosește Coords");
        ro.put("earth_kmz_in", "📥 Import KMZ");
        ro.put("earth_kmz_out", "📤 Export KMZ");
        ro.put("earth_kmz_panel", "📂 Fișiere KMZ");
        ro.put("gps_wait", "GPS: Localizare...");
        ro.put("gps_approx", "Aprox ±%.0fm · Așteptare GNSS");
        ro.put("gps_off", "GPS: Oprit");
        ro.put("gps_enable_msg", "Activați GPS-ul pe dispozitiv pentru localizare precisă în timp real.");
        ro.put("gps_open_settings", "Setări GPS");
        ro.put("gps_calib_btn", "Cal+");
        ro.put("gps_calib_set", "📍 Calibrează poziția exactă pe +");
        ro.put("gps_calib_clear", "🔄 Șterge calibrarea");
        ro.put("gps_calib_done", "Poziție calibrată exact pe +");
        ro.put("gps_calib_cleared", "Calibrare ștearsă — GPS brut");
        ro.put("gps_calib_need_loc", "Așteptați mai întâi semnalul GPS");
        ro.put("gps_calib_tag", "Cal");
        ro.put("upd_title", "Actualizare Obligatorie");
        ro.put("upd_msg", "O versiune nouă EXAMPLEBRAND este disponibilă pe Google Play. Actualizați acum pentru a continua.");
        ro.put("upd_btn", "Actualizează Acum");
        ro.put("upd_exit", "Ieșire");
        ro.put("layer_sat", "🛰️ Satelit");
        ro.put("layer_hyb", "🗺️ Hibrid");
        ro.put("layer_ter", "⛰️ Teren");
        ro.put("layer_osm", "🛣️ Străzi (OSM)");
        ro.put("studio_title", "Rezultate Finale și Editare");
        ro.put("st_del", "🗑️ Șterge");
        ro.put("st_copy", "📋 Copiază");
        ro.put("st_paste", "📄 Lipește");
        ro.put("st_undo", "↩️ Anulează");
        ro.put("st_ruler", "📏 Riglă (m)");
        ro.put("st_pin", "📌 Pin Coords");
        ro.put("st_3d", "🧊 Vizualizare 3D");
        ro.put("st_reset", "🔄 Resetează");
        ro.put("st_save_arx", "💾 Salvează Proiect");
        ro.put("st_save_kmz", "🌍 Salvează KMZ");
        ro.put("st_earth", "🌍 Hartă");
        ro.put("st_hint", "Trageți pentru mutare | Ciupiți pentru zoom | Atingeți pentru selectare");
        ro.put("v3d_title", "Vizualizator Rezultate 3D");
        ro.put("v3d_surf", "Suprafață 3D (2.clr)");
        ro.put("v3d_wire", "Radar 3D Transparent");
        ro.put("v3d_inv", "🔄 Inversează Adâncimea");
        ro.put("v3d_ruler", "📏 Riglă (m)");
        ro.put("v3d_depth", "Adâncime / Înălțime:");
        ro.put("v3d_save", "💾 Salvează PNG");
        ro.put("v3d_hint", "Trageți pentru rotire 360° | Ciupiți pentru zoom");
        translationsByLanguage.put("ro", ro);

        // --- Greek (el) ---
        Map<String, String> el = new HashMap<>(en);
        // Greek is copied from English and sets ht_c and the lat/lon labels, leaving the preset
        // labels and ph_ placeholders in English.
        el.put("sub", "Τηλεπισκόπηση");
        el.put("footer_rights", "© Με επιφύλαξη παντός δικαιώματος examplebrand  •  www.examplebrand.example  •  contact@examplebrand.example  •  qx.zv");
        el.put("earth_hist_lbl", "🕒 Ιστορικοί Χάρτες:");
        el.put("earth_hist_live", "🌐 Τώρα");
        el.put("sec", "Ρυθμίσεις");
        el.put("lb_c", "Κεντρικές Συντεταγμένες");
        el.put("mode_1", "🔗 Συνδυασμένα");
        el.put("mode_2", "↔ Γεωγρ. Πλ / Μήκ");
        el.put("lb_lat", "Γεωγρ. Πλάτος (Lat)");
        el.put("lb_lon", "Γεωγρ. Μήκος (Lon)");
        el.put("lb_comb", "Πλάτος, Μήκος");
        el.put("ht_c", "Μορφή: 41.008200, 28.978400  |  41°00'29.5\"N 28°58'42.2\"E");
        el.put("preset_title", "ΕΠΙΛΟΓΗ ΠΕΡΙΟΧΗΣ");
        el.put("go", "⚡ Ανάλυση");
        el.put("going", "⏳ Γίνεται ανάλυση...");
        el.put("ready", "Έτοιμο για Ανάλυση");
        el.put("completed", "Η Ανάλυση Ολοκληρώθηκε");
        el.put("menu_cut", "✂️ Αποκοπή");
        el.put("menu_copy", "📋 Αντιγραφή");
        el.put("menu_paste", "📄 Επικόλληση");
        el.put("menu_delete", "🗑️ Διαγραφή");
        el.put("menu_select_all", "☑️ Επιλογή Όλων");
        el.put("ctx_menu", "Επιλογές");
        el.put("ctx_use_coords", "🎯 Χρήση Συντεταγμένων");
        el.put("ctx_copy_coords", "📋 Αντιγραφή Συντεταγμένων");
        el.put("ctx_paste_fly", "📄 Επικόλληση & Μετάβαση");
        el.put("ctx_pin_here", "📌 Καρφίτσα Εδώ");
        el.put("ctx_ruler_here", "📏 Μέτρηση Εδώ");
        el.put("ctx_reset_view", "🔄 Επαναφορά Προβολής");
        el.put("btn_earth", "🌍 Χάρτης");
        el.put("btn_open_saved", "📂 Άνοιγμα Αποτελέσματος");
        el.put("lic_lifetime", "✓ Μόνιμη Άδεια Ενεργή");
        el.put("lic_annual", "✓ Ετήσια Άδεια Ενεργή (2 Συσκευές)");
        el.put("lic_monthly", "✓ Μηνιαία Άδεια Ενεργή");
        el.put("lic_unlicensed", "🔑 Ενεργοποίηση");
        el.put("lic_gate_msg", "🔒 Ο διαδραστικός χάρτης είναι δωρεάν. Εισαγάγετε κλειδί άδειας για επιλογή περιοχής, ανάλυση και αποθηκευμένα αρχεία.");
        el.put("err_coords", "Παρακαλούμε εισαγάγετε έγκυρες συντεταγμένες.");
        el.put("btn_policy", "Πολιτική Απορρήτου");
        el.put("btn_ig", "Υποστήριξη (Instagram)");
        el.put("btn_web", "Επίσημος Ιστότοπος");
        el.put("btn_fb", "Υποστήριξη (Facebook)");
        el.put("btn_portal", "🔑 Πύλη Κλειδιού & Λογαριασμού");
        el.put("btn_tiktok", "Επίσημο TikTok");
        el.put("close", "Κλείσιμο");
        el.put("earth_title", "Χάρτης (Εντοπισμός & Μέτρηση)");
        el.put("earth_search_ph", "Αναζήτηση πόλης, τόπου ή συντεταγμένων...");
        el.put("earth_search_btn", "🔍 Αναζήτηση");
        el.put("earth_pin_btn", "📌 Καρφίτσα");
        el.put("earth_ruler_btn", "📏 Χάρακας (Μέτρα)");
        el.put("earth_clear_ruler", "🧹 Καθαρισμός Χάρακα");
        el.put("earth_del_pins", "🗑️ Διαγραφή Καρφιτσών");
        el.put("earth_copy", "📋 Αντιγραφή");
        el.put("earth_send", "🎯 Χρήση Συντεταγμένων");
        el.put("earth_kmz_in", "📥 Εισαγωγή KMZ");
        el.put("earth_kmz_out", "📤 Εξαγωγή KMZ");
        el.put("earth_kmz_panel", "📂 Αρχεία KMZ");
        el.put("gps_wait", "GPS: Εντοπισμός...");
        el.put("gps_approx", "Περίπου ±%.0fm · Αναμονή GNSS");
        el.put("gps_off", "GPS: Κλειστό");
        el.put("gps_enable_msg", "Ενεργοποιήστε το GPS στη συσκευή σας για ακριβή ζωντανό εντοπισμό.");
        el.put("gps_open_settings", "Ρυθμίσεις GPS");
        // Greek uses its own abbreviation for the calibration button and tag, where most languages
        // use a Latin form such as Cal.
        el.put("gps_calib_btn", "Βαθ+");
        el.put("gps_calib_set", "📍 Βαθμονόμηση ακριβούς θέσης στο +");
        el.put("gps_calib_clear", "🔄 Εκκαθάριση βαθμονόμησης");
        el.put("gps_calib_done", "Η ακριβής θέση βαθμονομήθηκε στο +");
        el.put("gps_calib_cleared", "Η βαθμονόμηση διαγράφηκε — ωμό GPS");
        el.put("gps_calib_need_loc", "Περιμένετε πρώτα σήμα τοποθεσίας");
        el.put("gps_calib_tag", "Βαθ");
        el.put("upd_title", "Υποχρεωτική Ενημέρωση");
        el.put("upd_msg", "Υπάρχει νέα έκδοση του EXAMPLEBRAND στο Google Play. Πρέπει να ενημερώσετε τώρα για συνέχεια.");
        el.put("upd_btn", "Ενημέρωση Τώρα");
        el.put("upd_exit", "Έξοδος");
        el.put("layer_sat", "🛰️ Δορυφόρος");
        el.put("layer_hyb", "🗺️ Υβριδικός");
        el.put("layer_ter", "⛰️ Ανάγλυφο");
        el.put("layer_osm", "🛣️ Δρόμοι (OSM)");
        el.put("studio_title", "Τελικά Αποτελέσματα & Επεξεργασία");
        el.put("st_del", "🗑️ Διαγραφή");
        el.put("st_copy", "📋 Αντιγραφή");
        el.put("st_paste", "📄 Επικόλληση");
        el.put("st_undo", "↩️ Αναίρεση");
        el.put("st_ruler", "📏 Χάρακας (m)");
        el.put("st_pin", "📌 Καρφίτσα");
        el.put("st_3d", "🧊 Προβολή 3D");
        el.put("st_reset", "🔄 Επαναφορά");
        el.put("st_save_arx", "💾 Αποθήκευση Έργου");
        el.put("st_save_kmz", "🌍 Αποθήκευση KMZ");
        el.put("st_earth", "🌍 Χάρτης");
        el.put("st_hint", "Σύρετε για μετακίνηση | Τσιμπήστε για ζουμ | Πατήστε για επιλογή");
        el.put("v3d_title", "Προβολέας 3D Αποτελεσμάτων");
        el.put("v3d_surf", "3D Επιφάνεια (2.clr)");
        el.put("v3d_wire", "3D Ραντάρ Ακτίνων X");
        el.put("v3d_inv", "🔄 Αντιστροφή Βάθους");
        el.put("v3d_ruler", "📏 Χάρακας (m)");
        el.put("v3d_depth", "Βάθος / Ύψος:");
        el.put("v3d_save", "💾 Αποθήκευση PNG");
        el.put("v3d_hint", "Σύρετε για περιστροφή 360° | Τσιμπήστε για ζουμ");
        translationsByLanguage.put("el", el);

        // --- Persian (fa) ---
        Map<String, String> fa = new HashMap<>(en);
        // Persian is copied from English but overrides nearly every key, including both preset
        // labels. Only app_name and the ph_ placeholders remain inherited.
        fa.put("sub", "سنجش از دور");
        fa.put("footer_rights", "© تمامی حقوق برای examplebrand محفوظ است  •  www.examplebrand.example  •  contact@examplebrand.example  •  qx.zv");
        fa.put("earth_hist_lbl", "🕒 نوار تاریخ نقشه:");
        fa.put("earth_hist_live", "🌐 کنونی");
        fa.put("sec", "تنظیمات");
        fa.put("lb_c", "مختصات مرکز");
        fa.put("mode_1", "🔗 ترکیبی");
        fa.put("mode_2", "↔ عرض / طول");
        fa.put("lb_lat", "عرض جغرافیایی (Latitude)");
        fa.put("lb_lon", "طول جغرافیایی (Longitude)");
        fa.put("lb_comb", "عرض، طول جغرافیایی");
        fa.put("ht_c", "فرمت: 41.008200, 28.978400  |  41°00'29.5\"N 28°58'42.2\"E");
        fa.put("preset_title", "انتخاب مساحت");
        // Along with Arabic and Russian, Persian is one of the three languages that translate the
        // unit in the preset labels.
        fa.put("preset_1", "ANALYSIS 1  |  100 متر مربع");
        fa.put("preset_2", "ANALYSIS 2  |  200 متر مربع");
        fa.put("go", "⚡ تحلیل");
        fa.put("going", "⏳ در حال تحلیل...");
        fa.put("ready", "آماده برای تحلیل");
        fa.put("completed", "تحلیل کامل شد");
        fa.put("menu_cut", "✂️ برش");
        fa.put("menu_copy", "📋 کپی");
        fa.put("menu_paste", "📄 چسباندن");
        fa.put("menu_delete", "🗑️ حذف");
        fa.put("menu_select_all", "☑️ انتخاب همه");
        fa.put("ctx_menu", "گزینه\u200cها");
        fa.put("ctx_use_coords", "🎯 استفاده از این مختصات");
        fa.put("ctx_copy_coords", "📋 کپی مختصات");
        fa.put("ctx_paste_fly", "📄 چسباندن و انتقال");
        fa.put("ctx_pin_here", "📌 پین در اینجا");
        fa.put("ctx_ruler_here", "📏 خط\u200cکش از اینجا");
        fa.put("ctx_reset_view", "🔄 بازنشانی نما");
        fa.put("btn_earth", "🌍 نقشه");
        fa.put("btn_open_saved", "📂 باز کردن نتیجه");
        fa.put("lic_lifetime", "✓ لایسنس دائمی فعال شد");
        // The device count uses the Persian digit ۲ instead of the ASCII 2 used by other
        // languages. It is display text only; no code here reads a number from it.
        fa.put("lic_annual", "✓ لایسنس سالانه فعال شد (۲ دستگاه)");
        fa.put("lic_monthly", "✓ لایسنس ماهانه فعال شد");
        fa.put("lic_unlicensed", "🔑 فعال\u200cسازی");
        fa.put("lic_gate_msg", "🔒 نقشه تعاملی برای همه رایگان است؛ برای باز کردن انتخاب مساحت، تحلیل و نتایج ذخیره شده، کلید لایسنس را وارد کنید.");
        fa.put("err_coords", "لطفاً مختصات معتبر وارد کنید.");
        fa.put("btn_policy", "حریم خصوصی");
        fa.put("btn_ig", "پشتیبانی (اینستاگرام)");
        fa.put("btn_web", "وب\u200cسایت رسمی");
        fa.put("btn_fb", "پشتیبانی (فیسبوک)");
        fa.put("btn_portal", "🔑 درگاه کلید و حساب");
        fa.put("btn_tiktok", "تیک\u200cتاک رسمی");
        fa.put("close", "بستن");
        fa.put("earth_title", "نقشه (موقعیت\u200cیابی و اندازه\u200cگیری)");
        fa.put("earth_search_ph", "جستجوی شهر، مکان یا مختصات...");
        fa.put("earth_search_btn", "🔍 جستجو");
        fa.put("earth_pin_btn", "📌 گذاشتن پین");
        fa.put("earth_ruler_btn", "📏 خط\u200cکش (متر)");
        fa.put("earth_clear_ruler", "🧹 پاک کردن خط\u200cکش");
        fa.put("earth_del_pins", "🗑️ حذف پین\u200cها");
        fa.put("earth_copy", "📋 کپی");
        fa.put("earth_send", "🎯 استفاده از مختصات");
        fa.put("earth_kmz_in", "📥 ورود KMZ");
        fa.put("earth_kmz_out", "📤 خروجی KMZ");
        fa.put("earth_kmz_panel", "📂 فایل\u200cهای KMZ");
        fa.put("gps_wait", "GPS: در حال مکان\u200cیابی...");
        fa.put("gps_approx", "تقریبی ±%.0fm · در انتظار ماهواره");
        fa.put("gps_off", "GPS: خاموش");
        fa.put("gps_enable_msg", "لطفاً سرویس موقعیت\u200cیابی (GPS) دستگاه خود را برای مکان\u200cیابی دقیق روشن کنید.");
        fa.put("gps_open_settings", "تنظیمات GPS");
        fa.put("gps_calib_btn", "تنظیم+");
        fa.put("gps_calib_set", "📍 کالیبره\u200cکردن مکان دقیق روی +");
        fa.put("gps_calib_clear", "🔄 لغو کالیبراسیون (GPS خام)");
        fa.put("gps_calib_done", "مکان دقیق روی + کالیبره شد");
        fa.put("gps_calib_cleared", "کالیبراسیون لغو شد — بازگشت به GPS خام");
        fa.put("gps_calib_need_loc", "لطفاً ابتدا منتظر سیگنال موقعیت باشید");
        fa.put("gps_calib_tag", "کالیبره");
        fa.put("upd_title", "به\u200cروزرسانی اجباری");
        fa.put("upd_msg", "نسخه جدید EXAMPLEBRAND در Google Play موجود است. برای ادامه باید اکنون به\u200cروزرسانی کنید.");
        fa.put("upd_btn", "به\u200cروزرسانی اکنون");
        fa.put("upd_exit", "خروج");
        fa.put("layer_sat", "🛰️ ماهواره\u200cای");
        fa.put("layer_hyb", "🗺️ ترکیبی (ماهواره + نام\u200cها)");
        fa.put("layer_ter", "⛰️ ناهمواری\u200cها");
        fa.put("layer_osm", "🛣️ خیابان\u200cها (OSM)");
        fa.put("studio_title", "نتایج نهایی و ویرایش");
        fa.put("st_del", "🗑️ حذف");
        fa.put("st_copy", "📋 کپی");
        fa.put("st_paste", "📄 چسباندن");
        fa.put("st_undo", "↩️ بازگشت");
        fa.put("st_ruler", "📏 خط\u200cکش (متر)");
        fa.put("st_pin", "📌 پین مختصات");
        fa.put("st_3d", "🧊 نمای سه\u200cبعدی");
        fa.put("st_reset", "🔄 بازنشانی");
        fa.put("st_save_arx", "💾 ذخیره پروژه");
        fa.put("st_save_kmz", "🌍 ذخیره KMZ");
        fa.put("st_earth", "🌍 نقشه");
        fa.put("st_hint", "برای جابجایی بکشید | دو انگشت برای زوم | لمس برای انتخاب");
        fa.put("v3d_title", "نمایشگر نتایج سه\u200cبعدی (3D)");
        fa.put("v3d_surf", "سطح سه\u200cبعدی (2.clr)");
        fa.put("v3d_wire", "رادار شفاف سه\u200cبعدی");
        fa.put("v3d_inv", "🔄 معکوس کردن عمق");
        fa.put("v3d_ruler", "📏 خط\u200cکش (متر)");
        fa.put("v3d_depth", "عمق / ارتفاع:");
        fa.put("v3d_save", "💾 ذخیره PNG");
        // Persian digits are used for 360 here too, while the coordinate samples in ht_c keep
        // ASCII digits.
        fa.put("v3d_hint", "برای چرخش ۳۶۰ درجه بکشید | دو انگشت برای زوم");
        // fa is the last map stored. This completes eleven entries that match the eleven codes in
        // supportedLanguages one for one.
        translationsByLanguage.put("fa", fa);
    }

    /**
     * Looks up display text in up to two maps. It tries the requested language, or English if lang
     * has no map, and then English again if the key is missing. lang must match a map key exactly:
     * a raw tag like fr-FR, or an upper-case FR, finds nothing and gets English text, so pass the
     * result of normalizeLanguage. Example: translate("xx", "go") yields the English ⚡ Analyze,
     * and translate("de", "no_such_key") yields no_such_key.
     */
    public static String translate(String lang, String key) {
        // HashMap accepts a null key, so a null lang simply misses here and takes the English
        // branch instead of throwing.
        Map<String, String> langMap = translationsByLanguage.get(lang);
        if (langMap == null) {
            langMap = translationsByLanguage.get("en");
        }
        // No value is ever stored as null, so null here means the key is absent from this
        // language's map.
        String val = langMap.get(key);
        if (val != null) {
            return val;
        }
        // Second lookup, used when the key is absent from the chosen map, as can happen for the
        // Arabic map, which was not copied from English, or for keys missing everywhere. It
        // assumes the en map exists; without it this call would throw a NullPointerException.
        val = translationsByLanguage.get("en").get(key);
        // Returning the key instead of null means a non-null key always yields a non-null string,
        // and a missing translation appears on screen as the raw key, for example st_hint. A null
        // key comes back as null.
        return val != null ? val : key;
    }

    /**
     * True only for the two codes whose maps hold Arabic-script text. The comparison is exact and
     * case-sensitive: ar and fa match, but AR and fa-IR do not, so normalize the tag first. A null
     * lang returns false because equals is called on the literal.
     */
    public static boolean isRtl(String lang) {
        return "ar".equals(lang) || "fa".equals(lang);
    }

    /**
     * Reduces a locale tag to a code in supportedLanguages and returns en for anything else, so
     * the result is always a key of translationsByLanguage. Example: " PT_br " is trimmed and
     * lowered to pt_br, the underscore cut leaves pt, and pt is returned. "zh-Hant" reduces to zh,
     * which is not supported, so en comes back.
     */
    public static String normalizeLanguage(String locale) {
        // A missing tag is treated as English rather than failing.
        if (locale == null) {
            return "en";
        }
        String l = locale.trim().toLowerCase(Locale.US);
        int dash = l.indexOf('-');
        // dash > 0 rather than >= 0, so a tag that starts with a dash keeps its whole text, fails
        // the set check and yields en. Everything from the first dash on, region or script, is
        // dropped, so en-us becomes en.
        if (dash > 0) l = l.substring(0, dash);
        int under = l.indexOf('_');
        // The underscore cut runs on whatever the dash cut left, so a mixed form such as
        // zh_Hant-TW still ends at zh. An empty string passes both cuts untouched and falls
        // through to en.
        if (under > 0) l = l.substring(0, under);

        // ISO 639-2 three-letter codes, in both terminology and bibliographic forms, for the three
        // languages mapped here: Persian, then Greek and Romanian. Only these pairs are converted.
        // A three-letter code for any other language, such as ara or deu, reaches the set check
        // unchanged and returns en.
        if ("fas".equals(l) || "per".equals(l)) {
            return "fa";
        } else if ("ell".equals(l) || "gre".equals(l)) {
            return "el";
        } else if ("ron".equals(l) || "rum".equals(l)) {
            return "ro";
        }

        // At this point l is a lower-cased prefix. It is returned only if it is one of the eleven
        // supported codes, so a valid language code such as it still ends up as en.
        if (supportedLanguages.contains(l)) {
            return l;
        }
        // English is the default for everything unmatched. This keeps translate on its
        // first-lookup path, because en always has a map.
        return "en";
    }
}
