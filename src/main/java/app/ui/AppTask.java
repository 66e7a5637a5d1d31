package app.ui;

import android.content.Intent;

import app.actionable.ViewInflater;
import app.browser.LinkTarget;
import app.browser.SettingsHolder;
import app.browser2.AppSettings;
import app.bookmark.SyncTask2;
import app.browser2.NavigationManager;
import app.dialog.AlertDialogBuilder;
import app.dialog.ProcessKiller;
import app.dialog.ReleaseNoteDialog;
import app.settings2.SettingsCategory;
import app.util.AppInfo;
import app.util.BasePreference;
import app.util.ViewUtils;

import com.seldetra.ralneno.bookmark_history.BookmarkHistoryActivity;
import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.settings.SettingsActivity;
import com.seldetra.ralneno.slex.SlexPanelActivity;
import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabManager;

import java.io.File;

import jp.co.garlerio.android.ralneno.R;

/**
 * Runnable with no target; kind picks the job. The jobs reach the app through its shared state
 * (NavigationManager.INSTANCE, TabManager.instance, AppSettings.instance).
 */
public final class AppTask implements Runnable {
    public final int kind;

    public AppTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        NavigationManager appState = NavigationManager.INSTANCE;
        switch (this.kind) {
            case 1: {
                // A restore from a backup ended (RestoreTask): each restored part has reloaded
                // itself, so the user is told it is done.
                AppInfo.showToast(R.string.restored_from_backup, false);
                return;
            }
            case 2: {
                // Runs on a worker when the app comes to the foreground or leaves it: the running
                // flag just set by the listeners is written to disk at once, so a crash or a kill
                // in the background finds the right value on the next start.
                AppSettings.instance.preferences.edit().commit();
                return;
            }
            case 3: {
                // The consumer of the SyncTask2 queue, started with the queue: each task runs its
                // work here in turn, then its onFinish (no message) or onFailure (message) on the
                // main thread; the progress dialog closes once the queue is empty.
                while (true) {
                    final SyncTask2 task;
                    try {
                        task = (SyncTask2) SyncTask2.queue.take();
                    } catch (InterruptedException e) {
                        return;
                    }
                    SyncTask2.current = task;
                    task.message = null;
                    try {
                        task.onSuccess();
                    } catch (RuntimeException e) {
                        task.message = String.valueOf(e);
                    }
                    ViewUtils.post(() -> {
                        if (SyncTask2.queue.isEmpty() && SyncTask2.current == task) {
                            SyncTask2.current = null;
                            if (SyncTask2.progressDialog != null) {
                                SyncTask2.progressDialog.dismiss();
                                SyncTask2.progressDialog = null;
                            }
                        }
                        if (task.message == null) {
                            task.onFinish();
                        } else {
                            task.onFailure(task.message);
                        }
                    });
                }
            }
            case 4: {
                // Long press on the menu button: the options menu of the browser window.
                MainActivity activity = appState.mainActivity;
                if (activity != null) {
                    activity.openOptionsMenu();
                }
                return;
            }
            case 5: {
                // Tap on the address field: the search screen, filled with the page's address
                // (empty on the new-tab page).
                MainActivity activity = appState.mainActivity;
                Tab tab = TabManager.instance == null ? null : TabManager.instance.getActiveTab();
                String url = tab == null || tab.content == null || tab.isNewTabPage() ? "" : tab.content.url;
                if (activity != null) {
                    activity.startWebSearch(url == null ? "" : url);
                }
                return;
            }
            case 6: {
                // Page menu "Paste": the search screen, filled with the clipboard text.
                MainActivity activity = appState.mainActivity;
                if (activity != null) {
                    activity.startWebSearch(AppInfo.getClipboardText());
                }
                return;
            }
            case 7: {
                // Page menu "Search on page".
                ViewInflater.FIND_TEXT.execute();
                return;
            }
            case 8: {
                // Page menu "Configure autofill forms": the page's form fields go to the editor.
                ViewInflater.CONFIGURE_AUTOFILL.execute();
                return;
            }
            case 9: {
                // Page menu "Change page view mode": the rule editor on the enabled rule that
                // applies to the page, or on a new rule for its URL.
                String url = TabManager.instance.getActiveTab().content.url;
                LinkTarget rule = (LinkTarget) SettingsHolder.instance.getElementByPattern(url).get();
                Intent intent = new Intent(appState.getTopPage(), SettingsActivity.class);
                intent.putExtra("KEY_PANE", SettingsCategory.VIEW_MODE_EDIT);
                if (rule != null && rule.tabId != null) {
                    intent.putExtra("id", rule.tabId.longValue());
                } else {
                    intent.putExtra("url", url);
                }
                appState.getTopPage().startActivity(intent);
                return;
            }
            case 10: {
                // Search button: the search screen with no text.
                MainActivity activity = appState.mainActivity;
                if (activity != null) {
                    activity.startWebSearch("");
                }
                return;
            }
            case 11: {
                // Long press on the bookmark button: the bookmark and history screen.
                BookmarkHistoryActivity.launch();
                return;
            }
            case 12: {
                // Extension notification button: the extension panel of the current tab.
                appState.startActivity2(SlexPanelActivity.class);
                return;
            }
            case 13: {
                // Exit: once the exit jobs are queued, the process ends after the background queue
                // is released (at most 60 s later).
                new ProcessKiller().enqueue(0);
                return;
            }
            case 14: {
                // The crash report only raises the restore question once.
                new File(AppInfo.appContext.getFilesDir(), "crashreport.json").delete();
                return;
            }
            case 15: {
                // First start after an update: what's new.
                ReleaseNoteDialog.show(R.string.whats_new);
                return;
            }
            case 16: {
                // Half a second after the browser is built, when the first layout pass is done:
                // the fullscreen state and the system bars are applied again to the laid-out
                // window, if the browser is still the page on top.
                if (MainActivity.isActiveForeground()) {
                    appState.mainActivity.refreshLayout();
                }
                return;
            }
            case 18:
            case 19:
            case 20: {
                // A user script that could not be installed (ExtensionTask): 18 it could not be
                // read, 19 its ==UserScript== header is not closed, 20 it has no header.
                AlertDialogBuilder builder = new AlertDialogBuilder(appState.getTopPage());
                builder.setTitle(R.string.extension_install_failed);
                builder.setMessage(this.kind == 18 ? R.string.extension_read_failed
                        : this.kind == 19 ? R.string.userscript_header_not_closed : R.string.userscript_header_missing);
                builder.setPositiveButton(R.string.close, null);
                builder.show();
                return;
            }
            case 17: {
                // Queued on MainActivity.serialQueue on every resume, behind the crash probe
                // (QueryTask 2), which must see the flag of the previous run: the running flag is
                // set and written to disk.
                BasePreference runningFlag = AppSettings.instance.appWasForeground;
                runningFlag.preferences.edit().putBoolean(runningFlag.key, true).commit();
                return;
            }
        }
    }
}
