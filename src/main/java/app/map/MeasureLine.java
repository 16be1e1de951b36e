/*
 * Two latitude/longitude end points and the distance between them in meters.
 */
package app.map;

public final class MeasureLine {
    public double startLat;
    public double startLon;
    public double endLat;
    public double endLon;
    public double distance;
}
