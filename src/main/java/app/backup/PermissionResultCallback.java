package app.backup;

import app.autofill.BackgroundTask2;
import app.browser2.PermissionResultListener;

public final class PermissionResultCallback implements PermissionResultListener {
    public final int kind;
    public final Object target;

    public PermissionResultCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onResult(boolean result) {
        // Kind 0 expects a BackupSettingsFragment and closes it only on denial; any other kind
        // expects a BackgroundTask2, run only when granted.
        switch(this.kind) {
        case 0:
            if (!result) {
                ((BackupSettingsFragment)this.target).getParentFragmentManager().popBackStack();
            }
            break;
        default:
            if (result) {
                ((BackgroundTask2)this.target).run();
            }
            break;
        }
    }
}
