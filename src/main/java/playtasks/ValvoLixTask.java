package playtasks;

/**
 * The outcome of an age-signals request: a result or an exception, set once by its
 * ValvoLixResultCallback. Calls queued on {@link #handler} get the outcome when it is set, or at
 * the next await() if it is set already.
 */
public final class ValvoLixTask {
    public final ValvoLixQueue handler = new ValvoLixQueue();
    private boolean complete;
    private Object result;
    private Exception exception;

    /**
     * Hands the outcome to every queued call if the task is complete. It never blocks:
     * MainActivity calls it on the main thread, which must stay free to receive the service
     * connection that bindService reports.
     */
    public void await() {
        synchronized (this) {
            if (!complete) {
                return;
            }
        }
        handler.flush(this);
    }

    synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    synchronized Object getResult() {
        return result;
    }

    void complete(Object result, Exception exception) {
        synchronized (this) {
            if (complete) {
                return;
            }
            this.complete = true;
            this.result = result;
            this.exception = exception;
        }
        await();
    }
}
