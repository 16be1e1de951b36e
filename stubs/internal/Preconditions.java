/*
 * Stand-in for the Play Services internal Objects/Preconditions helpers.
 */
package internal;

public abstract class Preconditions {
    public static boolean equal(Object a, Object b) { return a == null ? b == null : a.equals(b); }

    public static <T> T checkNotNull(T value) {
        if (value == null) throw new NullPointerException("null reference");
        return value;
    }
}
