/*
 * Provides the base for queued sync jobs, with state shared through statics. These are a lazily
 * created queue, the current task and a single progress dialog. enqueue records the mode, starts
 * one worker job when the queue is first created, may show progress, and puts the task on the
 * queue. Subclasses report through onSuccess, onFinish and onFailure.
 */
package app.bookmark;

import android.app.ProgressDialog;

import com.seldetra.ralneno.bookmark.SyncUtils;

import java.util.concurrent.LinkedBlockingQueue;

import jp.co.garlerio.android.ralneno.R;

import app.alert.AlertDialogParams;
import app.browser2.NavigationManager;
import app.dialog.AlertDialogBuilder;
import app.json.JsonObject;
import app.account.PassResponse;
import app.ui.AppTask;
import app.util.AppInfo;
import app.util.WorkerExecutor;

public abstract class SyncTask2 {
    public static LinkedBlockingQueue queue;
    public static SyncTask2 current;
    /**
     * Static, so one progress dialog is shared by all tasks; enqueue shows a new one only while
     * this is null.
     */
    public static ProgressDialog progressDialog;
    public int mode;
    public String message;
    public final String label;

    public SyncTask2(int label) {
        // A resource id of 0 means no label, and a null label later suppresses the progress
        // dialog.
        this.label = label == 0 ? null : AppInfo.appContext.getString(label);
    }

    /**
     * Does nothing for a null message or when there is no top page to show on. The dialog is
     * indeterminate and not cancelable.
     */
    public static void showProgress(String message) {
        if (message == null) return;
        NavigationManager navManager = SyncUtils.syncLogger;
        if (navManager.getTopPage() == null) return;
        progressDialog = new ProgressDialog(navManager.getTopPage());
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void showError(String message) {
        NavigationManager navManager = SyncUtils.syncLogger;
        if (navManager.getTopPage() == null) return;
        // Any exception while building or showing the dialog is swallowed, so a failed error
        // dialog never propagates to the sync caller.
        try {
            AlertDialogBuilder db = new AlertDialogBuilder(navManager.getTopPage());
            db.setTitle(R.string.error);
            ((AlertDialogParams) db.params).message = message;
            db.setPositiveButton(R.string.close, null);
            db.show();
        } catch (Exception e) {
        }
    }

    /**
     * Returns false only when the response has no message but does have JSON. Every other case
     * stores the message, which may be null, and returns true.
     */
    public final boolean applyResult(PassResponse result) {
        String message = (String) result.message;
        if (message == null && ((JsonObject) result.json) != null) {
            return false;
        }
        this.message = message;
        return true;
    }

    public final void enqueue(int mode) {
        this.mode = mode;
        // The queue is created lazily on the first enqueue, and one job is handed to
        // WorkerExecutor at the same time.
        if (queue == null) {
            queue = new LinkedBlockingQueue<>();
            int flag = WorkerExecutor.DEFAULT_FLAG;
            WorkerExecutor.executor.execute(new AppTask(3));
        }
        SyncTask2 pendingTask = current;
        // Progress is shown for mode 2, or for mode 3 only while another task is current. It uses
        // the current task's label if there is one, so a queued mode 3 job shows the running job's
        // text.
        if (progressDialog == null) {
            int currentMode = this.mode;
            if (currentMode == 2 || (currentMode == 3 && pendingTask != null)) {
                showProgress((pendingTask == null ? label : pendingTask.label));
            }
        }
        try {
            // A task becomes current only when nothing is current and the queue is empty, meaning
            // it is the first in line.
            if (current == null && queue.isEmpty()) {
                current = this;
            }
            // add
            queue.put(this);
        } catch (InterruptedException e) {
        }
    }

    public abstract void onSuccess();

    public abstract void onFinish();

    public abstract void onFailure(String str);
}
