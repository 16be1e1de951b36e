/*
 * Stand-in for the Play Services fused location client, working on Android's own
 * LocationManager: execute completes its task with the best current location of the fused,
 * network or gps provider (null when there is none).
 */
package app.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import app.api.ApiOptions;
import app.api.ApiSettings;
import app.call.ActivityRequestConfig;
import tasks.Task;

public final class FusedLocationClient {
    public static final Object API = new Object();
    public final Context context;

    public FusedLocationClient(Context context, Object api, ApiOptions options, ApiSettings settings) {
        this.context = context;
    }

    public Task execute(int method, ActivityRequestConfig call) {
        Task task = new Task();
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : new String[]{"fused", LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                Location l = manager.getProvider(provider) == null ? null : manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getAccuracy() < best.getAccuracy())) best = l;
            }
        } catch (SecurityException ignored) {
        }
        task.complete(best);
        return task;
    }
}
