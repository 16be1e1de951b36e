/*
 * Mutable holder for one position fix, where the speed, bearing and accuracy fields start at zero
 * and the provider starts empty.
 */
package app.map;

    public final class LocationFix {
        public double latitude,longitude,altitude,accuracy,verticalAccuracy,speed=0.0,speedAccuracy=0.0,bearing=0.0,bearingAccuracy=0.0;
        public String provider="";
        // A survey point: grid offsets x, y in metres from the centre, and what ElevationUtils fills in.
        public double x,y,elevation,azimuth,slope,chainage,spacing;
        public String azimuthText="";
    }
