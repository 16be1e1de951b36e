/*
 * Forwards each non-null result from a single fix request to the tracker with the flag true, while
 * the fused stream passes false.
 */
package app.map;

import android.location.Location;

import java.util.function.Consumer;

    public final class LocationConsumer implements Consumer<Location> {
        public final GpsHeadingTracker tracker;
        public LocationConsumer(GpsHeadingTracker tracker){this.tracker=tracker;}
        @Override public final void accept(Location l){if(l!=null)tracker.processLocation(l,true);}
    }
