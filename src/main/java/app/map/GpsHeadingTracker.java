/*
 * Fuses Android location fixes with rotation, gyroscope and linear-acceleration sensor events into
 * one smoothed position and heading, and pushes both to the map activity. Fixes enter through
 * onLocationChanged, startUpdates and seedFromLastKnown, then pass through processLocation, which
 * gates them and feeds the per-axis filters inside the shared LocationTracker. Sensor events run
 * through onSensorChanged, which keeps a rotation matrix, derives a heading while slow and nudges
 * the tracker's motion offsets between fixes. All tracker state is read and written while
 * holding the tracker's monitor, so getLatitude and getLongitude always see one consistent
 * snapshot.
 */
package app.map;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.WorkSource;

import app.api.ApiOptions;
import app.api.ApiSettings;
import app.call.ActivityRequestConfig;
import app.call.CallBuilder;
import app.dialog.PlayServicesAvailability;
import app.dialog.PlayServicesVersion;
import app.location.FusedLocationClient;
import app.request.LocationRequestSpec;
import app.request.LocationSettings;
import tasks.Task;
import tasks.TaskListener;
import tasks.TaskExecutors;

import com.ralvera.pro.EarthMapActivity;

/**
 * Registered as both a location and a sensor listener; the heading fields are written from either
 * path, while position state lives only in positionFilter.
 */
public final class GpsHeadingTracker implements LocationListener, SensorEventListener {
    /**
     * Fixes reporting a worse accuracy radius than this, in metres, are dropped before they reach
     * the filter.
     */
    private static final int MAX_FLOAT_ACCURACY_METERS = 80;
    /**
     * A GPS fix newer than this, in milliseconds, makes processLocation ignore non-GPS fixes so
     * coarse providers cannot pull a GPS-locked position.
     */
    private static final long STATIONARY_FIX_STALE_MS = 8000L;
    /**
     * Consecutive rejected fixes must each arrive within this many milliseconds of the previous
     * one to count toward the three-fix jump acceptance.
     */
    private static final long STATIONARY_BURST_WINDOW_MS = 6000L;
    /**
     * Once this long has passed since the filter's startTime, any high-quality fix resets the
     * filter outright instead of being blended.
     */
    private static final long INITIAL_CONVERGENCE_WINDOW_MS = 15000L;
    /**
     * Compared against the gyroscope vector length; above it, the moment counts as an impact and
     * the step timers restart.
     */
    private static final double ACCELERATION_ACTIVE_THRESHOLD = 0.85d;
    /**
     * The smoothed activity level in activityAverage must fall below this for the tracker to be
     * treated as still.
     */
    private static final double DWELL_DIRECTION_CHANGE_THRESHOLD = 0.25d;
    /**
     * A step marked within this many milliseconds keeps the tracker out of the still state even
     * when activityAverage is low.
     */
    private static final long STEP_FRESH_MS = 300L;
    public static final String OWNERSHIP_B64 = "T1dORVI9a2EuYWJ8QlJBTkQ9YXJjYW5leHByb3xFTUFJTD1hcmNhbmV4cHJvQGdtYWlsLmNvbXxXRUI9aHR0cHM6Ly93d3cuYXJjYW5leHByby5zcGFjZXxDT1BZUklHSFQ9QWxsIFJpZ2h0cyBSZXNlcnZlZCB0byBhcmNhbmV4cHJvIChrYS5hYik=";
    public static final String OWNERSHIP_XOR = "150d141f0867313b743b382618081b141e673b28393b343f222a2835261f171b1316673b28393b343f222a28351a3d373b333674393537260d1f1867322e2e2a296075752d2d2d743b28393b343f222a283574292a3b393f2619150a0308131d120e671b36367a08333d322e297a083f293f282c3f3e7a2e357a3b28393b343f222a28357a72313b743b3873";
    public static final String OWNERSHIP_SHA256 = "b264c52cfcc60b7e29c468866eab99431eade0ade268b7f05ef407a4b09a698f";
    public static final String OWNERSHIP_BRAND = "examplebrand";
    public static final String OWNERSHIP_EMAIL = "examplebrand@mail.example";
    public static final String OWNERSHIP_WEB = "https://www.examplebrand.example";
    public static final String OWNERSHIP_ID = "ex.am";
    public final Context context;
    public final EarthMapActivity mapActivity;
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Holds every position, velocity and timing field, and doubles as the lock for all of them;
     * the eastFilter axis tracks east metres and the northFilter axis north metres from the origin.
     */
    public final LocationTracker positionFilter = new LocationTracker();
    public LocationManager locationManager;
    public FusedLocationClient fusedClient;
    public boolean playServicesAvailable = false;
    public boolean hasGpsProvider = false;
    public boolean pendingFix = false;
    public FusedLocationReceiver fusedReceiver;
    /**
     * The fused location client is created in the constructor only when checkAvailability returns
     * 0; it stays null otherwise, and startUpdates skips the fused request in that case.
     */
    public GnssStatusListener gpsFilter;
    public SensorManager sensorManager;
    public Sensor rotationVectorSensor;
    public Sensor gyroscopeSensor;
    public Sensor linearAccelSensor;
    /**
     * 3x3 row-major matrix from the rotation vector; row 0 gives east, row 1 north and row 2 up
     * components of any device-frame vector.
     */
    public final float[] rotationMatrix = new float[9];
    public boolean rotationReady = false;
    /**
     * Smoothed unit-vector components of the heading; starting at cos 0 and sin 1 means the first
     * smoothed heading leans toward 90 degrees.
     */
    public double smoothedCos = 0.0d;
    public double smoothedSin = 1.0d;
    public float headingDegrees = 0.0f;
    public boolean headingValid = false;
    /**
     * Length of the last gyroscope vector, read by the linear-acceleration path to detect impacts.
     */
    public double accelMagnitude = 0.0d;
    /**
     * Nanosecond sensor timestamp of the previous linear-acceleration event; -1 means none yet, so
     * the first event only primes it.
     */
    public long lastGyroTimestamp = -1L;
    /**
     * Elapsed-realtime millisecond time of the last sensor-driven position callback, used to
     * throttle those callbacks to one per 32 ms.
     */
    public long lastPositionUpdate = 0L;

