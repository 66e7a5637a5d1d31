/*
 * Applies one setting change, chosen by kind. Kinds 0 to 4 store a Boolean as the backup checkbox
 * for autofill, extensions, tabs, bookmarks and settings, matching the options in BackupManager's
 * dialog. Kind 5 refreshes a toolbar button's icon, and any other kind sets a zoom density on
 * every open tab.
 */
package app.backup;

import android.webkit.WebSettings;

import app.actionable.ToolbarButtonItem;
import app.browser2.AppSettings;
import android.util.Pair;
import app.util.ResultCallback;

import com.seldetra.ralneno.FilteredImageView;
import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabGroup;
import com.seldetra.ralneno.tab.TabManager;
import com.seldetra.ralneno.tab.TabView;

import java.util.ArrayList;

public final class SettingCallback extends ResultCallback {
    public final int kind;

    public SettingCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onResult(Object obj) {
        switch (this.kind) {
            case 0:
                AppSettings.instance.backupAutofillChecked.set((Boolean) obj);
                return;
            case 1:
                AppSettings.instance.backupExtensionsChecked.set((Boolean) obj);
                return;
            case 2:
                AppSettings.instance.backupTabsChecked.set((Boolean) obj);
                return;
            case 3:
                AppSettings.instance.backupBookmarksChecked.set((Boolean) obj);
                return;
            case 4:
                AppSettings.instance.backupSettingsChecked.set((Boolean) obj);
                return;
            case 5:
                ToolbarButtonItem toolbarButtonItem = (ToolbarButtonItem) obj;
                Pair cachedView = toolbarButtonItem.cachedView;
                // Only a button with a cached view gets a new icon; the image view is the pair's
                // second element.
                if (cachedView != null) {
                    toolbarButtonItem.action.updateIcon(toolbarButtonItem.data, false, (FilteredImageView) cachedView.second);
                    return;
                }
                return;
            default:
                // Applies the chosen zoom density to the web view of every open tab.
                String zoomDensity = (String) obj;
                ArrayList groups = TabManager.instance.groups;
                if (groups != null) {
                    for (Object tabGroup : groups) {
                        for (Object tab : ((TabGroup) tabGroup).tabs) {
                            TabView tabView = ((Tab) tab).content.holder;
                            if (tabView != null) {
                                // The string must be the exact name of a ZoomDensity constant, or
                                // valueOf throws IllegalArgumentException.
                                tabView.webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.valueOf(zoomDensity));
                            }
                        }
                    }
                }
                return;
        }
    }
}
