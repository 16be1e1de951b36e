/*
 * Orders indices by the float values they point to, largest first, so sorting indices ranks the
 * values in descending order.
 */
package app.map;

import java.util.Comparator;

public final class FloatIndexComparator implements Comparator<Integer> {
    public final float[] values;

    public FloatIndexComparator(float[] values) { this.values = values; }

    @Override public int compare(Integer left, Integer right) { return Float.compare(values[right], values[left]); }
}
