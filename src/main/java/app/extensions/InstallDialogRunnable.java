/*
 * Shows the confirmation dialog that ends an install or an update. With no existing extension, it
 * builds a new enabled ExtensionInfo from the fetched values and offers Install. With an existing
 * one, it shows the fetched values and offers Update, passing both the stored extension and the
 * new values to UpdateClickListener. The runnable to call when done comes from the BackgroundTask2
 * held by callbacks.
 */
package app.extensions;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;

import jp.co.garlerio.android.ralneno.R;

import app.alert.AlertDialogParams;
import app.autofill.BackgroundTask2;
import app.backup.ExtensionTask;
import app.browser2.BaseActivity;
import app.dialog.AlertDialogBuilder;
import app.widget.InstallClickListener;

public final class InstallDialogRunnable implements Runnable {
    /**
     * Its request must be a BackgroundTask2 whose extra is a Runnable, because run() casts both.
     */
    public final ExtensionTask callbacks;
    /**
     * Null for a new install; otherwise the installed extension being updated.
     */
    public final ExtensionInfo extension;
    public final String galleryUrl;
    public final String key;
    public final String name;
    public final String author;
    public final String description;
    public final String version;
    /**
     * Newline-separated text of required resources.
     */
    public final String requires;
    public final Bitmap icon;
    public final String code;
    public final ArrayList includedUrls;
    public final ArrayList excludedUrls;

    public InstallDialogRunnable(
            ExtensionTask callbacks,
            ExtensionInfo extension,
            String galleryUrl,
            String key,
            String name,
            String author,
            String description,
            String version,
            String requires,
            Bitmap icon,
            String code,
            ArrayList includedUrls,
            ArrayList excludedUrls
    ) {
        this.callbacks = callbacks;
        this.extension = extension;
        this.galleryUrl = galleryUrl;
        this.key = key;
        this.name = name;
        this.author = author;
        this.description = description;
        this.version = version;
        this.requires = requires;
        this.icon = icon;
        this.code = code;
        this.includedUrls = includedUrls;
        this.excludedUrls = excludedUrls;
    }

    @Override
    public void run() {
        BackgroundTask2 backgroundTask = (BackgroundTask2) callbacks.request;
        ArrayList excludedUrls = this.excludedUrls;
        ArrayList includedUrls = this.includedUrls;
        ExtensionInfo extension = this.extension;

        if (extension == null) {
            // The new extension has no id, source path or update URL yet and starts enabled; with
            // a null id, a save through ExtensionSaveTask inserts it.
            extension = new ExtensionInfo(
                    null,
                    galleryUrl,
                    key,
                    name,
                    author,
                    description,
                    version,
                    requires,
                    icon,
                    code,
                    null,
                    null,
                    Boolean.TRUE
            );

            Runnable finisher = (Runnable) backgroundTask.extra;

            // The requires text is rebuilt from the set, so duplicates disappear before display:
            // "a\nb\na" is shown as "a\nb".
            String requires = TextUtils.join("\n", extension.requires);

            View view = ExtensionInfo.createDetailView(
                    extension.name,
                    extension.author,
                    extension.description,
                    extension.version,
                    requires,
                    extension.icon,
                    extension.code,
                    includedUrls,
                    excludedUrls
            );

            BaseActivity activity = ExtensionInfo.navigation.getTopPage();
            AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(activity);
            dialogBuilder.setTitle(R.string.do_you_install_extension);
            ((AlertDialogParams) dialogBuilder.params).view = view;
            // InstallClickListener gets the new extension, both pattern lists and the finishing
            // runnable; Cancel only closes the dialog.
            dialogBuilder.setPositiveButton(R.string.install, new InstallClickListener(extension, includedUrls, excludedUrls, finisher));
            dialogBuilder.setNegativeButton(android.R.string.cancel, null);
            dialogBuilder.show();
        }
        else {
            // In this branch the dialog shows the fetched values held by this runnable, not the
            // stored extension's fields, and the requires text is shown as fetched, duplicates
            // included.
            Runnable updateCallback = (Runnable) backgroundTask.extra;

            String name = this.name;
            String author = this.author;
            String description = this.description;
            String version = this.version;
            String requires = this.requires;
            Bitmap icon = this.icon;
            String code = this.code;

            View view = ExtensionInfo.createDetailView(
                    name,
                    author,
                    description,
                    version,
                    requires,
                    icon,
                    code,
                    includedUrls,
                    excludedUrls
            );

            BaseActivity activity = ExtensionInfo.navigation.getTopPage();
            AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(activity);
            dialogBuilder.setTitle(R.string.do_you_update_extension);
            ((AlertDialogParams) dialogBuilder.params).view = view;
            // UpdateClickListener receives the installed extension with every new value, both
            // pattern lists and the callback.
            dialogBuilder.setPositiveButton(R.string.update, new UpdateClickListener(extension, name, author, description, version, requires, icon, code, includedUrls, excludedUrls, updateCallback));
            dialogBuilder.setNegativeButton(android.R.string.cancel, null);
            dialogBuilder.show();
        }
    }
}
