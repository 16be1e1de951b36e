/*
 * Holds one decoded ground-overlay bitmap with its north, south, east and west bounds.
 */
package app.map;

import android.graphics.Bitmap;

public final class MapOverlay
{
 public Bitmap bitmap;
 public double north;
 public double south;
 public double east;
 public double west;
}
