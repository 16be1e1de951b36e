/*
 * Stand-in for Play Services API options: the location API takes none.
 */
package app.api;

public final class ApiOptions {
    public static final ApiOptions NONE = new ApiOptions();
}
