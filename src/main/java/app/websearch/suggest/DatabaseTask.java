/*
 * Runs one of two jobs against a SuggestionCache's SQLite database, chosen by mode. Mode 0 is what
 * the SuggestionCache constructor submits to its own executor. It opens the writable database
 * through DatabaseHelper, stores it on the cache with compiled insert and update statements for
 * the elements table, and trims that table. Any other mode drops and recreates the table on the
 * database already stored on the cache.
 */
package app.websearch.suggest;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import app.feed.DatabaseHelper;

public final class DatabaseTask implements Runnable {
   public final int mode;
   public final SuggestionCache cache;

   public DatabaseTask(SuggestionCache cache, int mode) {
      this.mode = mode;
      this.cache = cache;
   }

   public final void run() {
      switch(this.mode) {
      case 0:
         SuggestionCache cache = this.cache;

         // keeps retrying, recreating the table after each failure of an opened database
         while(true) {
            SQLiteOpenHelper helper = null;

            try {
               helper = new DatabaseHelper(cache);
               cache.database = helper.getWritableDatabase();
               cache.insertStatement = cache.database.compileStatement("INSERT INTO elements (word,url,suggest_data,suggest_time,search_time,search_count) VALUES (?,?,?,?,?,?);");
               cache.updateStatement = cache.database.compileStatement("UPDATE elements SET word=?,url=?,suggest_data=?,suggest_time=?,search_time=?,search_count=? WHERE _id=? ;");
               // Keeps only the 256 rows with the newest search_time; with 300 rows, the 44 least
               // recently searched are deleted.
               SQLiteStatement trim = cache.database.compileStatement("DELETE FROM elements WHERE _id NOT IN (SELECT _id FROM elements ORDER BY search_time DESC LIMIT 256);");
               trim.execute();
               trim.clearBindings();
               trim.close();
               // Success or a failed open ends the loop.
               return;
            } catch (SQLException e) {
               // cache.database is still null here when getWritableDatabase threw, because it is
               // reset to null after each rebuild below.
               SQLiteDatabase database = cache.database;
               if(database != null) {
                  cache.recreateTable(database);
                  cache.database.close();
                  cache.database = null;
               }

               if(helper != null) {
                  helper.close();
               }
               if(database == null) {
                  return;
               }
            }
         }
      default:
         SuggestionCache target = this.cache;
         // Needs cache.database to be open already; recreateTable also clears the id and word
         // maps.
         target.recreateTable(target.database);
      }
   }
}
