/*
 * A rows-by-columns grid of projected x and y positions, measured within width by height.
 */
package app.map;

public final class SurfaceData {
    public double[][] xGrid;
    public double[][] yGrid;
    public int rows;
    public int columns;
    public int width;
    public int height;
}
