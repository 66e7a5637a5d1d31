/*
 * Opens the long-press menu of the active tab with an inline PNG data URL, picks the share-image
 * item, then checks the chooser intent and the file left in the cache. The chooser is not started
 * at once, so the test polls: each round sleeps, drains the main looper and asks Robolectric for
 * the next started activity.
 */
package app.browser2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;

import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.tab.TabController;
import com.seldetra.ralneno.tab.TabManager;
import java.io.File;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A13 (image): "share image" of an image's long-press menu saves it in cache/shared_images and shares it through the file provider. */
@RunWith(RobolectricTestRunner.class)
public class ShareImageTest {
    /**
     * Inline PNG data URL, passed to showLinkMenu as its second argument.
     */
    static final String PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    @Test
    public void sharedImageIsSavedAndSent() throws Exception {
        MainActivity activity = (MainActivity) Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        ((TabController) TabManager.instance.getActiveTab().content.owner).showLinkMenu(null, PNG, null, null, null);
        // Draining the main looper lets the menu dialog be built and shown before its list is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Items are matched by their displayed text against the share_image string, so menu order
        // does not matter; if no item matches, chooser stays null and the test fails below.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (activity.getString(R.string.share_image).equals(String.valueOf(menu.getAdapter().getItem(i)))) {
                menu.performItemClick(null, i, i);
            }
        }
        Intent chooser = null;
        // Up to 100 rounds of 50 ms, about five seconds, before giving up.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI must carry the image file provider's authority, and the cache's
        // shared_images folder must then hold exactly one file of exactly this byte size.
        assertEquals("jp.co.garlerio.android.ralneno.sharedimagefileprovider", uri.getAuthority());
        File[] saved = new File(activity.getCacheDir(), "shared_images").listFiles();
        assertEquals(1, saved.length);
        assertEquals(70, saved[0].length());
    }
}
