/*
 * Stores user scripts in SQLite as an elements table of script metadata and code, plus per-element
 * include and exclude pattern tables. openDatabase opens the database and compiles reusable
 * insert, update and delete statements; after an SQLException on an opened database it rebuilds
 * the tables and retries. readElements turns rows into ExtensionInfo objects and reuses instances
 * cached by row id in elementCache. The BackupHandler calls run as tasks on taskExecutor, and the
 * caller waits for their Boolean result.
 */
package app.extensions;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;

import app.chrome.TaskRunner;
import app.autofill.CallableTask;
import app.autofill.FileTask;
import app.backup.BackupHandler;
import app.browser2.NavigationManager;
import app.browser2.ScriptCache;
import app.feed.DatabaseHelper;
import app.threads.SerialQueue;
import app.util.CookieParser;
import dbutil.CursorReader;
import encoding.HeaderEncoding;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

public final class UserScriptStore implements BackupHandler {
    public static final NavigationManager NAVIGATION_MANAGER = NavigationManager.INSTANCE;
    /**
     * readElements takes values in exactly this column order; icon is left out, so loaded elements
     * get a null icon.
     */
    public static final String[] ELEMENT_COLUMNS = {"_id", "gallery_id", "origin", "name", "author", "description", "version", "requires", "code", "latest_version", "latest_url", "enabled"};
    public static final String[] ICON_COLUMNS = {"icon"};
    public static final String[] ICON_ID_COLUMNS = {"_id", "icon"};
    public static final String[] PATTERN_COLUMNS = {"pattern"};
    /**
     * These match the opening and closing marker lines of a userscript metadata block, allowing
     * leading whitespace and any trailing text.
     */
    public static final Pattern USERSCRIPT_HEADER_PATTERN = Pattern.compile("^\\s*//\\s*==UserScript==.*");
    public static final Pattern USERSCRIPT_FOOTER_PATTERN = Pattern.compile("^\\s*//\\s*==/UserScript==.*");
    public static final Pattern METADATA_PATTERN = Pattern.compile("^\\s*//\\s*(@\\S+)\\s+(.*\\S)\\s*$");
    public SQLiteDatabase database;
    public SQLiteStatement insertElementStatement;
    public SQLiteStatement updateElementWithIconStatement;
    public SQLiteStatement updateElementStatement;
    public SQLiteStatement deleteElementStatement;
    public SQLiteStatement insertIncludeStatement;
    public SQLiteStatement deleteIncludeStatement;
    public SQLiteStatement insertExcludeStatement;
    public SQLiteStatement deleteExcludeStatement;
    public final SerialQueue taskExecutor = new SerialQueue(3);
    /**
     * Maps row id to ExtensionInfo; it is emptied whenever the tables are recreated or an open
     * attempt starts.
     */
    public final CursorReader elementCache = new CursorReader(4, (byte) 0);
    public final ScriptCache includeIndex = new ScriptCache(new HeaderEncoding(7));
    public final ScriptCache excludeIndex = new ScriptCache(new HeaderEncoding(8));

    public UserScriptStore() {
        this.taskExecutor.execute(new TaskRunner(28, this));
    }

