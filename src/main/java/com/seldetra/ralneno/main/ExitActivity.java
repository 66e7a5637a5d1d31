package com.seldetra.ralneno.main;

import android.os.Bundle;
import android.view.View;

import app.browser2.BaseActivity;
import app.chrome.TaskRunner;
import app.dialog.BackgroundQueues;
import app.util.WorkerExecutor;

/**
 * Started by MainActivityTask 2 once the app is marked exiting. While it shows (BaseActivity puts
 * up the "exiting" progress dialog), TaskRunner 14 saves the tabs, runs the clear-on-exit choices
 * on a worker and finishes it; the process ends once it is destroyed (ProcessKiller).
 */
public class ExitActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View black = new View(this);
        black.setBackgroundColor(0xFF000000);
        setContentView(black);
        // Started once; a recreated instance finds the exit already under way.
        if (savedInstanceState == null) {
            WorkerExecutor.executor.execute(new TaskRunner(14, this));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Gives back the gate TaskRunner 14 took after the cleanup; ProcessKiller, waiting on it,
        // then ends the process once this screen is gone.
        if (isFinishing()) {
            BackgroundQueues.queues.releaseResource();
        }
    }
}
