/*
 * Spinner entry for one app, named by the key of a NamePair. Its label and icon are looked up
 * through the PackageManager of AppInfo.appContext on every call and are never cached.
 */
package app.browser;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import app.browser2.NamePair;
import app.util.AppInfo;
import app.util.SpinnerItem;

public final class AppItem extends SpinnerItem {
    public final NamePair info;

    public AppItem(NamePair namePair) {
        this.info = namePair;
    }

    @Override // app.util.SpinnerItem
    public final String getLabel() {
        NamePair namePair = this.info;
        PackageManager packageManager = AppInfo.appContext.getPackageManager();
        try {
            if (namePair.key != null) {
                return packageManager.getApplicationLabel(packageManager.getApplicationInfo(namePair.key, 0)).toString();
            }
        } catch (PackageManager.NameNotFoundException unused) {
        }
        // A null key and a package the PackageManager cannot find both end here. getIcon returns
        // null in the same two cases.
        return "<Unknown>";
    }

    @Override // app.util.SpinnerItem
    public final Drawable getIcon() {
        NamePair namePair = this.info;
        PackageManager packageManager = AppInfo.appContext.getPackageManager();
        try {
            if (namePair.key != null) {
                return packageManager.getApplicationIcon(namePair.key);
            }
        } catch (PackageManager.NameNotFoundException unused) {
        }
        return null;
    }

    @Override // app.util.SpinnerItem
    public final Object getValue() {
        // Returns the whole NamePair rather than just its key, so a selection carries both key and
        // value.
        return this.info;
    }
}
