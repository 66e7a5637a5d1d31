/*
 * Appends a TabCreateParams entry to the list held in task.secondary after ObjectHolder.loadList
 * has run on the task, then drops entries from the head until at most 20 remain.
 */
package com.seldetra.ralneno.tab;

import app.legacy.ObjectHolder;

import java.util.LinkedList;

public final class HistoryAddRunnable implements Runnable {
    public final String guid;
    public final int themeColor;
    public final String userAgent;
    public final String url;
    public final boolean userAgentSilent;
    public final ObjectHolder task;

    public HistoryAddRunnable(ObjectHolder task, String guid, String url, int themeColor, String userAgent, boolean userAgentSilent) {
        this.task = task;
        this.guid = guid;
        this.url = url;
        this.themeColor = themeColor;
        this.userAgent = userAgent;
        this.userAgentSilent = userAgentSilent;
    }

    @Override
    public void run() {
        ObjectHolder.loadList(task);
        ((LinkedList) task.secondary).offer(new TabCreateParams(guid, url, themeColor, userAgent,
                userAgentSilent));

        // The oldest entries go first: with 21 entries after the offer, one poll removes the
        // earliest.
        while (((LinkedList) task.secondary).size() > 20) {
            ((LinkedList) task.secondary).poll();
        }
    }
}
