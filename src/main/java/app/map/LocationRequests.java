/*
 * Static wrappers that send a single GPS fix request to a LocationConsumer and register GNSS
 * status callbacks, with both callbacks run on the executor the caller supplies.
 */
package app.map;

import android.location.LocationManager;

import java.util.concurrent.Executor;

    public abstract class LocationRequests {
        /**
         * The null argument means the request has no cancellation signal.
         */
        public static void requestCurrentLocation(LocationManager locationManager, Executor network, LocationConsumer consumer){locationManager.getCurrentLocation(LocationManager.GPS_PROVIDER,null,network,consumer);}

        public static void registerGnssCallback(LocationManager locationManager, Executor network, GnssStatusListener gnssStatusListener){locationManager.registerGnssStatusCallback(network,gnssStatusListener);}
    }
