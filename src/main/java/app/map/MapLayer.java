/*
 * Holds one imported layer's markers, polylines and image overlays, plus a name and position; a
 * new layer starts visible with a fixed default latitude and longitude.
 */
package app.map;

import java.util.ArrayList;

public final class MapLayer {
   public final ArrayList markers = new ArrayList();
   public final ArrayList polylines = new ArrayList();
   public boolean visible;
   public final ArrayList overlays;
   public String name;
   public double latitude;
   public double longitude;

   public MapLayer() {
      this.visible = true;
      this.overlays = new ArrayList();
      this.latitude = 34.6537;
      this.longitude = 3.2304;
   }
}
