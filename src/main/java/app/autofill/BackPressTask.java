/*
 * Calls onBackPressed on fragment.h() and then, when the fragment's entryAdapter is set, posts a
 * BackgroundTask of kind 0 for it through ViewUtils.post. The stored kind picks a switch branch,
 * but 0 and every other value run the same steps.
 */
package app.autofill;

import app.util.ViewUtils;

public final class BackPressTask implements Runnable {
    public final int kind;

    public BackPressTask(AutofillConfigFragment autofillConfigFragment, int n) {
        kind = n;
        this.fragment = autofillConfigFragment;
    }
    public final AutofillConfigFragment fragment;
    @Override
    public final void run() {
        int kind = this.kind;
        final AutofillConfigFragment fragment = this.fragment;
        Dispatcher ownerDialog;
        switch (kind) {
            default:
                fragment.h().onBackPressed();
                ownerDialog = fragment.entryAdapter;
                if (ownerDialog != null) {
                    ViewUtils.post(new BackgroundTask(0, ownerDialog));
                    break;
                }
                break;
            case 0:
                fragment.h().onBackPressed();
                ownerDialog = fragment.entryAdapter;
                if (ownerDialog != null) {
                    ViewUtils.post(new BackgroundTask(0, ownerDialog));
                    break;
                }
                break;
        }
    }
}
