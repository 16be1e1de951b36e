/*
 * Stand-in for a Play Services Tasks listener entry: the executor a callback runs on.
 */
package tasks;

import java.util.concurrent.Executor;

public final class TaskListener {
    public final Executor executor;
    public final TaskCallback callback;

    public TaskListener(Executor executor, TaskCallback callback) {
        this.executor = executor;
        this.callback = callback;
    }
}
