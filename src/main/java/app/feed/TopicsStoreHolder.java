package app.feed;

/**
 * Holds the single TopicsStore (rss.db), built when this class is first initialized.
 */
public abstract class TopicsStoreHolder {
    public static final TopicsStore instance = new TopicsStore();
}
