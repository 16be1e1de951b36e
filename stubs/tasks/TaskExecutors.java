/*
 * Stand-in for the Play Services Tasks executors: mainExecutor runs work on the main thread.
 */
package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public abstract class TaskExecutors {
    public static final Executor mainExecutor = new Executor() {
        final Handler handler = new Handler(Looper.getMainLooper());
        @Override public void execute(Runnable command) { handler.post(command); }
    };
}
