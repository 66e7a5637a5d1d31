package app.widget;

import android.content.DialogInterface;

import java.util.ArrayList;

import app.extensions.ExtensionInfo;

/**
 * The install button of the install dialog: stores the new extension with its URL patterns, then
 * runs finisher, if any.
 */
public final class InstallClickListener implements DialogInterface.OnClickListener {
    public final ExtensionInfo extension;
    public final ArrayList includedUrls;
    public final ArrayList excludedUrls;
    public final Runnable finisher;

    public InstallClickListener(ExtensionInfo extension, ArrayList includedUrls, ArrayList excludedUrls, Runnable finisher) {
        this.extension = extension;
        this.includedUrls = includedUrls;
        this.excludedUrls = excludedUrls;
        this.finisher = finisher;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ExtensionInfo.saveExtension(extension, includedUrls, excludedUrls);
        if (finisher != null) {
            finisher.run();
        }
    }
}
