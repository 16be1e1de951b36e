/*
 * Stand-in for Play Core's context module: carries the application context to the update manager.
 */
package appcontext;

import android.content.Context;

public final class ContextModule {
    public final Context context;

    public ContextModule(Context context) { this.context = context; }
}