    /**
     * Returns once the database and all seven statements are set, or without compiling them if
     * getWritableDatabase throws while database is still null.
     */
    public static void openDatabase(UserScriptStore userScriptStore) {
        // On a failure after the database opened, the tables are recreated and opening is tried
        // again; if the database could not be opened at all, opening stops.
        while (true) {
            // Clearing on every pass keeps elements cached by a failed attempt from surviving into
            // the next one.
            userScriptStore.elementCache.clear();
            SQLiteOpenHelper databaseHelper = null;
            try {
                databaseHelper = new DatabaseHelper(userScriptStore);
                userScriptStore.database = databaseHelper.getWritableDatabase();
                // Twelve placeholders in table order, with icon between requires and code.
                userScriptStore.insertElementStatement = userScriptStore.database.compileStatement("INSERT INTO elements (gallery_id,origin,name,author,description,version,requires,icon,code,latest_version,latest_url,enabled) VALUES (?,?,?,?,?,?,?,?,?,?,?,?);");
                // The first statement also writes icon; the second leaves the stored icon
                // untouched.
                userScriptStore.updateElementWithIconStatement = userScriptStore.buildUpdateStatement(false);
                userScriptStore.updateElementStatement = userScriptStore.buildUpdateStatement(true);
                userScriptStore.deleteElementStatement = userScriptStore.database.compileStatement("DELETE FROM elements WHERE _id=? ;");
                userScriptStore.insertIncludeStatement = userScriptStore.database.compileStatement("INSERT INTO id_include (element_id,pattern) VALUES (?,?);");
                userScriptStore.deleteIncludeStatement = userScriptStore.database.compileStatement("DELETE FROM id_include WHERE element_id=? ;");
                userScriptStore.insertExcludeStatement = userScriptStore.database.compileStatement("INSERT INTO id_exclude (element_id,pattern) VALUES (?,?);");
                userScriptStore.deleteExcludeStatement = userScriptStore.database.compileStatement("DELETE FROM id_exclude WHERE element_id=? ;");
                return;
            } catch (SQLException e) {
                SQLiteDatabase sQLiteDatabase = userScriptStore.database;
                if (sQLiteDatabase != null) {
                    // Dropping and recreating the tables discards every stored script, and the
                    // loop then retries on the fresh schema.
                    userScriptStore.createTables(sQLiteDatabase);
                    userScriptStore.database.close();
                    userScriptStore.database = null;
                }
                if (databaseHelper != null) {
                    databaseHelper.close();
                }
                // A null database means getWritableDatabase itself failed, so no rebuild was
                // possible and the method gives up.
                if (sQLiteDatabase == null) {
                    return;
                }
            }
        }
    }

    /**
     * Reads every row of elements, unfiltered and in no requested order, through readElements.
     */
    public static ArrayList loadAllElements(UserScriptStore userScriptStore) {
        CursorReader reader = new CursorReader(userScriptStore.database.query("elements", ELEMENT_COLUMNS, null, null, null, null, null));
        ArrayList elements = userScriptStore.readElements(reader);
        reader.close();
        return elements;
    }

    /**
     * Tries the key "str2:str" first and then plain str2, returning a new empty list if both miss;
     * for str2 = "a" and str = "b" the keys are "a:b" then "a". An empty list found under the
     * first key is returned as is.
     */
    public static ArrayList findScripts(String str, CookieParser cookieParser, String str2) {
        ArrayList arrayList = (ArrayList) cookieParser.cookies.get(str2 + ":" + str);
        if (arrayList == null) {
            arrayList = null;
        }
        if (arrayList == null) {
            arrayList = (ArrayList) cookieParser.cookies.get(str2);
            if (arrayList == null) {
                arrayList = new ArrayList();
            }
        }
        return arrayList;
    }

    /**
     * Same two-key lookup, but yields the last entry of the list; an absent or empty list counts
     * as a miss, and str3 is returned when both keys miss.
     */
    public static String findScriptValue(String str, CookieParser cookieParser, String str2, String str3) {
        String str4;
        ArrayList arrayList = (ArrayList) cookieParser.cookies.get(str2 + ":" + str);
        if (arrayList == null || arrayList.isEmpty()) {
            str4 = null;
        } else {
            str4 = (String) arrayList.get(arrayList.size() - 1);
        }
        if (str4 == null) {
            ArrayList arrayList2 = (ArrayList) cookieParser.cookies.get(str2);
            return (arrayList2 == null || arrayList2.isEmpty()) ? str3 : (String) arrayList2.get(arrayList2.size() - 1);
        }
        return str4;
    }

    @Override // app.backup.BackupHandler
    public final boolean isUsable(final File file) {
        // Blocks the calling thread until the CallableTask with code 8 has run on taskExecutor.
        return ((Boolean) this.taskExecutor.submit(new CallableTask(this, 8, file)).get()).booleanValue();
    }

    @Override // app.backup.BackupHandler
    public final String getLabel() {
        return "extensions";
    }

