/*
 * Runs one operation on the elements table of an ElementDatabase. Operation 0 opens the database
 * through TopicsDatabaseHelper, compiles the insert and delete-by-id statements it keeps, and
 * trims the table to the 2000 most recently closed rows. Any other operation drops and recreates
 * the table on the database already opened.
 */
package app.minetra;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import app.feed.TopicsDatabaseHelper;

public final class MineTraDbTask implements Runnable {
    public final int operation;
    public final ElementDatabase database;

    public MineTraDbTask(ElementDatabase database, int operation) {
        this.operation = operation;
        this.database = database;
    }

    @Override
    public final void run() {
        SQLiteOpenHelper helper;
        switch (this.operation) {
            case 0: {
                ElementDatabase tabTouchListener = this.database;
                // On failure after opening, the table is recreated and opening is retried.
                while (true) {
                    helper = null;
                    try {
                        helper = new TopicsDatabaseHelper(tabTouchListener);
                        tabTouchListener.database = helper.getWritableDatabase();
                        tabTouchListener.insertStatement = tabTouchListener.database.compileStatement("INSERT INTO elements (name,url,themeColor,userAgent,silentUA,closedTime,favicon,state) VALUES (?,?,?,?,?,?,?,?);");
                        tabTouchListener.deleteStatement = tabTouchListener.database.compileStatement("DELETE FROM elements WHERE _id=? ;");
                        // Keeps the 2000 newest rows by closedTime: with 2500 rows the 500 oldest
                        // are deleted, and with 2000 or fewer nothing is.
                        SQLiteStatement statement = tabTouchListener.database.compileStatement("DELETE FROM elements WHERE _id NOT IN (SELECT _id FROM elements ORDER BY closedTime DESC LIMIT 2000);");
                        statement.execute();
                        // Only this one-off statement is released; the insert and delete
                        // statements stay open on the database object.
                        statement.clearBindings();
                        statement.close();
                        return;
                    } catch (SQLException e) {
                        // The table is recreated only if the database had already been opened. If
                        // opening itself failed, only the helper is closed and opening is not retried.
                        SQLiteDatabase db = tabTouchListener.database;
                        if (db != null) {
                            db.execSQL("DROP TABLE IF EXISTS elements");
                            db.execSQL("CREATE TABLE elements (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,url TEXT,themeColor INTEGER,userAgent TEXT,silentUA INTEGER,closedTime INTEGER,favicon BLOB,state BLOB);");
                            // The database is closed and cleared so the next pass opens it again
                            // with the recreated table.
                            tabTouchListener.database.close();
                            tabTouchListener.database = null;
                        }
                        if (helper != null) helper.close();
                        if (db == null) return;
                        continue;
                    }
                }
            }
            default: {
                // Depends on operation 0 having set database first; a null database fails here.
                SQLiteDatabase db = this.database.database;
                db.execSQL("DROP TABLE IF EXISTS elements");
                db.execSQL("CREATE TABLE elements (_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,url TEXT,themeColor INTEGER,userAgent TEXT,silentUA INTEGER,closedTime INTEGER,favicon BLOB,state BLOB);");
            }
        }
    }
}
