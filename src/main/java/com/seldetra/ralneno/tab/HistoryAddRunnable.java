package com.seldetra.ralneno.tab;

import app.legacy.ObjectHolder;

import java.util.LinkedList;

public final class HistoryAddRunnable implements Runnable {
    public final String title;
    public final int visitCount;
    public final String faviconPath;
    public final String url;
    public final boolean incognito;
    public final ObjectHolder task;

    public HistoryAddRunnable(ObjectHolder task, String title, String url, int visitCount, String faviconPath, boolean incognito) {
        this.task = task;
        this.title = title;
        this.url = url;
        this.visitCount = visitCount;
        this.faviconPath = faviconPath;
        this.incognito = incognito;
    }

    /**
     * Appends at the tail, then drops the oldest until at most 20 remain; the 21st entry evicts
     * the first.
     */
    @Override
    public void run() {
        ObjectHolder.loadList(task);
        ((LinkedList) task.secondary).offer(new HistoryEntry(title, url, visitCount, faviconPath,
                incognito));

        while (((LinkedList) task.secondary).size() > 20) {
            ((LinkedList) task.secondary).poll();
        }
    }
}
