/*
 * Holds the one shared TopicManager, built when this class first loads.
 */
package app.feed;

public abstract class FeedHolder {
    public static final TopicManager instance = new TopicManager();
}
