/*
 * Passes every non-null location in a fused result batch, which is read from the result's list
 * field, to the tracker with the flag false.
 */
package app.map;

import android.location.Location;

import com.google.android.gms.location.LocationResult;

import java.util.List;

    public final class FusedLocationReceiver extends locationapi.LocationCallback {
        public final GpsHeadingTracker tracker;
        public FusedLocationReceiver(GpsHeadingTracker tracker){this.tracker=tracker;}
        @Override public final void onLocationResult(LocationResult result){if(result==null)return;for(Location l:(List<Location>)result.locations)if(l!=null)tracker.processLocation(l,false);}
    }
