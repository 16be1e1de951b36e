/*
 * Stand-in for the Play Services call builder the location code fills in (auto-resolve, method
 * key and the call's arguments); build() gives the call.
 */
package app.call;

public final class CallBuilder {
    public boolean autoResolve;
    public int methodKey;
    public ActivityRequestConfig call;

    public ActivityRequestConfig build() {
        if (call == null) throw new IllegalStateException("no call");
        return call;
    }
}
