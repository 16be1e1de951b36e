/*
 * Stand-in for the Play Services current-location call's arguments.
 */
package app.call;

import app.request.LocationRequestSpec;

public final class ActivityRequestConfig {
    public final int kind;
    public final LocationRequestSpec request;

    public ActivityRequestConfig(int kind, LocationRequestSpec request) {
        this.kind = kind;
        this.request = request;
    }
}