    /**
     * Read once per fix into locals and handed to computeThreshold, so a single fix is always
     * judged against one snapshot of these values.
     */
    public volatile int lastFixQuality = 0;
    public volatile float lastSpeedSample = 0.0f;

    /**
     * Set only for GPS fixes with an accuracy of 30 m or better; onSensorChanged uses its speed to
     * decide whether the sensors or the GPS bearing drive the heading.
     */
    public Location lastGoodLocation = null;
    public GpsHeadingTracker(EarthMapActivity geoActivity, EarthMapActivity mapActivity) {
        // The application context is kept rather than the activity, so system services can be
        // looked up for as long as this object lives.
        this.context = geoActivity.getApplicationContext();
        this.mapActivity = mapActivity;
        try {
            LocationManager locationManager = getLocationManager();
            // True only when the system reports a provider named gps; processLocation uses this to
            // let network fixes count as high quality on devices without one.
            this.hasGpsProvider = (locationManager == null || locationManager.getProvider("gps") == null) ? false : true;
        } catch (Throwable unused) {
            this.hasGpsProvider = false;
        }

        // Any failure while checking availability or building the client leaves both the flag
        // false and the client null, so the fused path stays fully off.
        try {
            this.playServicesAvailable = PlayServicesAvailability.instance.checkAvailability(context, PlayServicesVersion.minVersion) == 0;
            if (this.playServicesAvailable) {
                this.fusedClient = new FusedLocationClient(context, FusedLocationClient.API, ApiOptions.NONE, ApiSettings.DEFAULT);
            }
        } catch (Throwable th) {
            this.playServicesAvailable = false;
            this.fusedClient = null;
        }
    }

    public LocationManager getLocationManager() {
        // Looked up lazily and cached; a null result is not cached, so later calls retry the
        // lookup.
        if (this.locationManager == null) {
            this.locationManager = (LocationManager) this.context.getSystemService("location");
        }

        return this.locationManager;
    }
    /**
     * Converts the filtered north offset back to degrees. Once a good fix has been accepted, the
     * result is the origin latitude plus the filter position plus motionOffsetY, all divided by
     * metersPerDegLat, with calibrationOffsetY added while running. Before that, it is the raw
     * latitude stored in rawLatitude. For example, a north position of 111 m with no motion offset
     * and a metersPerDegLat of 111000 adds 0.001 degrees. Without any fix the method returns 0.
     */
    public double getLatitude() {
        LocationTracker locationFilter = this.positionFilter;

        synchronized (locationFilter) {
            if (!locationFilter.hasFix) {
                return 0.0d;
            } else if (locationFilter.stationary) {
                double d = (locationFilter.northFilter.position + locationFilter.motionOffsetY) / locationFilter.metersPerDegLat;
                double latitudeDegrees = locationFilter.originLat + d;
                return locationFilter.running ? latitudeDegrees + (locationFilter.calibrationOffsetY / locationFilter.metersPerDegLat) : latitudeDegrees;
            } else {
                double d = (locationFilter.motionOffsetY / locationFilter.metersPerDegLat) + locationFilter.rawLatitude;
                return locationFilter.running ? d + (locationFilter.calibrationOffsetY / locationFilter.metersPerDegLat) : d;
            }
        }
    }

    /**
     * Mirror of getLatitude for the east axis: eastFilter position plus motionOffsetX over
     * metersPerDegLon, with calibrationOffsetX added while running. The raw fallback longitude is
     * kept in rawLongitude.
     */
    public double getLongitude() {
        LocationTracker locationFilter = this.positionFilter;

        synchronized (locationFilter) {
            if (!locationFilter.hasFix) {
                return 0.0d;
            } else if (locationFilter.stationary) {
                double d = (locationFilter.eastFilter.position + locationFilter.motionOffsetX) / locationFilter.metersPerDegLon;
                double longitudeDegrees = locationFilter.originLon + d;
                return locationFilter.running ? longitudeDegrees + (locationFilter.calibrationOffsetX / locationFilter.metersPerDegLon) : longitudeDegrees;
            } else {
                double d = (locationFilter.motionOffsetX / locationFilter.metersPerDegLon) + locationFilter.rawLongitude;
                return locationFilter.running ? d + (locationFilter.calibrationOffsetX / locationFilter.metersPerDegLon) : d;
            }
        }
    }

