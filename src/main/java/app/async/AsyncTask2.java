package app.async;

import app.result.Outcome;
import app.util.ResultCallback;

import java.util.ArrayList;

/**
 * A promise. complete() sets the result once; then() hands it to a callback, at once when the
 * result is already there, otherwise when it comes; get() blocks until it is there.
 *
 * Each callback is started through onResult on the thread that completes (or, when already
 * complete, on the thread that calls then), and picks its own thread from there: a
 * MainThreadCallback goes on to the main looper, a PostingCallback to its queue, and a plain
 * ResultCallback runs where it is started.
 */
public class AsyncTask2<T> {
    /**
     * Null until complete, then the Outcome holding the value. Read and set under this object's
     * lock.
     */
    public Outcome result;

    /**
     * Callbacks waiting for the result, in the order added. Changed under this object's lock and
     * emptied when the result comes.
     */
    public final ArrayList callbacks;

    /**
     * A pending promise.
     */
    public AsyncTask2() {
        this.callbacks = new ArrayList();
    }

    /**
     * A promise already complete with value.
     */
    public AsyncTask2(T value) {
        this.callbacks = new ArrayList();
        this.result = new Outcome(value);
    }

    /**
     * Sets the result and starts every waiting callback, in the order they were added. Only the
     * first call counts; later ones are ignored.
     */
    public final void complete(T value) {
        Object[] waiting;
        synchronized (this) {
            if (this.result != null) {
                return;
            }
            this.result = new Outcome(value);
            waiting = this.callbacks.toArray();
            this.callbacks.clear();
            notifyAll();
        }
        // Callbacks start outside the lock, so one that calls back into this promise cannot
        // deadlock.
        for (Object callback : waiting) {
            ((ResultCallback) callback).onResult(value);
        }
    }

    /**
     * Hands the result to callback: now when complete, else when complete() is called.
     */
    public final void then(ResultCallback callback) {
        Outcome done;
        synchronized (this) {
            done = this.result;
            if (done == null) {
                this.callbacks.add(callback);
                return;
            }
        }
        callback.onResult(done.value);
    }

    /**
     * Blocks until the result is there and returns it. An interrupt does not end the wait; the
     * thread's interrupt flag is set again before returning.
     */
    public final T get() {
        boolean interrupted = false;
        Outcome done;
        synchronized (this) {
            while ((done = this.result) == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        return (T) done.value;
    }
}
