package app.threads;

import app.async.AsyncTask2;
import app.autofill.DispatchTask;
import app.backup.RestoreListClickListener;

import java.util.ArrayDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Serial queue: jobs run one after another, in the order queued, on the queue's own thread
 * (made at the priority given; it ends after 5 s idle and is made again for the next job).
 *
 * onJobQueued() runs as each job is queued and onJobDone() after each job ends; by default they
 * count the jobs not yet done, and StartupCallback turns them into holding and releasing the exit
 * gate.
 */
public class SerialQueue {
    /**
     * Ids of the threads now running one of this queue's jobs; submit() asks it to spot a call
     * from inside the queue. DispatchTask kind 11 also marks the thread around a submit() job.
     */
    public final RestoreListClickListener runningThreads = new RestoreListClickListener();

    /**
     * Jobs queued and not yet done (kept by onJobQueued() and onJobDone()).
     */
    public int pending;

    private final ArrayDeque<Runnable> jobs = new ArrayDeque<>();
    private final ThreadPoolExecutor thread;
    private Runnable active;

    public SerialQueue(int priority) {
        this.thread = new ThreadPoolExecutor(1, 1, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new WorkerThreadFactory(priority));
        this.thread.allowCoreThreadTimeOut(true);
    }

    /**
     * Queues task. The promise completes with its result, or with null when it throws. Called
     * from one of this queue's own jobs, the task runs at once instead: queued, it would wait
     * behind the caller, which may be waiting for it.
     */
    public final AsyncTask2 submit(Callable task) {
        AsyncTask2 result = new AsyncTask2();
        if (this.runningThreads.isHeldByCurrentThread()) {
            new DispatchTask(this, result, task, 10).run();
        } else {
            // Kind 11 runs the task, then calls onJobDone() and runNext().
            queue(new DispatchTask(this, result, task, 11));
        }
        return result;
    }

    /**
     * Queues job.
     */
    public final void execute(final Runnable job) {
        queue(new Runnable() {
            @Override
            public void run() {
                runningThreads.acquire();
                try {
                    job.run();
                } finally {
                    runningThreads.release();
                    onJobDone();
                    runNext();
                }
            }
        });
    }

    private void queue(Runnable job) {
        onJobQueued();
        Runnable next;
        synchronized (this) {
            this.jobs.add(job);
            if (this.active != null) {
                return;
            }
            next = this.active = this.jobs.poll();
        }
        this.thread.execute(next);
    }

    /**
     * Starts the next job, if any. Each job calls it when it ends, so only one runs at a time.
     */
    public final void runNext() {
        Runnable next;
        synchronized (this) {
            next = this.active = this.jobs.poll();
            if (next == null) {
                return;
            }
        }
        this.thread.execute(next);
    }

    /**
     * After each job.
     */
    public void onJobDone() {
        synchronized (this) {
            this.pending--;
        }
    }

    /**
     * As each job is queued.
     */
    public void onJobQueued() {
        synchronized (this) {
            this.pending++;
        }
    }
}
