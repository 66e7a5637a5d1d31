/*
 * Builds a version 1 bookmark database by hand, then starts the app and checks that opening it
 * upgraded the file to version 3 without losing data. The old rows are a root folder (id 1)
 * holding item 3, a label stored under an older guid, and a link between that label and the item.
 * After startup the test reads back through the repository and with raw SQL.
 */
package app.bookmark;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seldetra.ralneno.main.MainActivity;
import java.io.File;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookmarkDatabaseUpgradeTest {
    @Test
    public void aVersion1DatabaseIsUpgradedKeepingItsBookmarks() throws Exception {
        File file = RuntimeEnvironment.getApplication().getDatabasePath("bookmark.db");
        // The database directory may not exist yet in a fresh Robolectric sandbox, and opening the
        // file would fail without it.
        file.getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(file, null);
        v1.execSQL("CREATE TABLE elements (_id INTEGER PRIMARY KEY AUTOINCREMENT,type TEXT NOT NULL,guid TEXT UNIQUE NOT NULL,name TEXT,url TEXT,comment TEXT,color INTEGER,add_time INTEGER,update_time INTEGER,permanent INTEGER,parent INTEGER,orders TEXT);");
        v1.execSQL("CREATE TABLE label_item (_id INTEGER PRIMARY KEY AUTOINCREMENT,label INTEGER NOT NULL,item INTEGER NOT NULL, UNIQUE(label,item));");
        v1.execSQL("INSERT INTO elements (_id,type,guid,name,permanent,orders) VALUES (1,'folder','FENRIRFOLDER','',1,'3,')");
        v1.execSQL("INSERT INTO elements (_id,type,guid,name,permanent) VALUES (2,'label','WORKTRAY','Old tray',1)");
        v1.execSQL("INSERT INTO elements (_id,type,guid,name,url,permanent,parent) VALUES (3,'item','{B1}','Kept','https://kept.example/',0,1)");
        v1.execSQL("INSERT INTO label_item (label,item) VALUES (2,3)");
        // Closing at version 1 makes the app's open helper see an older version and run its
        // upgrade steps.
        v1.setVersion(1);
        v1.close();

        MainActivity main = (MainActivity) Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        BookmarkRepository repo = AppDatabases.database;
        // The old label is looked up by a different guid than the one it was stored with. Finding
        // it titled "Old tray" shows the upgrade re-keyed the row and kept its name.
        BookmarkNode tray = (BookmarkNode) repo.loadByGuidAsync("{00000000-0000-0000-3000-000000000002}").get();
        assertEquals("Old tray", tray.title);
        BookmarkFolder root = (BookmarkFolder) repo.loadRootAsync().get();
        // The root's _id of 1 is expected to become its remoteId.
        assertEquals(Long.valueOf(1), root.remoteId);
        // The existing file is not seeded; the visit table of version 3 exists.
        Cursor c = repo.database.rawQuery("SELECT (SELECT COUNT(*) FROM elements WHERE type='item'), (SELECT COUNT(*) FROM isolated)", null);
        c.moveToFirst();
        assertEquals(1, c.getInt(0));
        assertEquals(0, c.getInt(1));
        c.close();
        assertEquals(3, repo.database.getVersion());
    }
}
