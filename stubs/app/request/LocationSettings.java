/*
 * Stand-in for the Play Services location request checks: priority 100/102/104/105 and
 * granularity 0/1/2 are valid; anything else throws.
 */
package app.request;

public abstract class LocationSettings {
    public static void checkPriority(int priority) {
        if (priority != 100 && priority != 102 && priority != 104 && priority != 105) throw new IllegalArgumentException("priority " + priority);
    }

    public static void checkGranularity(int granularity) {
        if (granularity < 0 || granularity > 2) throw new IllegalArgumentException("granularity " + granularity);
    }
}
