/*
 * The outcome of a licence check or activation: whether it succeeded, the server's or the app's
 * code for it, and the message shown to the user.
 */
package app.map;

public final class LicenseResult {
    public final boolean success;
    public final String errorCode;
    public final String message;

    public LicenseResult(boolean success, String errorCode, String message) {
        this.success = success;
        this.errorCode = errorCode;
        this.message = message;
    }
}
