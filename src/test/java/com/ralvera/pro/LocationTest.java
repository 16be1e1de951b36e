/*
 * Robolectric tests of location handling on the map screen. EarthMapActivity is opened at 36.75,
 * 3.05 and the GPS provider is enabled on Robolectric's shadow LocationManager. Fixes are fed in
 * through simulateLocation, and the main looper is idled so the activity sees each fix before the
 * checks. The last test calls LocationTracker's distance and threshold helpers directly.
 */
package com.ralvera.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import app.map.LocationTracker;
import app.map.Translations;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private EarthMapActivity earth;
    private ShadowLocationManager locations;

    @Before public void setUp() {
        Intent open = new Intent().putExtra("lat", 36.75).putExtra("lon", 3.05).setClassName("com.ralvera.pro", EarthMapActivity.class.getName());
        earth = Robolectric.buildActivity(EarthMapActivity.class, open).setup().get();
        TestSupport.layout(earth.getWindow().getDecorView(), 1080, 1800);
        // GPS is enabled for every test, but location permission is granted only in the tests that
        // need it, so the denial test starts without it.
        locations = shadowOf((LocationManager) earth.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private Button button(String text) { return TestSupport.button(earth, text); }

    /**
     * Builds a GPS fix with the given accuracy, stamped with both the current wall-clock time and
     * the elapsed-realtime nanos.
     */
    private static Location fix(double lat, double lon, float accuracy) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    @Test public void locateAsksPermissionAndDenialTurnsFollowOff() {
        button("\u25CE").performClick();
        assertEquals(3001, shadowOf(earth).getLastRequestedPermission().requestCode);
        // -1 is PackageManager.PERMISSION_DENIED, and a denial must switch following off.
        earth.onRequestPermissionsResult(3001, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{-1});
        assertFalse(earth.followLocation);
    }

    @Test public void grantedLocateTracksFixesAndFollows() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With permission already granted, locate turns following on and shows the gps_wait toast.
        button("\u25CE").performClick();
        assertTrue(earth.followLocation);
        assertEquals(Translations.translate("en", "gps_wait"), ShadowToast.getTextOfLatestToast());
        locations.simulateLocation(fix(36.7601, 3.0602, 6f));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // While following, the map centre moves to the fix. The status text shows the fix accuracy
        // to one decimal, here ±6.0m.
        assertTrue(earth.hasPosition);
        assertEquals(36.7601, earth.fixLat, 1e-4);
        assertEquals(36.7601, earth.latitude, 1e-4);
        assertTrue(earth.statusText.getText().toString().contains("GPS \u00b16.0m"));
    }

    @Test public void calibrationPinsThePositionAndClears() {
        // With no fix yet, calibration only shows the gps_calib_need_loc toast.
        button(Translations.translate("en", "gps_calib_btn")).performClick();
        assertEquals(Translations.translate("en", "gps_calib_need_loc"), ShadowToast.getTextOfLatestToast());
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        button("\u25CE").performClick();
        locations.simulateLocation(fix(36.7601, 3.0602, 5f));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // With following off, the first calibration press copies the hand-set centre 36.7605,
        // 3.0610 into fixLat and fixLon. A second press returns fixLat to the GPS reading of
        // 36.7601.
        earth.followLocation = false;
        earth.latitude = 36.7605;
        earth.longitude = 3.0610;
        button(Translations.translate("en", "gps_calib_btn")).performClick();
        assertEquals(36.7605, earth.fixLat, 1e-7);
        assertEquals(3.0610, earth.fixLon, 1e-7);
        button(Translations.translate("en", "gps_calib_btn")).performClick();
        assertEquals(36.7601, earth.fixLat, 1e-4);
    }

    @Test public void distanceAndThresholdRules() {
        // One degree of latitude on a 6371 km sphere is 6371000 × π / 180 ≈ 111195 m; the test
        // allows 800 m either way.
        assertEquals(111195, LocationTracker.haversineDistance(0, 0, 1, 0), 800);
        assertEquals(4.5, LocationTracker.computeThreshold(2f, false, 0, 0f), 1e-9);
        // Only the last two arguments differ between the two calls, and the first call must give
        // the smaller threshold.
        assertTrue(LocationTracker.computeThreshold(40f, true, 12, 35f) < LocationTracker.computeThreshold(40f, true, 0, 25f));
    }
}