    @Override // app.backup.BackupHandler
    public final boolean writeTo(File file, final ContentResolver contentResolver, final Uri uri) {
        // Like isUsable, this waits for the FileTask's Boolean result.
        return ((Boolean) this.taskExecutor.submit(new FileTask(this, contentResolver, uri, file)).get()).booleanValue();
    }

    /**
     * Drops before creating, so calling this on a populated database erases all elements and
     * patterns.
     */
    public final void createTables(SQLiteDatabase sQLiteDatabase) {
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS elements");
        // gallery_id and origin are UNIQUE, yet SQLite still allows several NULLs in such columns.
        sQLiteDatabase.execSQL("CREATE TABLE elements (_id INTEGER PRIMARY KEY AUTOINCREMENT,gallery_id TEXT UNIQUE,origin TEXT UNIQUE,name TEXT NOT NULL,author TEXT NOT NULL,description TEXT NOT NULL,version TEXT NOT NULL,requires TEXT,icon BLOB,code TEXT NOT NULL,latest_version TEXT,latest_url TEXT,enabled INTEGER);");
        // Cached ExtensionInfo objects refer to rows that were just dropped, so the cache is
        // emptied.
        this.elementCache.clear();
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS id_include");
        // UNIQUE(element_id,pattern) makes inserting the same pattern twice for one element fail
        // with a constraint error.
        sQLiteDatabase.execSQL("CREATE TABLE id_include (_id INTEGER PRIMARY KEY AUTOINCREMENT,element_id INTEGER NOT NULL,pattern STRING NOT NULL, UNIQUE(element_id,pattern));");
        sQLiteDatabase.execSQL("DROP TABLE IF EXISTS id_exclude");
        sQLiteDatabase.execSQL("CREATE TABLE id_exclude (_id INTEGER PRIMARY KEY AUTOINCREMENT,element_id INTEGER NOT NULL,pattern STRING NOT NULL, UNIQUE(element_id,pattern));");
    }

    /**
     * Converts every remaining cursor row, taking values in ELEMENT_COLUMNS order; the list is
     * presized to the cursor's row count.
     */
    public final ArrayList readElements(CursorReader cursorReader) {
        ExtensionInfo extensionInfo;
        ArrayList arrayList = new ArrayList(((Cursor) cursorReader.data).getCount());
        while (cursorReader.moveToNext()) {
            Long l = cursorReader.getLong();
            String url = cursorReader.getString();
            String origin = cursorReader.getString();
            String name = cursorReader.getString();
            String author = cursorReader.getString();
            String description = cursorReader.getString();
            String version = cursorReader.getString();
            String requires = cursorReader.getString();
            String code = cursorReader.getString();
            String latest_version = cursorReader.getString();
            String latest_url = cursorReader.getString();
            Boolean b = cursorReader.getBoolean();
            CursorReader cursorReader2 = elementCache;
            // An element already cached under this id is returned unchanged, so the values just
            // read for that row are discarded; only new ids build an ExtensionInfo, with a null
            // icon.
            Object obj = cursorReader2.get(l);
            if (obj == null) {
                ExtensionInfo extensionInfo2 = new ExtensionInfo(l, url, origin, name, author, description, version, requires, null, code, latest_version, latest_url, b);
                cursorReader2.put(l, extensionInfo2);
                extensionInfo = extensionInfo2;
            } else {
                extensionInfo = (ExtensionInfo) obj;
            }
            arrayList.add(extensionInfo);
        }
        return arrayList;
    }

    /**
     * z = true omits icon=?, giving 12 placeholders with _id as the 12th; z = false gives 13, with
     * icon as the 8th and _id as the 13th.
     */
    public final SQLiteStatement buildUpdateStatement(boolean z) {
        return database.compileStatement(new StringBuilder("UPDATE elements SET gallery_id=?,origin=?,name=?,author=?,description=?,version=?,requires=?,")
                .append(z ? "" : "icon=?,").append("code=?,latest_version=?,latest_url=?,enabled=? WHERE _id=? ;")
                .toString());
    }
}
