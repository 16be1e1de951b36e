/*
 * Stand-in for the Play Services availability check: 0 (available) when the device has a
 * location service, 1 otherwise.
 */
package app.dialog;

import android.content.Context;

public final class PlayServicesAvailability {
    public static final PlayServicesAvailability instance = new PlayServicesAvailability();

    public int checkAvailability(Context context, int minVersion) {
        return context.getSystemService(Context.LOCATION_SERVICE) != null ? 0 : 1;
    }
}
