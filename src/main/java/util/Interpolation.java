/*
 * Linear placement between two survey bounds.
 */
package util;

public abstract class Interpolation {
    /* base + (a - b) * t: the value a fraction t of the way across the span from b to a. */
    public static double interpolate(double a, double b, double t, double base) {
        return base + (a - b) * t;
    }
}
