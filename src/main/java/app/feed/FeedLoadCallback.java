/*
 * Receives the feed JSON from a TopicsSyncTask and completes the waiting scheduler with the
 * enabled sources and that feed. A null feed completes nothing: it starts a reload and chains
 * FolderAdapter id 0. That adapter sends a new load to a fresh FeedLoadCallback holding the same
 * scheduler.
 */
package app.feed;

import android.util.Pair;

import java.util.ArrayList;
import java.util.LinkedList;

import app.util.PostingCallback;
import app.async.AsyncTask2;
import app.json.JsonObject;
import app.threads.SerialQueue;

public final class FeedLoadCallback extends PostingCallback {
    public final TopicManager manager;
    public final AsyncTask2 scheduler;

    public FeedLoadCallback(TopicManager topicManager, SerialQueue taskExecutor, AsyncTask2 scheduler) {
        super(taskExecutor);
        this.manager = topicManager;
        this.scheduler = scheduler;
    }

    @Override
    public final void handle(Object obj) {
        JsonObject jsonObject = (JsonObject) obj;
        TopicManager topicManager = this.manager;
        topicManager.loading = false;
        LinkedList linkedList = topicManager.topics;
        if (jsonObject == null) {
            topicManager.scheduleReload().then(new FolderAdapter(this, topicManager.feedExecutor, 0));
            return;
        }
        // Keeps the order of topics; disabled sources are skipped, so the list may be empty.
        ArrayList arrayList = new ArrayList(linkedList.size());
        for (TopicSource topicSource : (LinkedList<TopicSource>) linkedList) {
            if (topicSource.enabledPref.get()) {
                arrayList.add(topicSource);
            }
        }
        // The waiting adapter gets the sources and the feed together.
        this.scheduler.complete(new Pair(arrayList, jsonObject));
    }
}
