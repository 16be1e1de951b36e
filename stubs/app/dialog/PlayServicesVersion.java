/*
 * Stand-in for the Play Services minimum version the location API asks for.
 */
package app.dialog;

public abstract class PlayServicesVersion {
    public static final int minVersion = 12451000;
}