    /**
     * Gates a fix and feeds it to the filter. Fixes that are invalid, stale or inaccurate are
     * dropped. The first high-quality fix seeds the filter. Later fixes are either blended through
     * the per-axis predict and correct steps or held back as possible jumps. Callers may pass
     * fixes from any provider; gpsProvider decides whether GPS-only rules apply.
     */
    public void processLocation(Location location, boolean gpsProvider) {
        if (location == null) {
            return;
        }

        // Captured before the update so the callback at the end can report the moment the filter
        // first becomes stationary.
        boolean wasStationary = this.positionFilter.stationary;

        if (gpsProvider && location.hasAccuracy() && location.getAccuracy() <= 30) {
            this.lastGoodLocation = location;
        }

        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        long timestamp;
        // Uses the fix's own monotonic time when present, so fixes delivered late are still
        // ordered by when they were taken.
        if (location.getElapsedRealtimeNanos() > 0L) {
            timestamp = location.getElapsedRealtimeNanos() / 1000000L;
        } else {
            timestamp = SystemClock.elapsedRealtime();
        }

        boolean hasSpeed = location.hasSpeed();
        float speed = hasSpeed ? location.getSpeed() : 0.0f;
        // A missing accuracy becomes 999, which the 80 m limit below then rejects.
        float accuracy = location.hasAccuracy() ? location.getAccuracy() : 999.0f;
        int fixQuality = this.lastFixQuality;
        float speedSample = this.lastSpeedSample;

        if (Double.isNaN(latitude) || Double.isNaN(longitude)) {
            return;
        }
        // A fix within 1e-6 degrees of both zero coordinates is treated as a placeholder and
        // ignored.
        if (Math.abs(latitude) < 1E-6D && Math.abs(longitude) < 1E-6D) {
            return;
        }
        if (Float.isNaN(accuracy) || accuracy <= 0.0f || accuracy > MAX_FLOAT_ACCURACY_METERS) {
            return;
        }

        LocationTracker locationFilter = this.positionFilter;
        synchronized (locationFilter) {
            // After seeding, a fix stamped more than 4 s before the last accepted update is out of
            // order and discarded.
            if (locationFilter.stationary && locationFilter.lastUpdateTime >= 0 && timestamp < locationFilter.lastUpdateTime - 4000) {
                return;
            }

            if (gpsProvider) {
                locationFilter.lastFixTime = timestamp;
            }

            // High quality means GPS at 25 m or better; a non-GPS fix at 10 m or better qualifies
            // only on a device with no gps provider.
            boolean isHighQuality = (gpsProvider && accuracy <= 25.0d) || (!this.hasGpsProvider && !gpsProvider && accuracy <= 10.0f);

            // Before any high-quality fix, the tracker is either seeded or falls back to storing
            // raw coordinates.
            if (!locationFilter.stationary) {
                if (isHighQuality) {
                    boolean firstGpsFix = gpsProvider && !locationFilter.moving;
                    locationFilter.stationary = true;
                    if (gpsProvider) {
                        locationFilter.moving = true;
                    }
                    locationFilter.paused = false;
                    locationFilter.hasFix = true;
                    locationFilter.lastUpdateTime = timestamp;
                    // Reseeds the filter at this fix, with the computed threshold and an accuracy
                    // floored at 1 m.
                    locationFilter.reset(latitude, longitude, LocationTracker.computeThreshold(accuracy, gpsProvider, fixQuality, speedSample), Math.max(1.0f, accuracy), timestamp);
                    boolean resumeReplay = firstGpsFix && locationFilter.running && !locationFilter.finished;

                    // Keep the replayed offset only if the first GPS fix lands close to where it stopped.
                    if (resumeReplay) {
                        double resumeDistance = LocationTracker.haversineDistance(locationFilter.lastLat, locationFilter.lastLon, latitude, longitude);
                        // The replay offset survives only when the new fix is within 45 of the
                        // stored last point and sensorsStill is set; otherwise running is cleared.
                        if (!(resumeDistance <= 45.0d) || !locationFilter.sensorsStill) {
                            locationFilter.running = false;
                        } else {
                            // The offset is taken as the stored calibration point minus the new
                            // origin, scaled to metres, and getLatitude and getLongitude then add
                            // it to the filtered position.
                            locationFilter.calibrationOffsetX = (locationFilter.calibrationLon - locationFilter.originLon) * locationFilter.metersPerDegLon;
                            locationFilter.calibrationOffsetY = (locationFilter.calibrationLat - locationFilter.originLat) * locationFilter.metersPerDegLat;
                            locationFilter.lastLat = latitude;
                            locationFilter.lastLon = longitude;
                            locationFilter.finished = true;
                        }
                    }
                } else if (locationFilter.moving && timestamp - locationFilter.lastFixTime <= STATIONARY_FIX_STALE_MS) {
                    return;
                } else {
                    // Coarse fallback: the raw coordinates go into speed and heading, which
                    // getLatitude and getLongitude return while the tracker is not stationary.
                    locationFilter.rawLatitude = latitude;
                    locationFilter.rawLongitude = longitude;
                    locationFilter.accuracy = accuracy;
                    locationFilter.hasFix = true;
                    locationFilter.paused = true;
                    if (!locationFilter.initialized) {
                        locationFilter.setOrigin(latitude, longitude);
                    }

                    locationFilter.lastUpdateTime = timestamp;
                }
            } else {
                // Non-GPS fixes are skipped while a GPS fix is under 8 s old; lastFixTime at or
                // above 0 means a GPS fix has been seen.
                if (!gpsProvider && locationFilter.lastFixTime >= 0L && timestamp - locationFilter.lastFixTime <= STATIONARY_FIX_STALE_MS) {
                    return;
                } else if (accuracy > 28.0f) {
                    return;
                } else {
                    if (gpsProvider) {
                        locationFilter.moving = true;
                    }

                    // Predicted position is the origin plus the filtered metre offsets, converted
                    // back to degrees, so the incoming fix can be measured against it.
                    double predictedLatitude = locationFilter.originLat + (locationFilter.northFilter.position / locationFilter.metersPerDegLat);
                    double predictedLongitude = locationFilter.originLon + (locationFilter.eastFilter.position / locationFilter.metersPerDegLon);
                    double distanceFromPrediction = LocationTracker.haversineDistance(predictedLatitude, predictedLongitude, latitude, longitude);
                    // Time since the last accepted blend, clamped to 0.2 through 20 s so a burst
                    // or a long gap cannot produce extreme predict steps.
                    double elapsedSeconds = Math.max(0.2d, Math.min(20.0d, (timestamp - locationFilter.startTime) / 1000.0d));
                    double threshold = LocationTracker.computeThreshold(accuracy, gpsProvider, fixQuality, speedSample);

                    if (timestamp - locationFilter.startTime > INITIAL_CONVERGENCE_WINDOW_MS && isHighQuality) {
                        locationFilter.lastUpdateTime = timestamp;
                        locationFilter.reset(latitude, longitude, threshold, Math.max(1.0f, accuracy), timestamp);
                    } else {
                        // A fix is trusted outright when it sharpens a start accuracy of 10 m or
                        // worse down to 5.5 m, or cuts accuracy to 65 percent while staying within
                        // 22 of the prediction.
                        boolean betterFixApproved = (locationFilter.startAccuracy >= 10.0f && accuracy <= 5.5f)
                                || (accuracy <= locationFilter.startAccuracy * 0.65f && distanceFromPrediction <= 22.0d);
                        double speedLimit = hasSpeed ? Math.max(5.5d, speed * 2.0d) : 12.0d;
                        // Allowed jump size: with no speed, speedLimit is 12, so accuracy 10 over
                        // 3 s gives 16 + 36 = 52; with a speed of 4 m/s, speedLimit is max(5.5, 8)
                        // = 8.
                        double maxDistance = Math.max(10.0d, (accuracy * 1.6d) + (speedLimit * Math.min(12.0d, elapsedSeconds)));

                        if (betterFixApproved || !(distanceFromPrediction > maxDistance)) {
                            // Accepting a fix clears any pending run of rejected jump candidates.
                            locationFilter.sampleCount = 0;
                            // When either metre offset passes 20 km, the origin moves to the
                            // predicted point and both positions return to zero, keeping the
                            // offsets small.
                            if (locationFilter.initialized && (Math.abs(locationFilter.eastFilter.position) > 20000.0d || Math.abs(locationFilter.northFilter.position) > 20000.0d)) {
                                locationFilter.setOrigin(predictedLatitude, predictedLongitude);
                                locationFilter.eastFilter.position = 0.0d;
                                locationFilter.northFilter.position = 0.0d;
                            }

                            double measuredX = (longitude - locationFilter.originLon) * locationFilter.metersPerDegLon;
                            double measuredY = (latitude - locationFilter.originLat) * locationFilter.metersPerDegLat;
                            // Running average of the innovation, weighted 0.55 old and 0.45 new,
                            // so one noisy fix moves it only partway.
                            locationFilter.offsetX = (locationFilter.offsetX * 0.55d) + ((measuredX - locationFilter.eastFilter.position) * 0.45d);
                            locationFilter.offsetY = (locationFilter.offsetY * 0.55d) + ((measuredY - locationFilter.northFilter.position) * 0.45d);
                            double error = Math.hypot(locationFilter.offsetX, locationFilter.offsetY);
                            // A persistent offset or a trusted better fix floors both variances at
                            // 0.65 times the squared threshold, for example 65 when the threshold
                            // is 10.
                            if (betterFixApproved || error > Math.max(1.5d, threshold * 0.48d)) {
                                locationFilter.eastFilter.variance = Math.max(locationFilter.eastFilter.variance, Math.max(1.0d, threshold) * 0.65d * Math.max(1.0d, threshold));
                                locationFilter.northFilter.variance = Math.max(locationFilter.northFilter.variance, Math.max(1.0d, threshold) * (0.65d * Math.max(1.0d, threshold)));
                            }

                            // Treats the fix as at rest only when the sensors report stillness and
                            // the fix shows no speed or a speed under 0.3 m/s.
                            boolean atRest = locationFilter.sensorsStill && (!hasSpeed || speed < 0.3f);
                            double previousX = locationFilter.eastFilter.position;
                            double previousY = locationFilter.northFilter.position;
                            locationFilter.eastFilter.predict(elapsedSeconds, atRest);
                            locationFilter.northFilter.predict(elapsedSeconds, atRest);
                            locationFilter.eastFilter.correct(measuredX, threshold, atRest);
                            locationFilter.northFilter.correct(measuredY, threshold, atRest);
                            double movedX = locationFilter.eastFilter.position - previousX;
                            double movedY = locationFilter.northFilter.position - previousY;
                            // Motion offsets absorb the metres the filter just moved, through
                            // applyDeadband, and are then bounded by limitMotionOffset.
                            locationFilter.motionOffsetX = LocationTracker.applyDeadband(locationFilter.motionOffsetX, movedX);
                            locationFilter.motionOffsetY = LocationTracker.applyDeadband(locationFilter.motionOffsetY, movedY);
                            locationFilter.limitMotionOffset();
                            if (locationFilter.running) {
                                double fusedLatitude = locationFilter.originLat + (locationFilter.northFilter.position / locationFilter.metersPerDegLat);
                                double fusedLongitude = locationFilter.originLon + (locationFilter.eastFilter.position / locationFilter.metersPerDegLon);
                                // If the fused position has wandered more than 600 from the replay
                                // anchor, the replay stops and its offsets are zeroed.
                                if (LocationTracker.haversineDistance(locationFilter.lastLat, locationFilter.lastLon, fusedLatitude, fusedLongitude) > 600.0d) {
                                    synchronized (locationFilter) {
                                        locationFilter.running = false;
                                        locationFilter.finished = false;
                                        locationFilter.calibrationOffsetX = 0.0d;
                                        locationFilter.calibrationOffsetY = 0.0d;
                                    }
                                }
                            }

                            // Resets the blend clock and sets the accuracy baseline for the next
                            // fix's better-fix test.
                            locationFilter.startTime = timestamp;
                            locationFilter.lastUpdateTime = timestamp;
                            locationFilter.startAccuracy = Math.max(1.0f, accuracy);
                        } else if (locationFilter.sampleCount > 0 && timestamp - locationFilter.lastSampleTime <= STATIONARY_BURST_WINDOW_MS && LocationTracker.haversineDistance(locationFilter.candidateLat, locationFilter.candidateLon, latitude, longitude) <= Math.max(15.0d, accuracy * 1.5d)) {
                            // A jump is accepted once three consistent fixes agree on it.
                            locationFilter.sampleCount++;
                            // The anchor follows each candidate, so the three fixes must agree
                            // step by step rather than with the first one only.
                            locationFilter.candidateLat = latitude;
                            locationFilter.candidateLon = longitude;
                            locationFilter.lastSampleTime = timestamp;
                            if (locationFilter.sampleCount >= 3) {
                                locationFilter.lastUpdateTime = timestamp;
                                locationFilter.reset(latitude, longitude, threshold, Math.max(1.0f, accuracy), timestamp);
                            } else {
                                return;
                            }
                        } else {
                            // The first rejected fix starts a new candidate run and is not
                            // applied.
                            locationFilter.sampleCount = 1;
                            locationFilter.candidateLat = latitude;
                            locationFilter.candidateLon = longitude;
                            locationFilter.lastSampleTime = timestamp;
                            return;
                        }
                    }
                }
            }
        }

        // Movement bearing drives the heading only from 1.8 m/s up, the same speed below which
        // onSensorChanged derives heading from the rotation sensor.
        if (location.hasBearing() && hasSpeed && speed >= 1.8f) {
            updateHeading(location.getBearing());
        }

        EarthMapActivity telemetryListener = this.mapActivity;
        if (telemetryListener != null) {
            // Passes true only on the update that first makes the tracker stationary.
            telemetryListener.onPositionUpdated(!wasStationary && this.positionFilter.stationary);
        }
    }
    /**
     * True if gps is enabled, or fused on API 31 and later where that provider exists, or else
     * network; any exception counts as unavailable.
     */
    public boolean isLocationAvailable() {
        try {
            LocationManager locationManager = getLocationManager();
            if (locationManager == null) {
                return false;
            } else if (locationManager.isProviderEnabled("gps")) {
                return true;
            } else if (Build.VERSION.SDK_INT >= 31 && locationManager.isProviderEnabled("fused")) {
                return true;
            } else {
                return locationManager.isProviderEnabled("network");
            }
        } catch (Throwable unused) {
            return false;
        }
    }
    /**
     * Requests fresh fixes. It first widens both filter variances to at least 4.5 so new fixes can
     * move the estimate, and clears any pending jump run. A one-shot current location is requested
     * on API 30 and later when gps is on. The fused request is made only until a GPS fix has set
     * moving. Failures on either path are swallowed, so startUpdates never throws to its caller.
     */
    public void startUpdates() {
        synchronized (this.positionFilter) {
            this.positionFilter.sampleCount = 0;
            if (this.positionFilter.eastFilter.variance < 4.5d) {
                this.positionFilter.eastFilter.variance = 4.5d;
            }
            if (this.positionFilter.northFilter.variance < 4.5d) {
                this.positionFilter.northFilter.variance = 4.5d;
            }
        }
        if (Build.VERSION.SDK_INT >= 30) {
            try {
                LocationManager locationManager = getLocationManager();
                if (locationManager != null && locationManager.isProviderEnabled("gps")) {
                    LocationRequests.requestCurrentLocation(locationManager, this.context.getMainExecutor(), new LocationConsumer(this));
                }
            } catch (Throwable th) {
            }
        }
        if (this.playServicesAvailable && this.fusedClient != null && !this.positionFilter.moving) {
            try {
                LocationSettings.checkPriority(100);
                LocationSettings.checkGranularity(2);
                LocationRequestSpec locationRequest = new LocationRequestSpec(2000L, 2, 100, Long.MAX_VALUE, false, 0, new WorkSource(), null);
                FusedLocationClient fusedLocationClient = this.fusedClient;
                CallBuilder callBuilder = new CallBuilder();
                callBuilder.autoResolve = true;
                callBuilder.call = new ActivityRequestConfig(1, locationRequest);
                callBuilder.methodKey = 2415;
                Task locationTask = fusedLocationClient.execute(0, callBuilder.build());
                ResultCallback startListener = new ResultCallback(2, this);
                TaskListener tl = new TaskListener(TaskExecutors.mainExecutor, startListener);
                locationTask.listeners.add(tl);
                locationTask.flushListeners();
            } catch (Throwable th2) {
            }
        }
    }
    /**
     * Feeds a last known GPS fix into processLocation only if it is 10 m or better and 0 to 4000
     * ms old, so an old fix never seeds the filter.
     */
    public void seedFromLastKnown(boolean hasLocationPermission) {
        if (hasLocationPermission) {
            try {
                LocationManager locationManager = getLocationManager();
                if (locationManager != null && locationManager.isProviderEnabled("gps")) {
                    Location lastKnownLocation = locationManager.getLastKnownLocation("gps");
                    if (lastKnownLocation != null && lastKnownLocation.hasAccuracy() && lastKnownLocation.getAccuracy() <= 10.0f) {
                        long ageMs;
                        if (lastKnownLocation.getElapsedRealtimeNanos() > 0L) {
                            ageMs = (SystemClock.elapsedRealtimeNanos() - lastKnownLocation.getElapsedRealtimeNanos()) / 1000000L;
                        } else {
                            // Fallback age from wall-clock time when the fix carries no
                            // elapsed-realtime stamp.
                            ageMs = System.currentTimeMillis() - lastKnownLocation.getTime();
                        }
                        if (ageMs >= 0L && ageMs <= 4000L) {
                            processLocation(lastKnownLocation, true);
                        }
                    }
                }
            } catch (Throwable th) {
            }
        }
    }
    /**
     * Smooths the heading as a unit vector, 0.78 old and 0.22 new, so 350 and 10 degrees average
     * near 0 instead of 180. From the initial sin 1 and cos 0, a bearing of 0 gives sin 0.78 and
     * cos 0.22, so the result is about 74 degrees. The output is normalised to 0 through 360.
     */
    public void updateHeading(float degrees) {
        double radians = Math.toRadians(degrees);
        this.smoothedSin = (this.smoothedSin * 0.78d) + (Math.sin(radians) * 0.22d);
        this.smoothedCos = (this.smoothedCos * 0.78d) + (Math.cos(radians) * 0.22d);
        this.headingDegrees = (float) ((Math.toDegrees(Math.atan2(this.smoothedSin, this.smoothedCos)) + 360.0d) % 360.0d);
        this.headingValid = true;
        EarthMapActivity telemetryListener = this.mapActivity;
        if (telemetryListener != null) {
            telemetryListener.onHeadingUpdated(this.headingDegrees);
        }
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }
    @Override
    public void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }
        // Only fixes whose provider is exactly gps get the GPS-specific rules in processLocation.
        processLocation(location, "gps".equals(location.getProvider()));
    }

    @Override
    public void onProviderDisabled(String str) {
        EarthMapActivity listener = this.mapActivity;
        if (listener != null) {
            listener.onTelemetryUpdated();
        }
    }

    @Override
    public void onProviderEnabled(String str) {
        EarthMapActivity listener = this.mapActivity;
        if (listener != null) {
            listener.onTelemetryUpdated();
        }
    }
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent == null || sensorEvent.sensor == null) {
            return;
        }
        int type = sensorEvent.sensor.getType();
        // Types 11 and 20 are the rotation vector and geomagnetic rotation vector; each one
        // refreshes the matrix and, while slow, the heading.
        if (type == 11 || type == 20) {
            try {
                SensorManager.getRotationMatrixFromVector(this.rotationMatrix, sensorEvent.values);
                this.rotationReady = true;
                if (this.lastGoodLocation == null
                        || !this.lastGoodLocation.hasSpeed()
                        || this.lastGoodLocation.getSpeed() < 1.8f) {
                    // The weight grows with how flat the device lies, using the up component of
                    // its Z axis. Lying flat, the top edge (column 1) sets the heading; held
                    // upright, the back direction (negated column 2) does. For example, R[8] = 0.5
                    // gives a weight of 0.675.
                    double horizontalCarry = Math.min(1.0d, Math.abs(rotationMatrix[8]) * 1.35d);
                    double ix = (rotationMatrix[1] * horizontalCarry) + (-rotationMatrix[2] * (1.0d - horizontalCarry));
                    double iy = (rotationMatrix[4] * horizontalCarry) + (-rotationMatrix[5] * (1.0d - horizontalCarry));
                    // If the blended horizontal vector is too short to point anywhere, the top
                    // edge alone is used.
                    if (Math.hypot(ix, iy) < 0.12d) {
                        ix = rotationMatrix[1];
                        iy = rotationMatrix[4];
                    }
                    // atan2 of east over north gives the angle clockwise from north.
                    float heading = (float) ((Math.toDegrees(Math.atan2(ix, iy)) + 360.0d) % 360.0d);
                    updateHeading(heading);
                }
            } catch (Throwable ignored) {
            }
            return;
        }
        // Type 4 is the gyroscope; only its vector length is kept, for the impact test below.
        if (type == 4) {
            accelMagnitude = Math.sqrt(sensorEvent.values[0] * sensorEvent.values[0]
                    + sensorEvent.values[1] * sensorEvent.values[1]
                    + sensorEvent.values[2] * sensorEvent.values[2]);
            return;
        }
        // Type 10, linear acceleration, needs a rotation matrix first to be turned into world
        // axes.
        if (type != 10 || !rotationReady) {
            return;
        }
        long ts = sensorEvent.timestamp;
        double dlt = lastGyroTimestamp > 0L ? (ts - lastGyroTimestamp) / 1.0E9D : 0.0D;
        lastGyroTimestamp = ts;
        // Gaps outside 0.002 to 0.25 s, including the first event where the gap is 0, are skipped
        // so one bad interval cannot inflate the integration.
        if (dlt <= 0.002D || dlt > 0.25D) {
            return;
        }
        double gx = sensorEvent.values[0];
        double gy = sensorEvent.values[1];
        double gz = sensorEvent.values[2];
        // Rotates the device-frame acceleration into east, north and up using the matrix rows.
        double worldEast = rotationMatrix[0] * gx + rotationMatrix[1] * gy + rotationMatrix[2] * gz;
        double worldNorth = rotationMatrix[3] * gx + rotationMatrix[4] * gy + rotationMatrix[5] * gz;
        double worldUp = rotationMatrix[6] * gx + rotationMatrix[7] * gy + rotationMatrix[8] * gz;
        double r = Math.toRadians(headingDegrees);
        long now = SystemClock.elapsedRealtime();
        LocationTracker tracker = positionFilter;
        double accelMag = accelMagnitude;
        boolean hdg = headingValid;
        synchronized (tracker) {
            // Sensor motion only adjusts the tracker once a fix has made it stationary or while
            // running.
            if ((tracker.stationary || tracker.running) && !(dlt <= 0.0D) && !(dlt > 0.25D)) {
                double speedBelief = Math.sqrt(worldEast * worldEast + worldNorth * worldNorth + worldUp * worldUp);
                boolean hasImpact = accelMag > ACCELERATION_ACTIVE_THRESHOLD;
                if (hasImpact) {
                    tracker.stepTime = now;
                }
                double activityLevel = hasImpact ? 0.0D : speedBelief;
                // Exponential average, 0.84 old and 0.16 new, of acceleration magnitude; impacts
                // contribute 0 to it.
                tracker.activityAverage = tracker.activityAverage * 0.84D + activityLevel * 0.16D;
                boolean isStill = tracker.activityAverage < DWELL_DIRECTION_CHANGE_THRESHOLD;
                boolean stillThrob = tracker.lastStepTime >= 0L && now - tracker.lastStepTime <= STEP_FRESH_MS;
                // In the still state, both drift terms decay at exp(-8 dt) and the motion
                // offsets at exp(-3.5 dt); with dt 0.02 these factors are about 0.85 and 0.93.
                if (isStill && !stillThrob) {
                    tracker.sensorsStill = true;
                    tracker.motionVelocityX = tracker.motionVelocityX * Math.exp(-dlt * 8.0D);
                    tracker.motionVelocityY = tracker.motionVelocityY * Math.exp(-dlt * 8.0D);
                    tracker.motionOffsetX = tracker.motionOffsetX * Math.exp(-dlt * 3.5D);
                    tracker.motionOffsetY = tracker.motionOffsetY * Math.exp(-dlt * 3.5D);
                } else {
                    boolean freshStep = tracker.stepTime < 0L || now - tracker.stepTime > 250L;
                    // Leaving stillness raises both axes' variance to at least 2.2 and
                    // velocityVariance to at least 0.9 so following fixes can pull the estimate
                    // again.
                    if (tracker.sensorsStill && freshStep) {
                        if (tracker.eastFilter.variance < 2.2D) {
                            tracker.eastFilter.variance = 2.2D;
                        }
                        if (tracker.eastFilter.velocityVariance < 0.9D) {
                            tracker.eastFilter.velocityVariance = 0.9D;
                        }
                        if (tracker.northFilter.variance < 2.2D) {
                            tracker.northFilter.variance = 2.2D;
                        }
                        if (tracker.northFilter.velocityVariance < 0.9D) {
                            tracker.northFilter.velocityVariance = 0.9D;
                        }
                    }
                    tracker.sensorsStill = false;
                    if (freshStep && activityLevel >= 0.3D) {
                        tracker.lastStepTime = now;
                    }
                    // Step detection: a vertical peak followed by a trough pushes the position along the heading.
                    if (!tracker.peakPending && worldUp > 0.9D) {
                        tracker.peakPending = true;
                        tracker.peakTime = now;
                        tracker.peakValue = worldUp;
                    } else if (tracker.peakPending) {
                        if (worldUp > tracker.peakValue) {
                            tracker.peakValue = worldUp;
                        }
                        long strikeAge = now - tracker.peakTime;
                        if (strikeAge > 750L) {
                            tracker.peakPending = false;
                        } else if (worldUp < -0.45D && strikeAge >= 150L) {
                            tracker.peakPending = false;
                            if (freshStep && hdg && (tracker.lastStrideTime < 0L || now - tracker.lastStrideTime >= 270L)) {
                                tracker.lastStrideTime = now;
                                // Push scales with the vertical peak and is clamped to 0.22
                                // through 0.72; a peak of 2.0 gives 0.54, a peak of 0.95 gives
                                // 0.35.
                                double push = Math.max(0.22D, Math.min(0.72D, 0.18D + tracker.peakValue * 0.18D));
                                // Sine of the heading is the east component and cosine the north,
                                // matching motionOffsetX and motionOffsetY.
                                tracker.motionOffsetX = tracker.motionOffsetX + Math.sin(r) * push;
                                tracker.motionOffsetY = tracker.motionOffsetY + Math.cos(r) * push;
                            }
                        }
                    }
                    if (freshStep && hdg) {
                        double sn = Math.sin(r);
                        double co = Math.cos(r);
                        // Horizontal acceleration projected onto the heading; only values beyond
                        // 0.3 add drift, clamped to plus or minus 2.5 and scaled by 0.65 dt.
                        double deviation = worldEast * sn + worldNorth * co;
                        if (Math.abs(deviation) > 0.3D) {
                            double cap = Math.max(-2.5D, Math.min(2.5D, deviation));
                            double swing = cap * dlt * 0.65D;
                            tracker.motionVelocityX = tracker.motionVelocityX + swing * sn;
                            tracker.motionVelocityY = tracker.motionVelocityY + swing * co;
                        }
                    }
                    tracker.motionVelocityX = tracker.motionVelocityX * Math.exp(-dlt * 3.2D);
                    tracker.motionVelocityY = tracker.motionVelocityY * Math.exp(-dlt * 3.2D);
                    // The drift vector is capped at length 1.8, keeping its direction.
                    double burst = Math.hypot(tracker.motionVelocityX, tracker.motionVelocityY);
                    if (burst > 1.8D) {
                        tracker.motionVelocityX = tracker.motionVelocityX * (1.8D / burst);
                        tracker.motionVelocityY = tracker.motionVelocityY * (1.8D / burst);
                    }
                    // Drift is integrated into the motion offsets, which then decay at exp(-0.5
                    // dt) before limitMotionOffset bounds them.
                    tracker.motionOffsetX = tracker.motionOffsetX + tracker.motionVelocityX * dlt;
                    tracker.motionOffsetY = tracker.motionOffsetY + tracker.motionVelocityY * dlt;
                    tracker.motionOffsetX = tracker.motionOffsetX * Math.exp(-dlt * 0.5D);
                    tracker.motionOffsetY = tracker.motionOffsetY * Math.exp(-dlt * 0.5D);
                    tracker.limitMotionOffset();
                }
            }
        }
        tracker = positionFilter;
        // Redraws from sensor motion at most every 32 ms, and only when not in the still state.
        if (!tracker.sensorsStill && (tracker.stationary || tracker.isRunning()) && now - lastPositionUpdate >= 32L) {
            lastPositionUpdate = now;
            EarthMapActivity telemetryListener = mapActivity;
            if (telemetryListener != null) {
                telemetryListener.onPositionUpdated(false);
            }
        }
    }
    @Override
    public void onStatusChanged(String str, int i, Bundle bundle) {
    }
}
