/*
 * One place found by the map search: its label, position and the zoom to show it at.
 */
package app.map;

import java.io.Serializable;

public final class SearchResult implements Serializable {
    public final String name;
    public final double latitude;
    public final double longitude;
    public final int zoom;

    public SearchResult(String name, double latitude, double longitude, int zoom) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.zoom = zoom;
    }
}
