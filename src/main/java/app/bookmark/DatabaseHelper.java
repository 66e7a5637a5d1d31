/*
 * Opens either of two SQLite files and creates or upgrades its schema. The constructor used fixes
 * the file name, the schema version, the kind and the owner. onCreate and onUpgrade then branch on
 * kind: bookmark table creation is handed to the repository, while the view-mode table is built
 * here. The created flag lets callers see that a fresh schema was made during this open.
 */
package app.bookmark;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.backup.BackupHandler;
import app.browser.ViewModeDatabase;
import app.util.AppInfo;

public final class DatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * Set to true only inside onCreate, so it stays false when an existing file is opened or
	 * upgraded in place.
	 */
	public boolean created = false;
	
	public final BackupHandler owner;
	// 0: bookmark database, 1: view mode database
	public final int kind;
	
	public DatabaseHelper(BookmarkRepository repository) {
		super(AppInfo.appContext, "bookmark.db", null, 3);
		this.kind = 0;
		this.owner = repository;
	}
	
	public DatabaseHelper(ViewModeDatabase db2) {
		super(AppInfo.appContext, "viewmode.db", null, 1);
		this.kind = 1;
		this.owner = db2;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		switch (kind) {
		case 0: {
			// The kind-0 constructor stored a BookmarkRepository as owner, so this cast holds.
			BookmarkRepository db1 = (BookmarkRepository) owner;
			db1.createTables(db, true);
			created = true;
			return;
		}
		default: {
			ViewModeDatabase db1 = (ViewModeDatabase) owner;
			db.execSQL("DROP TABLE IF EXISTS elements");
			db.execSQL("CREATE TABLE elements (_id INTEGER PRIMARY KEY AUTOINCREMENT,url_pattern TEXT NOT NULL,original_url TEXT,matching_type TEXT,user_agent TEXT,app_package TEXT,app_activity TEXT,score INTEGER,add_time INTEGER,update_time INTEGER,enabled INTEGER);");
			// Clears the owner's in-memory cache so it holds no rows from the dropped table.
			db1.cache.clear();
			created = true;
			return;
		}}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		switch (kind) {
		case 0: {
			// Version 1 is the oldest schema that can be upgraded; anything lower fails the open.
			if (oldVersion < 1) { // (0) -> 1
				throw new RuntimeException("oldVersion < 1");
			}
			
			if (oldVersion < 2) { // 1 -> 2
				// Each pair maps an old guid value to a fixed GUID. Rows are rewritten in place
				// before the extra column is added.
				String[][] fs = new String[][] {
					{"FENRIRFOLDER", "{00000000-0000-0000-1000-000000000001}"},
					{"FENRIRFSLABELS", "{00000000-0000-0000-2000-000000000001}"},
					{"FAVORITELABEL", "{00000000-0000-0000-3000-000000000001}"},
					{"WORKTRAY", "{00000000-0000-0000-3000-000000000002}"},
				};
				for (String[] s : fs) {
					ContentValues cv = new ContentValues(1);
					cv.put("guid", s[1]);
					db.update("elements", cv, "guid=?", new String[] {s[0]});
				}
				db.execSQL("ALTER TABLE elements ADD COLUMN extra TEXT;");
				// The steps run one after another, so a version-1 database passes through both the
				// 2 and the 3 migrations in a single call.
				oldVersion = 2;
			}
			
			if (oldVersion < 3) {
				db.execSQL("CREATE TABLE isolated (_id INTEGER PRIMARY KEY AUTOINCREMENT,guid TEXT UNIQUE NOT NULL,visit_count INTEGER NOT NULL,visit_time INTEGER NOT NULL);");
				oldVersion = 3;
			}
			
			// Checks that the step chain finished at the current version, 3.
			if (oldVersion != 3) {
				throw new RuntimeException("oldVersion != DB_VERSION_CURRENT");
			}
			return;
		}
		default: {
			// The view-mode file has only version 1, so any other target version is rejected.
			if (newVersion != 1) {
				throw new IllegalArgumentException("newVersion != DB_VERSION_CURRENT");
			}
			if (oldVersion < 1) {
				db.execSQL("DROP TABLE IF EXISTS elements");
				this.onCreate(db);
			}
			return;
		}}
	}

}
