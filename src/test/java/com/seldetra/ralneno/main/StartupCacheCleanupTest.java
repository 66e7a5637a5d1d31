/*
 * Starts the browser and lays out service-worker cache folders and tab archive files with chosen
 * sizes and ages. It then advances the main looper's clock: at nine seconds nothing may be
 * removed, and after the tenth second the old worker folder and the archive over the size limit
 * must be gone while the newer folder and the kept archive stay. The file helper makes each test
 * file without writing its bytes.
 */
package com.seldetra.ralneno.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.seldetra.ralneno.tab.TabManager;
import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupCacheCleanupTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * file creates the folder and the file, sets the file's length to size, and backdates its
     * modification time by age milliseconds.
     */
    static File file(File dir, String name, long size, long age) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size); // sparse: the length counts, no disk is used
        }
        // age 0 leaves the time at now; a larger age makes the file look older to the cleanup.
        file.setLastModified(System.currentTimeMillis() - age);
        return file;
    }

    @Test
    public void tenSecondsAfterStartOldServiceWorkerCachesAndArchivesOver300MbGo() throws Exception {
        Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        File workers = TabManager.getServiceWorkerCacheDir();
        File oldWorker = file(new File(workers, "old"), "cache", 10, 0).getParentFile();
        // The folder's time is set after the file is made inside it, because adding the file would
        // move the folder's time back to now.
        oldWorker.setLastModified(System.currentTimeMillis() - 31 * DAY);
        File newWorker = file(new File(workers, "new"), "cache", 10, 0).getParentFile();
        File tabDir = TabManager.instance.getActiveTab().stateDir;
        // Newest first: 200 MB are kept; the next archive brings the total over 300 MB and goes.
        File kept = file(tabDir, "a.mhtml", 200L << 20, 0);
        // One day of age puts this archive after the newer one; 200 + 150 = 350 MB passes the 300
        // MB limit.
        File overLimit = file(tabDir, "b.mhtml", 150L << 20, DAY);

        // idleFor advances the looper's clock; nine seconds is short of the ten-second delay, so
        // both files must still exist.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(oldWorker.exists() && overLimit.exists());
        // One more second reaches ten, which lets the cleanup be posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The cleanup runs on the worker pool.
        for (int i = 0; i < 100 && (oldWorker.exists() || overLimit.exists()); i++) Thread.sleep(50);

        assertFalse(oldWorker.exists());
        assertFalse(overLimit.exists());
        // The new worker folder is still current, so it stays.
        assertTrue(newWorker.exists());
        assertTrue(kept.exists());
    }
}
