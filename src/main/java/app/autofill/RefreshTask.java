package app.autofill;

import app.util.ViewUtils;

/**
 * Kind 1, run on a worker: waits until the autofill store has done the work queued before it
 * (a load or a save), then redraws the list of the AutofillManageFragment in target.
 */
public final class RefreshTask implements Runnable {
    public final int kind;
    public final Object target;

    public RefreshTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            default:
                AutofillRegistry.instance.worker.submit(() -> null).get();
                ViewUtils.post(new BackgroundTask(1, target));
                return;
        }
    }
}
