/*
 * Two latitude/longitude end points and the distance between them in meters.
 */
package app.map;

public final class MeasureLine {
    public double startLatitude;
    public double startLongitude;
    public double endLatitude;
    public double endLongitude;
    public double distanceMeters;
}
