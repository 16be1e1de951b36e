/*
 * Screen placement of Web-Mercator tile coordinates around the map centre.
 */
package app.geo;

public abstract class MercatorProjection {
    /* Screen pixel of a tile coordinate: the inverse of the tap maths in TileMapView. */
    public static double tileToScreen(double tile, double centerTile, double tileSize, double halfView) {
        return (tile - centerTile) * tileSize + halfView;
    }
}
