package app.dialog;

import app.threads.SerialQueue;

/**
 * onJobDone() releases the shared background queue and onJobQueued() refreshes it.
 */
public final class StartupCallback extends SerialQueue {
    public StartupCallback() {
        super(3);
    }

    @Override
    public final void onJobDone() {
        app.dialog.BackgroundQueues.queues.releaseResource();
    }

    @Override
    public final void onJobQueued() {
        app.dialog.BackgroundQueues.queues.refresh();
    }
}
