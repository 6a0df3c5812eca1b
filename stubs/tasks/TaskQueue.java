// Stand-in for kotlinx-coroutines' limited-dispatcher queue (non-public internals; compile-only).
package tasks;

import java.util.concurrent.ConcurrentLinkedQueue;

public class TaskQueue {
    /** Decides whether a worker hands its thread back. */
    public static class Scheduler {
        /**
         * Never yields, unlike kotlinx-coroutines, whose worker yields periodically.
         */
        public boolean shouldYield() {
            return false;
        }

        public void reschedule(TaskQueue queue, Runnable worker) {
        }
    }

    public Scheduler scheduler = new Scheduler();
    private final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();

    public Runnable poll() {
        return queue.poll();
    }
}
