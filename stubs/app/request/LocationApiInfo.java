/*
 * Stand-in for the Play Services location API version.
 */
package app.request;

public abstract class LocationApiInfo {
    public static final int version = 21;
}
