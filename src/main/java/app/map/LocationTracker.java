/*
 * Holds the state of a location smoother as public mutable fields. This includes a local origin
 * with meters-per-degree factors, two AxisFilter instances, and the flags, timestamps and
 * calibration and motion values. reset re-anchors the origin at a fix and reinitializes both
 * filters and offsets, and setOrigin derives the degree-to-meter factors. Static helpers give a
 * speed threshold, an ellipsoidal distance and a speed deadband.
 */
package app.map;

public final class LocationTracker {

    public static final String OWNERSHIP_B64 = "T1dORVI9a2EuYWJ8QlJBTkQ9YXJjYW5leHByb3xFTUFJTD1hcmNhbmV4cHJvQGdtYWlsLmNvbXxXRUI9aHR0cHM6Ly93d3cuYXJjYW5leHByby5zcGFjZXxDT1BZUklHSFQ9QWxsIFJpZ2h0cyBSZXNlcnZlZCB0byBhcmNhbmV4cHJvIChrYS5hYik=";
    public static final String OWNERSHIP_BRAND = "samplestudio";
    public static final String OWNERSHIP_EMAIL = "samplestudio@mail.example";
    public static final String OWNERSHIP_ID = "jq.xz";
    public static final String OWNERSHIP_SHA256 = "b264c52cfcc60b7e29c468866eab99431eade0ade268b7f05ef407a4b09a698f";
    public static final String OWNERSHIP_WEB = "https://www.samplestudio.example";
    public static final String OWNERSHIP_XOR = "150d141f0867313b743b382618081b141e673b28393b343f222a2835261f171b1316673b28393b343f222a28351a3d373b333674393537260d1f1867322e2e2a296075752d2d2d743b28393b343f222a283574292a3b393f2619150a0308131d120e671b36367a08333d322e297a083f293f282c3f3e7a2e357a3b28393b343f222a28357a72313b743b3873";

    // ─── Inner filters ────────────────────────────────────────────
    public final AxisFilter eastFilter = new AxisFilter();
    public final AxisFilter northFilter = new AxisFilter();

    /**
     * initialized is set true only by setOrigin in this class, and reset always passes through
     * setOrigin.
     */
    public boolean initialized   = false;
    public double originLat      = 0.0;
    public double originLon      = 0.0;
    /**
     * These defaults are used until setOrigin replaces them with values for the origin latitude.
     */
    public double metersPerDegLat = 111132.95;
    public double metersPerDegLon = 111319.49;

    public boolean hasFix        = false;
    public boolean stationary  = false;
    public boolean moving      = false;
    public boolean paused      = false;
    public boolean sensorsStill = true;
    public double  rawLatitude = 0.0;
    public double  rawLongitude = 0.0;
    public float   accuracy  = 0.0f;

    // ─── Timestamps ───────────────────────────────────────────────
    public long lastFixTime         = -1L;
    public long lastUpdateTime      = -1L;

    // ─── Calibration state ────────────────────────────────────────
    public long   startTime                    = -1L;
    public float  startAccuracy                = 0.0f;
    public double offsetX                    = 0.0;
    public double offsetY                    = 0.0;
    public int    sampleCount                      = 0;

    // ─── Smoothed state ───────────────────────────────────────────
    public double candidateLat               = 0.0;
    public double candidateLon               = 0.0;
    public long   lastSampleTime    = -1L;

    public boolean running    = false;
    /**
     * isRunning and hasCalibration both return the same running flag under this object's monitor.
     */
    public final synchronized boolean isRunning() {
        return running;
    }

    /* True while a calibration is set (calibrateHere sets running, clearCalibration clears it). */
    public final synchronized boolean hasCalibration() {
        return running;
    }

    // ─── Dead-reckoning engine ────────────────────────────────────
    public boolean finished   = false;
    public double  calibrationOffsetY      = 0.0;
    public double  calibrationOffsetX       = 0.0;
    public double  calibrationLat     = 0.0;
    public double  calibrationLon     = 0.0;
    public double  lastLat      = 0.0;
    public double  lastLon      = 0.0;
    public double  motionOffsetY        = 0.0;
    public double  motionOffsetX         = 0.0;
    public double  motionVelocityX = 0.0;
    public double  motionVelocityY   = 0.0;
    public double  activityAverage         = 0.0;
    public long    stepTime   = -1L;
    public long    lastStepTime= -1L;
    public boolean peakPending   = false;
    public double  peakValue  = 0.0;
    public long    peakTime    = -1L;
    public long    lastStrideTime      = -1L;

    // يحدّد أقصى سرعة مقبولة بناءً على دقة الـ GPS ووضع الحركة
    public static double computeThreshold(float accuracy, boolean moving,
                                  int sampleCount, float calStartAcc) {
        // The base never drops below 0.75. For accuracy 10, base is 6.6, and a stationary call
        // returns 9.57. While moving, 10+ samples with start accuracy ≥30 give 5.61, a start
        // accuracy in 0..21 gives 9.24, and 0 leaves 6.6.
        double base = Math.max(0.75, accuracy * 0.66);
        if (!moving)    return Math.max(4.5, base * 1.45);
        if (sampleCount >= 10 && calStartAcc >= 30.0f) base *= 0.85;
        else if (calStartAcc > 0 && calStartAcc < 21.0f)      base *= 1.40;
        return Math.max(0.7, base);
    }

