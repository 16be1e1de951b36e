/*
 * Stand-in for Play Services API client settings: the default ones.
 */
package app.api;

public final class ApiSettings {
    public static final ApiSettings DEFAULT = new ApiSettings();
}
