/*
 * Holds the feed database handle, its prepared statements and two task queues. Cached-feed reads
 * such as FeedReadTask go to feedCache, where a TaskRunner mode 4 job is queued in the
 * constructor. Feed downloads (FileTask) go to elementCache.
 */
package app.feed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.browser2.NavigationManager;
import app.chrome.TaskRunner;
import app.threads.SerialQueue;

public final class TopicsStore {
    public final SerialQueue feedCache;
    public final SerialQueue elementCache;
    public SQLiteDatabase database;
    /**
     * Set by TaskRunner 4 on feedCache: INSERT of a feed row, DELETE by _id, and UPDATE of its
     * entries and entries_update_time.
     */
    public SQLiteStatement insertStatement;
    public SQLiteStatement deleteStatement;
    public SQLiteStatement updateStatement;

    /**
     * FEED_COLUMNS are the nine source columns of the feed table. ENTRY_COLUMNS are the cached
     * entries and their update time, which FeedReadTask reads at indexes 0 and 1.
     */
    public static final String[] FEED_COLUMNS;
    public static final String[] ENTRY_COLUMNS;
    public static final String ID_PREFIX;

    static {
        NavigationManager navigationManager = NavigationManager.INSTANCE;
        FEED_COLUMNS = new String[]{"_id", "title", "feedurl", "pageurl", "touch_icon", "logo", "favicon", "bgcolor", "pc_ua"};
        ENTRY_COLUMNS = new String[]{"entries", "entries_update_time"};
        ID_PREFIX = "RSS_TOPICS_";
    }

    public TopicsStore() {
        SerialQueue feedQueue = new SerialQueue(3);
        this.feedCache = feedQueue;
        SerialQueue elementQueue = new SerialQueue(3);
        this.elementCache = elementQueue;
        feedQueue.execute(new TaskRunner(4, this));
    }

    /**
     * Removes every occurrence of ID_PREFIX and parses the rest, so "RSS_TOPICS_42" gives 42. A
     * null key or a non-numeric remainder gives 0.
     */
    public static long parseId(String str) {
        try {
            return Long.parseLong(str.replace(ID_PREFIX, ""));
        } catch (Exception e) {
            return 0L;
        }
    }
}
