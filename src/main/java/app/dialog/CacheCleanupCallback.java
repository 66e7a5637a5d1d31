/*
 * Callback whose mode picks one of three jobs. Mode 0 releases the shared background dispatcher,
 * which ClearBrowsingDataTask relies on once cookies are removed. Mode 1 takes an Integer day
 * count and deletes service-worker cache subdirectories older than that. Any other mode trims the
 * tabs' saved archive files by age and total size. Failures in the file jobs are printed and
 * swallowed, so a cleanup never throws to its caller.
 */
package app.dialog;

import android.webkit.ValueCallback;

import app.util.AppUtils;

import com.seldetra.ralneno.tab.SortComparator;
import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabGroup;
import com.seldetra.ralneno.tab.TabManager;
import com.seldetra.ralneno.tab.WebArchiveFilenameFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public final class CacheCleanupCallback implements ValueCallback {
    public final int mode;

    public CacheCleanupCallback(int i) {
        this.mode = i;
    }

    @Override
    public final void onReceiveValue(Object value) {
        switch (this.mode) {
            case 0:
                BackgroundQueues.queues.releaseResource();
                break;
            case 1:
                // Mode 1 expects the value to be an Integer day count, and this cast sits outside
                // the try block.
                int i = ((Integer) value).intValue();
                try {
                    File serviceWorkerCacheDir = TabManager.getServiceWorkerCacheDir();
                    // A missing cache directory means there is nothing to delete.
                    if (serviceWorkerCacheDir.exists()) {
                        for (File file : serviceWorkerCacheDir.listFiles()) {
                            // Only subdirectories are considered; plain files at the top level are
                            // kept whatever their age.
                            if (file.isDirectory() && AppUtils.isFileOlderThanDays(file, i)) {
                                AppUtils.deleteArchiveFile(file, null);
                            }
                        }
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                TabManager tabManager = TabManager.instance;
                ArrayList arrayList = new ArrayList();
                // With no groups loaded, the path list stays empty and the trimming loop below
                // deletes nothing.
                if (tabManager.groups != null) {
                    Iterator it = tabManager.groups.iterator();
                    while (it.hasNext()) {
                        Iterator it2 = ((TabGroup) it.next()).tabs.iterator();
                        while (it2.hasNext()) {
                            arrayList.add(((Tab) it2.next()).stateDir.getPath());
                        }
                    }
                }
                try {
                    ArrayList arrayList2 = new ArrayList();
                    Iterator it3 = arrayList.iterator();
                    while (it3.hasNext()) {
                        String str = (String)it3.next();
                        // listFiles returns null for a missing or unreadable state directory,
                        // which is then skipped.
                        File[] listFiles = new File(str).listFiles(new WebArchiveFilenameFilter(1));
                        if (listFiles != null) {
                            for (File file2 : listFiles) {
                                arrayList2.add(file2);
                            }
                        }
                    }
                    // The order this comparator sets decides which files count first toward the
                    // age and size limits.
                    Collections.sort(arrayList2, new SortComparator(1));
                    // Keep files until one is older than 30 days or the total exceeds 300 MB, delete the rest
                    long j = 0;
                    // Once z is set it stays set, so the file that trips a limit and every file
                    // after it are deleted. Example: files of 120, 150 and 40 MB, none older than
                    // 30 days, give running totals of 120, 270 and 310 MB; 310 MB exceeds
                    // 314572800 bytes, so only the third file is deleted.
                    boolean z = false;
                    for (int i2 = 0; i2 < arrayList2.size(); i2++) {
                        File file3 = (File) arrayList2.get(i2);
                        if (!z) {
                            if (AppUtils.isFileOlderThanDays(file3, 30)) {
                                z = true;
                            }
                            j += file3.length();
                            if (j > 314572800) {
                                z = true;
                            }
                        }
                        if (z) {
                            file3.delete();
                        }
                    }
                    break;
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                break;
        }
    }
}
