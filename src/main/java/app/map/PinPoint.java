/*
 * A tapped location in latitude and longitude, with a text label.
 */
package app.map;

public final class PinPoint {
    public double latitude;
    public double longitude;
    public String label;
}