    // المسافة بالأمتار بين نقطتين، بنصف قطر WGS84 عند متوسط خط العرض
    public static double haversineDistance(double lat1, double lon1, double lat2, double lon2) {
        double lat1Rad = Math.toRadians(lat1);
        double lat2Rad = Math.toRadians(lat2);
        double deltaLat = Math.toRadians(lat2 - lat1);
        double deltaLon = Math.toRadians(lon2 - lon1);
        double midLat = (lat1Rad + lat2Rad) * 0.5;
        double cosMid = Math.cos(midLat);
        double sinMid = Math.sin(midLat);
        // The radius is the WGS84 geocentric radius at the mean latitude,
        // sqrt(((a²cos)²+(b²sin)²)/((a cos)²+(b sin)²)). The two large constants are a² and b²,
        // and the denominator is floored at 1e-12.
        double numeratorCos = Math.pow(4.0680631590769E13 * cosMid, 2.0);
        double numerator = Math.pow(4.040829998465916E13 * sinMid, 2.0) + numeratorCos;
        double denominatorCos = Math.pow(cosMid * 6.378137E06, 2.0);
        double radius = Math.sqrt(numerator
                / Math.max(1e-12, Math.pow(sinMid * 6.356752314245E06, 2.0) + denominatorCos));
        double sinHalfLatSq = Math.pow(Math.sin(deltaLat * 0.5), 2.0);
        double cosLat1 = Math.cos(lat1Rad);
        double cosProduct = Math.cos(lat2Rad) * cosLat1;
        // The haversine term is clamped to 0..1 so rounding cannot push sqrt or asin out of range.
        // The central angle is then scaled by twice the radius.
        return Math.asin(Math.sqrt(Math.min(1.0, Math.max(0.0,
                Math.pow(Math.sin(deltaLon * 0.5), 2.0) * cosProduct + sinHalfLatSq))))
                * (radius * 2.0);
    }

    // يطبق الفلترة الديناميكية للسرعة
    public static double applyDeadband(double calculatedSpeed, double rawReportedSpeed) {
        // A reported speed under 1e-6 in magnitude counts as none. With the same sign, it is
        // subtracted, and a result that flips sign becomes 0: (3,1) → 2 and (1,3) → 0. With
        // opposite signs, the value is scaled by 0.65: (2,-1) → 1.3.
        if (Math.abs(rawReportedSpeed) < 1.0e-6) return calculatedSpeed;
        if (calculatedSpeed * rawReportedSpeed > 0.0) {
            double reduced = calculatedSpeed - rawReportedSpeed;
            return calculatedSpeed * reduced > 0.0 ? reduced : 0.0;
        }
        return calculatedSpeed * 0.65;
    }

    // يحدّ مقدار إزاحة الحركة المقدّرة بـ 1.8
    public final void limitMotionOffset() {
        // Both components are scaled by one factor, which keeps the direction: (1.2, 2.4) has
        // length 2.68 and becomes about (0.80, 1.61).
        double speed = Math.hypot(motionOffsetY, motionOffsetX);
        if (speed > 1.8) {
            double scale = 1.8 / speed;
            motionOffsetY *= scale;
            motionOffsetX *= scale;
        }
    }

    // يصفر حالة المعايرة والفلاتر
    public final void reset(double lat, double lon, double accuracy,
                     float speedAccuracy, long nowMs) {
        // The origin is set first so the zeroed filter positions correspond to the given fix.
        setOrigin(lat, lon);

        eastFilter.position       = 0.0;
        eastFilter.velocity       = 0.0;
        // The starting position variance is the squared accuracy with the same 0.65 floor that
        // correct uses.
        eastFilter.variance       = Math.max(0.65, accuracy)
                * Math.max(0.65, accuracy);
        eastFilter.covariance     = 0.0;
        eastFilter.velocityVariance  = 0.25;

        northFilter.position       = 0.0;
        northFilter.velocity       = 0.0;
        northFilter.variance       = Math.max(0.65, accuracy)
                * Math.max(0.65, accuracy);
        northFilter.covariance     = 0.0;
        northFilter.velocityVariance  = 0.25;

        motionOffsetY     = 0.0;
        motionOffsetX      = 0.0;
        motionVelocityX = 0.0;
        motionVelocityY = 0.0;
        offsetX  = 0.0;
        offsetY  = 0.0;

        startTime       = nowMs;
        // startAccuracy takes the speedAccuracy argument, not accuracy.
        startAccuracy   = speedAccuracy;
        sampleCount         = 0;

    }

    // يثبت نقطة الصفر الجغرافية ويحسب معاملات تحويل الإحداثيات
    public final void setOrigin(double lat, double lon) {
        originLat  = lat;
        originLon  = lon;
        initialized = true;

        double latRad = Math.toRadians(lat);
        double sinLat = Math.sin(latRad);
        // The cosine is floored at 1e-4 so metersPerDegLon stays positive near the poles.
        double cosLat = Math.max(1.0e-4, Math.cos(latRad));
        double e2     = 0.0066943799901413165;
        double w      = 1.0 - e2 * sinLat * sinLat;

        // m/rad → m/deg
        double r_M    = 6.3354393272928195E06 / Math.pow(w, 1.5);
        double r_N    = 6.378137E06 / Math.sqrt(w);
        metersPerDegLat = r_M * Math.PI / 180.0;
        metersPerDegLon = r_N * cosLat  * Math.PI / 180.0;
    }
}
