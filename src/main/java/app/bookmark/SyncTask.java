/*
 * Runs a sync and then continues in one of three ways set by the constructor. Stage 0 runs a
 * Runnable, stage 1 queues an AccountProcessTask that resumes the account view through a
 * TaskRunner, and stage 2 runs the login dialog's callback. Stages 0 and 2 show sync errors
 * through SyncTask2.showError, while stage 1 leaves failures to the superclass.
 */
package app.bookmark;

import app.browser2.NavigationManager;
import app.chrome.TaskRunner;
import app.pass.ui.AccountViewClickListener;
import com.seldetra.ralneno.bookmark.SyncUtils;

public final class SyncTask extends SyncTask3 {
    public final Object payload;
    public final int stage;

    @Override
    public final void onFinish() {
        switch (stage) {
            default:
                InputDialogClickListener click = (InputDialogClickListener)payload;
                click.callback.run();
                return;
            case 1:
                AccountViewClickListener listener = (AccountViewClickListener)payload;
                // An AccountProcessTask built from a TaskRunner is its stage 0, which waits half a
                // second and then runs the runner on either outcome.
                TaskRunner runner = new TaskRunner(19, listener);
                NavigationManager defaultOwner = SyncUtils.syncLogger;
                (new AccountProcessTask(runner)).enqueue(2);
                return;
            case 0:
                Runnable runnable = (Runnable)payload;
                runnable.run();
        }
    }

    public SyncTask(AccountViewClickListener listener) {
        super(SyncMode.MANUAL_SYNC);
        stage = 1;
        payload = listener;
    }

    public SyncTask(InputDialogClickListener click, SyncMode mode) {
        super(mode);
        stage = 2;
        payload = click;
    }

    public SyncTask(Runnable runnable) {
        super(SyncMode.MANUAL_SYNC);
        stage = 0;
        payload = runnable;
    }

    @Override
    public void onFailure(String error) {
        switch (stage) {
            default:
                super.onFailure(error);
                return;
            case 2:
                SyncTask2.showError(error);
                return;
            case 0:
                SyncTask2.showError(error);
        }
    }

}
