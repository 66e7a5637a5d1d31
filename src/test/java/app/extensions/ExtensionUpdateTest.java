/*
 * Installs a script from a gallery link, opens the extension manager so it asks the gallery for
 * updates, then installs the listed update through the row's dialog. It reuses
 * ExtensionInstallTest's helpers for installing, polling and pressing dialog buttons.
 */
package app.extensions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import app.settings2.SettingsCategory;
import com.seldetra.ralneno.settings.SettingsActivity;

import java.util.ArrayList;

import jp.co.garlerio.android.ralneno.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExtensionUpdateTest {
    /**
     * Opens a fresh SettingsActivity on the extension manager pane and waits up to 50 steps for
     * the list to reach three rows; a shorter list is returned as it is.
     */
    static ListView manager() throws Exception {
        ListView list = Robolectric.buildActivity(SettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
            SettingsActivity.class).putExtra("KEY_PANE", SettingsCategory.SLEX_MANAGE)).setup().get().findViewById(R.id.exts_list);
        for (int i = 0; i < 50 && list.getAdapter().getCount() < 3; i++) ExtensionInstallTest.settle();
        return list;
    }

    /**
     * Reads the first stored script on the store's executor and waits for the result.
     */
    static ExtensionInfo stored() throws Exception {
        UserScriptStore store = ExtensionServices.database;
        return (ExtensionInfo) ((ArrayList) store.taskExecutor.submit(() -> UserScriptStore.loadAllElements(store)).get()).get(0);
    }

    /** K2 from a link to the gallery; K1: opening the manager asks the gallery, the update is listed and installed. */
    @Test
    public void aScriptFromAGalleryLinkIsFoundOutOfDateAndUpdated() throws Exception {
        ExtensionInstallTest.installFrom("https://extensions.gallery.example/hello-1.0.slex.js");
        // The stored galleryUrl is "hello", not the full link.
        assertEquals("hello", stored().galleryUrl);
        manager();
        // Opening the manager starts the update check; the loop waits until updateUrl is filled,
        // and sourcePath then holds the newer version, 1.1.
        for (int i = 0; i < 100 && stored().updateUrl == null; i++) ExtensionInstallTest.settle();
        assertEquals("1.1", stored().sourcePath);

        // A second manager is opened so its list is built with the update already known.
        ListView list = manager();
        assertTrue(list.getAdapter().getItem(0) instanceof CategoryRowItem); // the updates header
        assertEquals("1.0", ((ExtensionRowItem) list.getAdapter().getItem(1)).extension.version);
        // Clicking the row opens its dialog; the neutral button leads on to a dialog whose
        // positive button reads update, which press waits for and clicks.
        list.performItemClick(null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ExtensionInstallTest.press(R.string.update);
        // Polls until the stored version becomes 1.1.
        for (int i = 0; i < 100 && !"1.1".equals(stored().version); i++) ExtensionInstallTest.settle();
        assertEquals("1.1", stored().version);
    }
}
