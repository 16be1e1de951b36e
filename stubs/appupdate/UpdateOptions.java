/*
 * Stand-in for Play Core's update options: an immediate update, the only kind the app asks for.
 */
package appupdate;

public final class UpdateOptions {
    public static Builder newBuilder() { return new Builder(); }

    public static final class Builder {
        public UpdateOptions build() { return new UpdateOptions(); }
    }
}
