package app.threads;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the daemon threads of the worker pool and of the serial queues, at the Java thread
 * priority given (1 is the lowest, 5 normal).
 */
public final class WorkerThreadFactory implements ThreadFactory {
    public final int priority;
    public final AtomicInteger count = new AtomicInteger();

    public WorkerThreadFactory(int priority) {
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "worker-" + priority + "-" + count.incrementAndGet());
        // Daemon, so an idle worker never keeps the process alive.
        thread.setDaemon(true);
        thread.setPriority(priority);
        return thread;
    }
}
