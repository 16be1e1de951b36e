/*
 * Stand-in for the Play Services call builder the location code fills in (b: auto-resolve,
 * c: method key, d: the call's arguments); a() builds the call.
 */
package androidx.fragment.app;

import app.call.ActivityRequestConfig;

public final class a_2 {
    public boolean b;
    public int c;
    public ActivityRequestConfig d;

    public ActivityRequestConfig a() {
        if (d == null) throw new IllegalStateException("no call");
        return d;
    }
}
