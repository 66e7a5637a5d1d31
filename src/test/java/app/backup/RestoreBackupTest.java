/*
 * Checks Restore backup against the Docs provider from CreateBackupTest, with a folder holding one
 * autofill document with a single template. The test picks that folder and finds bookmarks
 * disabled in the restore pane. It then restores autofill and polls the store until it holds one
 * entry and the completion toast shows.
 */
package app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.DocumentsContract;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;
import app.autofill.AutofillRegistry;
import app.autofill.AutofillStore;
import app.settings2.SettingsCategory;
import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.settings.SettingsActivity;

import java.io.File;
import java.nio.file.Files;

import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RestoreBackupTest {
    /**
     * Latest dialog shown, cast to the AppCompat AlertDialog.
     */
    static AlertDialog dialog() { return (AlertDialog) ShadowDialog.getLatestDialog(); }

    /** J2: Restore asks for the backup folder, lists the categories found there and restores the chosen one. */
    @Test
    public void autofillIsRestoredFromChosenFolder() throws Exception {
        CreateBackupTest.Docs.root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked");
        CreateBackupTest.Docs.root.mkdirs();
        // The document is named autofill, so the restore pane finds autofill data and nothing else
        // in the folder.
        Files.write(new File(CreateBackupTest.Docs.root, "autofill").toPath(),
            ("{\"version\":1,\"hash\":\"0123456789abcdef\",\"elements\":[{\"url_scheme\":\"https\",\"url_authority\":\"www.example.org\","
                + "\"url_rest\":\"*\",\"entries\":[]}]}").getBytes("UTF-8"));
        // Registers the provider under test.docs and gives the autofill document's URI, under the
        // same tree the picker result names, an input stream from the file.
        Robolectric.setupContentProvider(CreateBackupTest.Docs.class, "test.docs");
        // A plain stream: Robolectric cannot read through a ParcelFileDescriptor on this JVM.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(
            DocumentsContract.buildDocumentUriUsingTree(DocumentsContract.buildTreeDocumentUri("test.docs", "root"), "root/autofill"), () -> {
                try {
                    return new java.io.FileInputStream(new File(CreateBackupTest.Docs.root, "autofill"));
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            });
        // Marks external storage as mounted for the backup code.
        ShadowEnvironment.setExternalStorageState("mounted");
        Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("KEY_PANE", SettingsCategory.BACKUP)).setup();
        PreferenceFragmentCompat pane = (PreferenceFragmentCompat) settings.get().getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
        pane.findPreference("RESTORE_BACKUP").performClick();
        CreateBackupTest.settle();
        // Confirms the first dialog, which leads to the folder picker.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CreateBackupTest.settle();
        Intent picker = shadowOf(settings.get()).getNextStartedActivityForResult().intent;
        // Answers the picker with the tree whose root is Docs.root.
        shadowOf(settings.get()).receiveResult(picker, Activity.RESULT_OK,
            new Intent().setData(DocumentsContract.buildTreeDocumentUri("test.docs", "root")));
        CreateBackupTest.settle();

        // After the folder is picked, the restore pane replaces the backup pane under the same
        // tag.
        PreferenceFragmentCompat restore = (PreferenceFragmentCompat) settings.get().getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
        assertTrue(restore instanceof RestoreBackupFragment);
        assertEquals(false, restore.findPreference("RESTORE_BOOKMARKS").isEnabled()); // nothing of it in the folder
        restore.findPreference("RESTORE_AUTOFILL").performClick();
        CreateBackupTest.settle();
        // Confirms restoring autofill.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AutofillStore store = AutofillRegistry.instance;
        int count = 0;
        for (int i = 0; i < 200 && count == 0; i++) {
            CreateBackupTest.settle();
            // Reads the entry count as a task on the store's worker, polling up to 200 settles,
            // since the restore finishes in the background.
            count = (Integer) store.worker.submit(() -> store.entries.size()).get();
        }
        assertEquals(1, count);
        // The end of the restore is shown.
        String done = RuntimeEnvironment.getApplication().getString(R.string.restored_from_backup);
        // Polls up to 100 settles until the latest toast is the restored message.
        for (int i = 0; i < 100 && !done.equals(ShadowToast.getTextOfLatestToast()); i++) CreateBackupTest.settle();
        assertEquals(done, ShadowToast.getTextOfLatestToast());
    }
}
