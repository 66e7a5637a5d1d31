package app.extensions;

import android.content.DialogInterface;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 * The update button of the update dialog: the installed extension takes the downloaded values,
 * its pending update (latest version and URL) is cleared, and it is stored with the new URL
 * patterns. Then callback runs, if any.
 */
public final class UpdateClickListener implements DialogInterface.OnClickListener {
    public final ExtensionInfo extension;
    public final String name;
    public final String author;
    public final String description;
    public final String version;
    public final String requires;
    public final Bitmap icon;
    public final String code;
    public final ArrayList includedUrls;
    public final ArrayList excludedUrls;
    public final Runnable callback;

    public UpdateClickListener(ExtensionInfo extension, String name, String author, String description, String version,
                               String requires, Bitmap icon, String code, ArrayList includedUrls, ArrayList excludedUrls,
                               Runnable callback) {
        this.extension = extension;
        this.name = name;
        this.author = author;
        this.description = description;
        this.version = version;
        this.requires = requires;
        this.icon = icon;
        this.code = code;
        this.includedUrls = includedUrls;
        this.excludedUrls = excludedUrls;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ExtensionInfo extension = this.extension;
        extension.name = name;
        extension.author = author;
        extension.description = description;
        extension.version = version;
        extension.requires = new LinkedHashSet(Arrays.asList(requires.split("\n")));
        extension.icon = icon;
        extension.code = code;
        // The script is cached with the old code; it is built again on the next page.
        extension.extraInfo = null;
        extension.sourcePath = null;
        extension.updateUrl = null;
        ExtensionInfo.saveExtension(extension, includedUrls, excludedUrls);
        if (callback != null) {
            callback.run();
        }
    }
}
