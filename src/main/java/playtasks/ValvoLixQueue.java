package playtasks;

import java.util.ArrayDeque;

/**
 * The calls waiting for a ValvoLixTask's outcome. Each call is handed the task once.
 */
public final class ValvoLixQueue {
    private final ArrayDeque<ValvoLixCall> calls = new ArrayDeque<>();

    public synchronized void enqueue(ValvoLixCall call) {
        calls.add(call);
    }

    void flush(ValvoLixTask task) {
        ValvoLixCall call;
        while ((call = poll()) != null) {
            call.complete(task);
        }
    }

    private synchronized ValvoLixCall poll() {
        return calls.poll();
    }
}
