/*
 * Holds a polyline's points, stored by parseKmz as double[]{latitude, longitude}.
 */
package app.map;

import java.util.ArrayList;

public final class PolylineData
{
 public ArrayList points;
}
