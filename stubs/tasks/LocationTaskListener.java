/*
 * Stand-in for a Play Services Tasks listener entry: the executor a callback runs on.
 */
package tasks;

import java.util.concurrent.Executor;

public final class LocationTaskListener {
    public final Executor executor;
    public final LocationTaskCallback callback;

    public LocationTaskListener(Executor executor, LocationTaskCallback callback) {
        this.executor = executor;
        this.callback = callback;
    }
}
