/*
 * A Runnable whose id picks one of four jobs on a TopicManager: reload the feed or defer the
 * reload, open and prune the visited history database, empty that history, or discard the cached
 * feed. TopicManager keeps id 0 as its reloadTask and queues id 1 on initExecutor while it is
 * being constructed.
 */
package app.feed;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import app.util.AppUtils;

public final class FeedJob implements Runnable {
    public final int id;
    public final TopicManager target;

    public FeedJob(TopicManager target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public final void run() {
        int i = id;
        TopicManager topicManager = target;
        switch (i) {
            case 0:
                char[] chars = AppUtils.ALPHANUMERIC_UNDERSCORE_CHARS;
                // While inactive the reload is deferred until the state listener reports true
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !TopicManager.settings.resumed) {
                    topicManager.reloadPending = true;
                    return;
                } else {
                    topicManager.scheduleReload();
                    return;
                }
            case 1:
                // Retries until opening, compiling and pruning all succeed; a failed open stops.
                while (true) {
                    SQLiteOpenHelper sqliteOpenHelper = null;
                    try {
                        sqliteOpenHelper = new DatabaseHelper(topicManager);
                        topicManager.database = sqliteOpenHelper.getWritableDatabase();
                        // Kept open on the manager for later visit writes; because url is UNIQUE,
                        // REPLACE swaps an existing row for one with the new visit time.
                        topicManager.statement = topicManager.database.compileStatement("REPLACE INTO visited (url,visit_time) VALUES (?,?);");
                        // Keeps only the 512 most recent visits by visit_time and deletes the
                        // rest.
                        SQLiteStatement sQLiteStatementCompileStatement = topicManager.database.compileStatement("DELETE FROM visited WHERE _id NOT IN (SELECT _id FROM visited ORDER BY visit_time DESC LIMIT 512);");
                        sQLiteStatementCompileStatement.execute();
                        sQLiteStatementCompileStatement.clearBindings();
                        sQLiteStatementCompileStatement.close();
                        return;
                    } catch (SQLException e) {
                        // database is non-null only if the open succeeded in this pass, since each
                        // failure nulls it. In that case the table is rebuilt, everything is
                        // closed and the loop tries again. A failed open returns with database
                        // left null.
                        SQLiteDatabase sQLiteDatabase = topicManager.database;
                        if (sQLiteDatabase != null) {
                            TopicManager.recreateVisitedTable(topicManager, sQLiteDatabase);
                            topicManager.database.close();
                            topicManager.database = null;
                        }
                        if (sqliteOpenHelper != null) {
                            sqliteOpenHelper.close();
                        }
                        if (sQLiteDatabase == null) {
                            return;
                        }
                    }
                }
            case 2:
                // Needs the database opened by job 1; a null database here throws
                // NullPointerException.
                TopicManager.recreateVisitedTable(topicManager, topicManager.database);
                return;
            default:
                // Neither the in-memory feed nor feed-topics.json survives, and loading stays set
                // until FeedLoadCallback clears it.
                topicManager.loading = true;
                topicManager.feed = null;
                TopicManager.feedTopicsFile.delete();
        }
    }
}
