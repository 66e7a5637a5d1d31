package app.dialog;

/**
 * h() releases the shared background queue and i() refreshes it.
 */
public final class StartupCallback extends androidx.emoji2.text.w_2 {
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
