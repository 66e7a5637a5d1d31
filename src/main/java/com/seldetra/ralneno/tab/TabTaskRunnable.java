/*
 * Mode 0 replaces the task's list with an empty one and queues a mode 1 run on the task's
 * SerialQueue; mode 1 calls ObjectHolder.loadList and writes the list atomically to the task's
 * file.
 */
package com.seldetra.ralneno.tab;

import app.legacy.ObjectHolder;
import app.threads.SerialQueue;

import app.util.AppInfo;

import java.io.File;
import java.util.LinkedList;

public final class TabTaskRunnable implements Runnable {
    public final ObjectHolder task;
    public final int mode;

    public TabTaskRunnable(ObjectHolder owner, int mode) {
        this.mode = mode;
        task = owner;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                task.secondary = new LinkedList();
                ((SerialQueue) task.tertiary).execute(new TabTaskRunnable(task, 1));
                return;
            default:
                ObjectHolder.loadList(task);
                AppInfo.writeAtomically((File) task.primary, (LinkedList) task.secondary);
                return;
        }
    }
}
