package app.dialog;

import app.threads.SerialQueue;

/**
 * h() releases the shared background queue and i() refreshes it.
 */
public final class StartupCallback extends SerialQueue {
    public StartupCallback() {
        super(3);
    }

    @Override
    public final void h() {
        app.dialog.BackgroundQueues.queues.releaseResource();
    }

    @Override
    public final void i() {
        app.dialog.BackgroundQueues.queues.refresh();
    }
}
