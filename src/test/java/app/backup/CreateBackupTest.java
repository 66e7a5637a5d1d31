/*
 * Checks the Create backup flow against the Docs provider, which serves a single tree backed by a
 * cache folder. Docs creates empty files on request, lists the folder for queries and gives each
 * new document an output stream through Robolectric's content resolver. The test picks that tree
 * in the folder dialog and adds bookmarks and extensions to the default choice. It then polls the
 * folder until the expected documents appear.
 */
package app.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;
import app.settings2.SettingsCategory;
import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.settings.SettingsActivity;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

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

@RunWith(RobolectricTestRunner.class)
public class CreateBackupTest {
    /** Stands in for the system's documents app: one tree "root" kept in a folder. */
    public static class Docs extends ContentProvider {
        /**
         * Folder holding every document of the tree; set by each test before the provider is
         * registered.
         */
        static File root;

        @Override public boolean onCreate() { return true; }

        /**
         * Maps a document URI to a file by dropping the "root/" prefix of its document id: id
         * root/bookmarks gives the file bookmarks in root.
         */
        static File file(Uri uri) { return new File(root, DocumentsContract.getDocumentId(uri).substring("root/".length())); }

        /**
         * Answers createDocument and deleteDocument by method name; any other method gets an empty
         * Bundle.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) {
            Uri uri = extras.getParcelable(DocumentsContract.EXTRA_URI);
            Bundle out = new Bundle();
            try {
                if (method.equals("android:createDocument")) {
                    String name = extras.getString(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
                    File file = new File(root, name);
                    // Creates an empty file named by the display name; an existing file is left as
                    // it is.
                    file.createNewFile();
                    Uri document = DocumentsContract.buildDocumentUriUsingTree(uri, "root/" + name);
                    // A plain stream: Robolectric cannot sync the descriptor of a FileOutputStream on this JVM.
                    shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(document, () -> {
                        try {
                            return new java.io.FilterOutputStream(new java.io.FileOutputStream(file));
                        } catch (IOException e) {
                            throw new IllegalStateException(e);
                        }
                    });
                    // The caller reads the new document's URI from EXTRA_URI of the returned
                    // bundle.
                    out.putParcelable(DocumentsContract.EXTRA_URI, document);
                } else if (method.equals("android:deleteDocument")) {
                    file(uri).delete();
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out;
        }

        /**
         * Ignores selection and order and returns one row per file in root. document_id gets root/
         * plus the name, last_modified the file time and any other column the name, so projection
         * [document_id, _display_name] on file bookmarks gives [root/bookmarks, bookmarks].
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File f : root.listFiles()) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++)
                    row[i] = projection[i].equals("document_id") ? "root/" + f.getName()
                        : projection[i].equals("last_modified") ? f.lastModified() : f.getName();
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Opens the mapped file with the mode string parsed into ParcelFileDescriptor flags.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        /**
         * The remaining provider operations do nothing and return null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Gives worker threads 30 ms, then runs everything queued on the main looper.
     */
    static void settle() throws InterruptedException {
        Thread.sleep(30);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() { return (AlertDialog) ShadowDialog.getLatestDialog(); }

    /** J1: Create backup asks for a folder, then the categories, and writes one document per store into the folder. */
    @Test
    public void backupIsWrittenIntoChosenFolder() throws Exception {
        Docs.root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked");
        Docs.root.mkdirs();
        // Registers Docs under authority test.docs, the one the picked tree URI names below.
        Robolectric.setupContentProvider(Docs.class, "test.docs");
        // Marks external storage as mounted for the backup code.
        ShadowEnvironment.setExternalStorageState("mounted");
        Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtra("KEY_PANE", SettingsCategory.BACKUP)).setup();
        PreferenceFragmentCompat pane = (PreferenceFragmentCompat) settings.get().getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
        pane.findPreference("CREATE_BACKUP").performClick();
        settle();
        // Confirms the first dialog, which leads to the folder picker.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        Intent picker = shadowOf(settings.get()).getNextStartedActivityForResult().intent;
        assertEquals("android.intent.action.OPEN_DOCUMENT_TREE", picker.getAction());
        // Answers the picker with the tree URI for document root of test.docs.
        shadowOf(settings.get()).receiveResult(picker, Activity.RESULT_OK,
            new Intent().setData(DocumentsContract.buildTreeDocumentUri("test.docs", "root")));
        settle();
        dialog().getListView().performItemClick(null, 1, 1); // settings (checked by default), + bookmarks
        dialog().getListView().performItemClick(null, 3, 3); // + extensions
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String[] names = new String[0];
        // Polls up to 200 settles until the extensions document exists, since the stores are
        // written in the background.
        for (int i = 0; i < 200 && !Arrays.asList(names).contains("extensions"); i++) {
            settle();
            names = Docs.root.list();
        }
        // preferences and custombuttons come from the settings choice checked by default.
        assertTrue(Arrays.toString(names), Arrays.asList(names).containsAll(Arrays.asList("preferences", "custombuttons", "bookmarks", "extensions")));
        // Tabs were not chosen, so no tabs document is written.
        assertFalse(Arrays.toString(names), Arrays.asList(names).contains("tabs"));
    }
}
