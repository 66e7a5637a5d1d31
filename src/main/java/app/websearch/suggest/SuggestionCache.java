/*
 * Keeps searched words with their suggestion data, times and counts in an SQLite table named
 * elements. It mirrors loaded rows as SuggestionEntry objects in two maps, one keyed by id and one
 * by word. The constructor queues a DatabaseTask on this cache's StartupCallback to open the
 * database and compile its statements. suggest submits a JsCallTask for the chosen engine and
 * query to that same executor and returns its AsyncTask2.
 */
package app.websearch.suggest;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.browser2.NavigationManager;
import app.dialog.StartupCallback;
import app.async.AsyncTask2;
import app.bridge.UiBridgeHolder;
import dbutil.CursorReader;
import js.JsCallTask;

public final class SuggestionCache {
   /**
    * readRows reads each row's fields in exactly this order, so a cursor built from this array
    * lines up with it.
    */
   public static final String[] COLUMNS;
   public SQLiteDatabase database;
   public final StartupCallback executor = new StartupCallback();
   public final CursorReader byId = new CursorReader(4, (byte)0);
   public final CursorReader byWord = new CursorReader(4, (byte)0);
   public SQLiteStatement insertStatement;
   public SQLiteStatement updateStatement;

   static {
      COLUMNS = new String[]{"_id", "word", "url", "suggest_data", "suggest_time", "search_time", "search_count"};
   }

   public SuggestionCache() {
      this.executor.execute(new DatabaseTask(this, 0));
   }

   /**
    * The maps are cleared along with the table so no cached entry outlives its deleted row; word
    * is UNIQUE NOT NULL, so inserting an existing word fails.
    */
   public final void recreateTable(SQLiteDatabase database) {
      database.execSQL("DROP TABLE IF EXISTS elements");
      database.execSQL("CREATE TABLE elements (_id INTEGER PRIMARY KEY AUTOINCREMENT,word TEXT UNIQUE NOT NULL,url TEXT,suggest_data TEXT,suggest_time INTEGER,search_time INTEGER,search_count INTEGER);");
      this.byId.clear();
      this.byWord.clear();
   }

   // rows already cached by id are reused, new ones are cached by id and word
   public final SuggestionEntry[] readRows(CursorReader reader) {
      SuggestionEntry[] items = new SuggestionEntry[((Cursor)reader.data).getCount()];
      int index = 0;
      while(reader.moveToNext()) {
         int next = index + 1;
         Long id = reader.getLong();
         String word = reader.getString();
         String url = reader.getString();
         String suggestData = reader.getString();
         Long suggestTime = reader.getLong();
         Long searchTime = reader.getLong();
         Integer searchCount = reader.getInt();
         CursorReader byId = this.byId;
         // For a known id the values just read are dropped and the cached object is returned
         // unchanged.
         SuggestionEntry item = (SuggestionEntry)byId.get(id);
         if(item == null) {
            item = new SuggestionEntry(id, word, url, suggestData, suggestTime, searchTime, searchCount);
            byId.put(id, item);
            this.byWord.put(word, item);
         }

         items[index] = item;
         index = next;
      }

      return items;
   }

   public final AsyncTask2 suggest(String query, boolean external) {
      NavigationManager settings = SearchEngineRegistry.settings;
      SearchEngine engine = SearchEngines.registry.pickEngine(external);
      // This call has no effect beyond throwing NullPointerException when the bridge is not set.
      UiBridgeHolder.bridge.getClass();
      JsCallTask task = new JsCallTask(2, this, engine, query);
      return this.executor.submit(task);
   }
}
