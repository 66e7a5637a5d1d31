/*
 * The app's shared thread pool. runAsync returns an AsyncTask2 at once and executes a DispatchTask
 * that carries the pool, that future and the Callable.
 */
package app.util;

import app.async.AsyncTask2;
import app.autofill.DispatchTask;
import app.threads.WorkerThreadFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class WorkerExecutor extends ThreadPoolExecutor {
    public static final int DEFAULT_FLAG = 0;

    /**
     * The app's one worker pool.
     */
    public static final WorkerExecutor executor = new WorkerExecutor();

    public WorkerExecutor() {
        // A SynchronousQueue stores no tasks, so each submission goes to an idle thread or a new
        // one. The pool has practically no upper limit, keeps 3 core threads, and ends extra idle
        // threads after 5 seconds.
        super(3, Integer.MAX_VALUE, 5, TimeUnit.SECONDS, new SynchronousQueue(), new WorkerThreadFactory(1));
    }

    public final AsyncTask2 runAsync(Callable task) {
        AsyncTask2 future = new AsyncTask2();
        execute(new DispatchTask(this, future, task, 10));
        return future;
    }
}
