/*
 * Opens download.db at schema version 1 and creates its one elements table the first time. The
 * status column holds DownloadStatus names, and download_time holds an INTEGER.
 */
package com.seldetra.ralneno.downloadservice;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * download.db version 1: the elements table that DownloadService reads and writes.
 */
final class DownloadDatabaseHelper extends SQLiteOpenHelper {
	DownloadDatabaseHelper(final Context context) {
		super(context, "download.db", null, 1);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		db.execSQL("CREATE TABLE elements (_id INTEGER PRIMARY KEY AUTOINCREMENT,path TEXT,url TEXT,mime_type TEXT,status TEXT,download_time INTEGER);");
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		// Only version 1 exists.
		if (oldVersion != newVersion || newVersion != 1) {
			// SQLiteOpenHelper calls onUpgrade only when the stored version differs from the
			// requested one, so whenever this runs the condition is true and opening the database
			// fails.
			throw new RuntimeException("oldVersion != newVersion || newVersion != DB_VERSION_CURRENT");
		}
	}
}
