/*
 * Checks the validation run on an upload document. A document built from the current bookmarks
 * passes. A document whose tree lists bookmarks without their entries fails with error message
 * "5", and truncated JSON fails with message "1". The message field keeps the reason from the most
 * recent failing call.
 */
package app.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.json.JsonObject;
import com.seldetra.ralneno.bookmark.SyncUtils;
import com.seldetra.ralneno.main.MainActivity;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncValidateTest {
    @Test
    public void theUploadCheckPassesTheBookmarksAndRefusesABrokenDocument() throws Exception {
        Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        BookmarkRepository repo = AppDatabases.database;
        // The loader runs on the repository's own executor, as normal reads do, and get() waits
        // for the built JSON document.
        JsonObject local = (JsonObject) repo.executor.submit(new BookmarkDataLoader(repo, 1)).get();
        // The check SyncTask3 runs on every upload (reached after the sync server's /sync/check/).
        SyncTask upload = new SyncTask((Runnable) null);
        assertFalse(upload.failsValidation(local.toString()));

        // Bookmarks in the tree without their entries: the import could not create them.
        ((JsonObject) local.get("Items")).members.clear();
        assertTrue(upload.failsValidation(local.toString()));
        assertEquals(SyncUtils.errorMessage("5"), upload.message);
        // Truncated input fails as unparsable, so the message changes from the earlier "5" to "1".
        assertTrue(upload.failsValidation("{\"Items\":"));
        assertEquals(SyncUtils.errorMessage("1"), upload.message);
    }
}
