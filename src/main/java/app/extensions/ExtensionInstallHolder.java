package app.extensions;

import app.alert.AlertDialogParams;
import app.backup.DialogClickListener;
import app.chrome.TaskRunner;
import app.dialog.AlertDialogBuilder;

import jp.co.garlerio.android.ralneno.R;

/**
 * An entry of an extension's context menu in the extension list: kind 0 asks to uninstall it, kind
 * 1 installs it again from its update URL. Either way the list (listener) is reloaded after.
 */
public final class ExtensionInstallHolder implements Runnable {
    public final ExtensionInfo info;
    public final ExtensionListAdapter listener;
    public final int kind;

    public ExtensionInstallHolder(ExtensionInfo info, ExtensionListAdapter listener, int kind) {
        this.info = info;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                AlertDialogBuilder builder = new AlertDialogBuilder(ExtensionInfo.navigation.getTopPage());
                builder.setTitle(R.string.uninstall);
                builder.params.message = info.name;
                builder.setPositiveButton(android.R.string.ok, new DialogClickListener(24, this));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
                return;
            }
            default:
                new FileInstallTask(ExtensionServices.database, info.updateUrl, info.name, new TaskRunner(25, this)).execute(new Void[0]);
                return;
        }
    }
}
