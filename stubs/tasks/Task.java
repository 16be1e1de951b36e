/*
 * Stand-in for a Play Services Tasks task: once complete, flushListeners hands the result to each
 * queued listener on its executor, and every listener is called once.
 */
package tasks;

import java.util.concurrent.ConcurrentLinkedQueue;

public class Task {
    public final ConcurrentLinkedQueue<TaskListener> listeners = new ConcurrentLinkedQueue<>();
    private volatile boolean complete;
    private volatile Object result;

    public void complete(Object value) {
        result = value;
        complete = true;
        flushListeners();
    }

    public void flushListeners() {
        if (!complete) return;
        final Object value = result;
        TaskListener entry;
        while ((entry = listeners.poll()) != null) {
            final TaskCallback callback = entry.callback;
            entry.executor.execute(() -> callback.onResult(value));
        }
    }
}
