package playtasks;

import java.util.concurrent.Executor;

import app.autofill.Dispatcher;

/**
 * A success call queued on a ValvoLixTask: the result goes to the listener's
 * showAgeSignalDialog on executor. A failed task calls nothing.
 */
public final class ValvoLixCall {
    private final Executor executor;
    private final Dispatcher listener;

    public ValvoLixCall(Executor executor, Dispatcher listener) {
        this.executor = executor;
        this.listener = listener;
    }

    void complete(ValvoLixTask task) {
        if (task.isSuccessful()) {
            Object result = task.getResult();
            executor.execute(() -> listener.showAgeSignalDialog(result));
        }
    }
}
