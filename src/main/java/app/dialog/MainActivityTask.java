package app.dialog;

import android.view.View;

import app.async.AsyncTask2;

import app.browser2.BaseActivity;
import app.browser2.NavigationManager;
import app.chrome.TaskRunner;
import app.feed.FeedCallback;
import app.util.AppInfo;
import app.util.WorkerExecutor;

import com.seldetra.ralneno.main.ExitActivity;
import com.seldetra.ralneno.main.MainActivity;

public final class MainActivityTask implements Runnable {
    public final int code;
    public final MainActivity activity;

    public MainActivityTask(MainActivity mainActivity, int code) {
        this.code = code;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        int code = this.code;
        MainActivity activity = this.activity;
        // Code 0 checks session restore, 1 finishes, 2 exits, 3 hands this task to the background
        // executor, and any other code refreshes the layout (after a configuration change).
        switch (code) {
            case 0:
                AsyncTask2 task = MainActivity.pendingSession;
                activity.checkRestoreSession(true);
                break;
            case 1:
                activity.finish();
                break;
            case 2:
                AsyncTask2 task2 = MainActivity.pendingSession;
                NavigationManager navi = BaseActivity.appState;
                // The app is marked exiting and the activity's lifecycle listener is detached before
                // ExitActivity starts, so this activity stops getting lifecycle callbacks during
                // exit.
                navi.exiting = true;
                FeedCallback callback = activity.lifecycleListener;
                navi.listeners.remove(callback);
                activity.lifecycleListener.onResult(false);
                navi.startActivity2(ExitActivity.class);
                View v = new View(AppInfo.appContext);
                // -16777216 is 0xFF000000, opaque black, shown while the activity finishes.
                v.setBackgroundColor(-16777216);
                activity.setContentView(v);
                activity.finish();
                break;
            case 3:
                int poolSize = WorkerExecutor.DEFAULT_FLAG;
                WorkerExecutor.executor.execute(new TaskRunner(15, this));
                break;
            default:
                activity.refreshLayout();
                break;
        }
    }
}
