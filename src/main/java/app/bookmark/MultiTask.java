/*
 * Performs one of four small jobs, selected by kind, with target cast to the type that job needs
 * and enabled as its flag. Kind 0 records the repository's loaded state and mirrors it to the
 * bookmarkModified setting. Kind 1 stores the flag in a boolean preference. Kind 2 totals the
 * sizes of the app's files, cache and service worker cache directories and posts a summary string
 * to the UI thread. Any other kind shows a toast with target as its text.
 */
package app.bookmark;

import android.content.Context;
import android.widget.Toast;

import app.browser2.AppSettings;
import app.legacy.DispatchTask;
import app.util.AppInfo;
import app.util.BooleanPreference;
import app.util.FileTree;
import app.util.ViewUtils;

import com.seldetra.ralneno.main.CheckFilesDirActivity;
import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.tab.TabManager;

import java.io.File;
import java.util.ArrayList;

public final class MultiTask implements Runnable {

    public MultiTask(Object target, boolean enabled, int kind) {
        super();
        this.kind = kind;
        this.target = target;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        DispatchTask task;
        long cacheSize;
        long filesSize;
        switch (this.kind) {
            case 0: {
                BookmarkRepository db = (BookmarkRepository) this.target;
                boolean enabled = this.enabled;
                // The setting is written only on an actual change, so repeated runs with the same
                // value do nothing.
                if (db.loaded != enabled) {
                    db.loaded = enabled;
                    AppSettings.instance.bookmarkModified.set(enabled);
                }

                return;
            }
            case 1: {
                ((BooleanPreference) this.target).set(this.enabled);
                return;
            }
            // The directory walks below run on the calling thread; only the finished summary is
            // handed to the UI thread.
            case 2: {
                MainActivity activity = (MainActivity) this.target;
                File cacheDir = activity.getCacheDir();
                ArrayList cacheTrees = new ArrayList();
                long serviceWorkerSize = 0;
                if (cacheDir.isDirectory()) {
                    File[] files = cacheDir.listFiles();
                    cacheSize = 0;
                    // Each top-level entry becomes a FileTree whose size adds to the total. For
                    // example, trees reporting 300 and 200 give a cache size of 500.
                    for (File file : files) {
                        FileTree tree = new FileTree(file, false);
                        cacheSize += tree.size;
                        tree.file.isDirectory();
                        // A tree is kept in the list unless it is recursive and its file is not a
                        // directory.
                        if ((!tree.recursive) || (tree.file.isDirectory())) {
                            cacheTrees.add(tree);
                        }
                    }
                }
                else {
                    // When the path is not a directory, its own length is used as the total.
                    cacheSize = cacheDir.length();
                }

                File filesDir = activity.getFilesDir();
                ArrayList filesTrees = new ArrayList();
                if (filesDir.isDirectory()) {
                    File[] files = filesDir.listFiles();
                    filesSize = 0;
                    for (File file : files) {
                        FileTree tree = new FileTree(file, false);
                        filesSize += tree.size;
                        tree.file.isDirectory();
                        if ((!tree.recursive) || (tree.file.isDirectory())) {
                            filesTrees.add(tree);
                        }
                    }
                }
                else {
                    filesSize = filesDir.length();
                }

                File serviceWorkerDir = TabManager.getServiceWorkerCacheDir();
                ArrayList serviceWorkerTrees = new ArrayList();
                if (serviceWorkerDir.isDirectory()) {
                    for (File file : serviceWorkerDir.listFiles()) {
                        FileTree tree = new FileTree(file, false);
                        serviceWorkerSize += tree.size;
                        tree.file.isDirectory();
                        if ((!tree.recursive) || (tree.file.isDirectory())) {
                            serviceWorkerTrees.add(tree);
                        }
                    }
                }
                else {
                    serviceWorkerSize = serviceWorkerDir.length();
                }

                // formatSize turns each byte count into display text. The order is files, then
                // cache, then service worker cache, each with its label.
                String summary = "FileDir=" + CheckFilesDirActivity.formatSize(filesSize) + ", CacheDir=" + CheckFilesDirActivity.formatSize(cacheSize) + ", ServiceWorker Cache=" + CheckFilesDirActivity.formatSize(serviceWorkerSize);
                // DispatchTask code 26 carries this task and the summary to
                // ViewUtils.runOnUiThread.
                task = new DispatchTask(this, summary, 26, false);
                ViewUtils.runOnUiThread(task);
                return;
            }
            default: {
                String text = (String) this.target;
                Context context = AppInfo.appContext;
                // A null target becomes an empty string before the toast is made.
                if (text == null) {
                    text = "";
                }

                // enabled picks the toast length: true gives LENGTH_LONG (1) and false gives
                // LENGTH_SHORT (0).
                Toast.makeText(context, ((CharSequence) text), this.enabled ? 1 : 0).show();
            }
        }
    }

    public final int kind;

    public final Object target;

    public final boolean enabled;
}
