/*
 * Starts the browser and sends MainActivity two memory-trim levels. TRIM_MEMORY_RUNNING_LOW must
 * leave the active tab's WebView cache alone, and TRIM_MEMORY_RUNNING_CRITICAL must clear it, disk
 * files included.
 */
package com.seldetra.ralneno.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.content.Intent;

import com.seldetra.ralneno.tab.TabManager;
import com.seldetra.ralneno.tab.TabView;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MemoryTrimTest {
    @Test
    public void onlyACriticalTrimClearsTheCacheOfTheTabsWebViews() throws Exception {
        MainActivity activity = (MainActivity) Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        TabView view = TabManager.instance.getActiveTab().content.holder;

        // The lower level goes first, so a clear caused by it would already show before the
        // critical one.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertFalse(shadowOf(view.webView).wasClearCacheCalled());
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        // didClearCacheIncludeDiskFiles is true only when clearCache was called with true.
        assertTrue(shadowOf(view.webView).didClearCacheIncludeDiskFiles());
    }
}
