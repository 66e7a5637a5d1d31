/*
 * Runs one of four account jobs, chosen by the constructor, which fixes `stage` and stores the
 * matching object in `payload`. Stage 0 waits half a second and then runs a TaskRunner. Stage 1
 * only runs a Runnable when it ends. Stage 2 deletes the logged-in account on the server and
 * clears the saved credentials, and stage 3 asks the server to send a temporary password for a
 * username. onSuccess does the work, while onFailure and onFinish react to the outcome, each
 * switching on the same `stage`.
 */
package app.bookmark;

import com.seldetra.ralneno.pass.PassEditAccountActivity;

import jp.co.garlerio.android.ralneno.R;

import app.account.PassResponse;
import app.backup.DialogClickListener;
import app.browser2.BaseActivity;
import app.browser2.OptionsFragment;
import app.chrome.TaskRunner;
import app.pass.ui.PassEditAccountClickListener;
import app.util.AppInfo;
import app.util.LongPreference;
import app.util.RequestParams;
import app.util.SharedInstances;
import app.util.StringPreference;
import app.widget.AppUiHelper;
import app.account.PassAccount;
import app.alert.AlertDialogParams;
import app.dialog.AlertDialogBuilder;
import app.account.PassAccountState;

public final class AccountProcessTask extends SyncTask2 {
    /**
     * Holds a different type per stage (TaskRunner, Runnable, BookmarkDialogClickListener or
     * String), so each branch casts it back to the type its own constructor stored.
     */
    public final Object payload;
    public final int stage;

    /**
     * Stage 0: the runner runs after the half-second pause in onSuccess.
     */
    public AccountProcessTask(TaskRunner runner) {
        super(R.string.processing_logout);
        stage = 0;
        payload = runner;
    }

    @Override
    public final void onSuccess() {
        // The four constructors set stage only to 0, 1, 2 or 3, so the default branch here and in
        // the other two switches is the stage 3 password-reset path.
        switch (stage) {
            default:
                PassAccount encoded = PassAccountState.account;
                String username = (String)payload;
                PassResponse v;
                // A reset request is not sent while logged in; that case yields a local response
                // instead of a network call.
                if (encoded.isLoggedIn()) {
                    v = new PassResponse("already logged in");
                } else {
                    RequestParams params = new RequestParams();
                    params.put("username", username);
                    v = PassAccount.post("https://api.sync-host.example/sync/reqpass/", params);
                }
                applyResult(v);
                return;
            // Stage 1 has no work of its own; its Runnable runs from onFailure or onFinish.
            case 1:
                break;
            case 2:
                encoded = PassAccountState.account;
                // Deletion needs the stored username and password, so without a login it stops
                // with a local response.
                if (!encoded.isLoggedIn()) {
                    v = new PassResponse("not logged in");
                } else {
                    RequestParams params2 = new RequestParams();
                    params2.put("username", encoded.username);
                    params2.put("pass", encoded.password);
                    PassResponse result = PassAccount.post("https://api.sync-host.example/sync/removeacc/", params2);
                    // on success the stored account data is cleared
                    if (result.message == null && result.json != null) {
                        // Success is read as no message plus a JSON body; both the three stored
                        // preferences and the credentials on the shared account object are then
                        // dropped.
                        AppUiHelper helper = SharedInstances.instance;
                        ((StringPreference)helper.flags).remove();
                        ((LongPreference)helper.builder).remove();
                        ((StringPreference)helper.extras).remove();
                        encoded.username = null;
                        encoded.password = null;
                    }
                    v = result;
                }
                applyResult(v);
                return;
            case 0:
                try {
                    // An interrupt is swallowed, so the wait just ends early; either way the
                    // runner still runs later from onFailure or onFinish.
                    Thread.sleep(500);
                } catch (InterruptedException ex) {}
        }
    }

    @Override
    public final void onFailure(String error) {
        switch (stage) {
            default:
                BaseActivity activity = OptionsFragment.appState.getTopPage();
                AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                builder.setTitle(R.string.error);
                ((AlertDialogParams)builder.params).message = error;
                builder.setPositiveButton(R.string.close, null);
                builder.show();
                return;
            case 1:
                // A null Runnable is allowed and is simply skipped.
                Runnable runnable = (Runnable)payload;
                if (runnable != null) {
                    runnable.run();
                    return;
                }
                return;
            case 2:
                int value = PassEditAccountActivity.DEFAULT_VALUE;
                activity = BaseActivity.appState.getTopPage();
                builder = new AlertDialogBuilder(activity);
                builder.setTitle(R.string.error);
                ((AlertDialogParams)builder.params).message = error;
                builder.setPositiveButton(R.string.close, null);
                builder.show();
                return;
            // Stage 0 runs its runner whether the task failed or finished, so the caller continues
            // on either outcome.
            case 0:
                ((TaskRunner)payload).run();
        }
    }

    @Override
    public final void onFinish() {
        switch (stage) {
            default:
                BaseActivity activity = OptionsFragment.appState.getTopPage();
                AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                builder.setTitle(R.string.temporary_password_was_sent);
                builder.setMessage(R.string.login_with_temporary_password_and_);
                builder.setPositiveButton(R.string.close, null);
                builder.show();
                return;
            case 1:
                Runnable runnable = (Runnable)payload;
                if (runnable != null) {
                    runnable.run();
                    return;
                }
                return;
            // Closes the account edit activity reached through the listener's nested targets, then
            // confirms the deletion with a toast.
            case 2:
                ((PassEditAccountClickListener)((DialogClickListener)((BookmarkDialogClickListener)payload).target).target).activity.finish();
                AppInfo.showToast(R.string.account_deleted, false);
                return;
            case 0:
                ((TaskRunner)payload).run();
        }
    }

    public AccountProcessTask(Runnable runnable) {
        super(0);
        stage = 1;
        payload = runnable;
    }

    /**
     * Stage 2: the listener is kept only to reach the activity that onFinish closes.
     */
    public AccountProcessTask(BookmarkDialogClickListener listener) {
        super(R.string.processing_account_deletion);
        stage = 2;
        payload = listener;
    }

    /**
     * Stage 3: the username is the one sent in the reset request.
     */
    public AccountProcessTask(String username) {
        super(R.string.processing_password_reset);
        stage = 3;
        payload = username;
    }
}
