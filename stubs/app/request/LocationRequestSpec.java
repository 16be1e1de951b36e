/*
 * Stand-in for a Play Services location request: interval, granularity, priority and duration.
 */
package app.request;

import android.os.WorkSource;

public final class LocationRequestSpec {
    public final long intervalMillis;
    public final int granularity;
    public final int priority;
    public final long durationMillis;

    /**
     * Drops the last four arguments; Play Services' request keeps them.
     */
    public LocationRequestSpec(long intervalMillis, int granularity, int priority, long durationMillis, boolean bypass, int throttle, WorkSource workSource, Object impersonation) {
        this.intervalMillis = intervalMillis;
        this.granularity = granularity;
        this.priority = priority;
        this.durationMillis = durationMillis;
    }
}
