/*
 * Reacts on the main thread to a value delivered by an asynchronous step, and the value's type
 * depends on kind. Kind 0 takes a Boolean and shows a hot-topics success or failure toast. Kind 1
 * takes a URL and opens it as a tab. Kind 2 takes an ExtensionInfo and toggles it. Every other
 * kind ignores the value and flushes pending preference callbacks.
 */
package app.chrome;

import app.util.AppInfo;
import app.util.MainThreadCallback;
import app.util.ViewUtils;

import com.seldetra.ralneno.tab.TabManager;

import jp.co.garlerio.android.ralneno.R;

import app.extensions.ExtensionInfo;
import app.settings2.PreferencesHolder;
import app.browser2.AppSettings;
import app.bookmark.MultiTask;

public final class ActionCallback extends MainThreadCallback
{
    /**
     * Selects the branch in handle; it is fixed at construction, so one instance always does the
     * same job.
     */
    public final int kind;

    public ActionCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void handle(Object value) {
        switch (kind) {
            case 0: {
                // Unboxing means kind 0 needs a non-null Boolean, such as the result
                // PageSnapshotTask's task delivers.
                boolean added = ((Boolean) value).booleanValue();
                AppInfo.showToast(
                    added ? R.string.added_to_hot_topics : R.string.failed_to_add_to_hot_topics,
                    true);
                return;
            }
            case 1: {
                String url = (String) value;
                // searchOpenedInTab decides where the tab opens, and activate brings that tab to
                // the front.
                TabManager.instance.openTabForTarget(url, AppSettings.instance.searchOpenedInTab).activate();
                return;
            }
            case 2: {
                ExtensionInfo info = (ExtensionInfo) value;
                // A null value means no extension is set, so the user gets a toast and nothing
                // changes.
                if (info == null) {
                    AppInfo.showToast(R.string.extension_not_set, false);
                    return;
                }
                info.enabled = !info.enabled;
                // The flipped flag is saved before the message is built, so the toast reports the
                // stored state.
                info.updateInDatabase();
                boolean enabled2 = info.enabled;
                String message = String.format(AppInfo.appContext.getString(
                    enabled2 ? R.string.enabled_extension_ : R.string.disabled_extension_), info.name);
                // The toast text goes through MultiTask on the UI thread, because handle may not
                // run there.
                ViewUtils.runOnUiThread(new MultiTask(message, false, 3));
                return;
            }
            default: {
                PreferencesHolder.preferences.runPendingCallbacks();
                return;
            }
        }
    }
}
