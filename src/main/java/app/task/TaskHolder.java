package app.task;

import app.async.AsyncTask2;

/**
 * A promise that is completed while its lock is held (app.ui.TaskRunner kind 9).
 */
public final class TaskHolder {
    public final Object lock = new Object();
    public final AsyncTask2 task = new AsyncTask2();
}
