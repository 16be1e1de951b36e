/*
 * Stand-in for the Play Services location callback: receives batches of locations.
 */
package locationapi;

import com.google.android.gms.location.LocationResult;

public abstract class LocationCallback {
    public abstract void onLocationResult(LocationResult result);
}
