/*
 * One survey: its name and centre, bounds, elevation grid (row 0 = south, column 0 = west), the
 * studio's panels, pins and ruler lines, and the grid origin and steps in degrees for the viewer
 * (originX/stepX run along rows in latitude, originY/stepY along columns in longitude).
 */
package app.map;

import java.util.ArrayList;

public final class Project {
    public String name;
    public double latitude, longitude;
    public double minLat, maxLat, minLon, maxLon;
    public double[][] surface;
    public double originX, originY, stepX, stepY;
    public float[] viewState = ImageScaler.defaultViewState();
    public ArrayList<PinPoint> pins = new ArrayList<>();
    public ArrayList<MeasureLine> measures = new ArrayList<>();
    public ArrayList<ChartItem> items = new ArrayList<>();
}
