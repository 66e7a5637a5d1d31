/*
 * Writes a feed's entries as JSON text, together with the current time, into the row with the
 * given id, using the store's prepared updateStatement.
 */
package app.feed;

import android.database.sqlite.SQLiteStatement;

import app.json.JsonArray;

public final class FeedWriteTask implements Runnable {
    public final TopicsStore store;
    public final JsonArray feed;
    public final long feedId;

    public FeedWriteTask(TopicsStore topicsStore, JsonArray feed, long feedId) {
        this.store = topicsStore;
        this.feed = feed;
        this.feedId = feedId;
    }

    @Override
    public final void run() {
        SQLiteStatement statement = this.store.updateStatement;
        JsonArray arr = this.feed;
        // A null feed is stored as an empty string, not as SQL NULL.
        String s = arr == null ? "" : arr.toString();
        int i;
        if (s == null) {
            i = 1 + 1;
            statement.bindNull(1);
        } else {
            statement.bindString(1, s);
            i = 1 + 1;
        }
        // Parameter 1 is the entries text, parameter 2 the update time in milliseconds and
        // parameter 3 the row _id.
        statement.bindLong(i, System.currentTimeMillis());
        statement.bindLong(i + 1, this.feedId);
        statement.execute();
        // Clearing the bindings after execute leaves the shared statement ready for the next
        // write.
        statement.clearBindings();
    }
}
