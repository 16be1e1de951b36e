/*
 * Every offered task goes to the head, and the tail is dropped once more than 64 are queued, so
 * the newest tasks are taken first.
 */
package app.map;

import java.util.concurrent.LinkedBlockingDeque;

public final class BoundedTaskQueue extends LinkedBlockingDeque<Runnable> {
    @Override public boolean offer(Runnable task) {
        if (this.size() > 64) pollLast();
        return offerFirst(task);
    }
}
