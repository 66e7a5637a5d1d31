package com.seldetra.ralneno.main;

import android.os.Bundle;
import android.view.View;

import app.browser2.BaseActivity;
import app.chrome.TaskRunner;
import app.util.WorkerExecutor;

/**
 * Started by MainActivityTask 2 once the app is marked exiting. While it shows (BaseActivity puts
 * up the "exiting" progress dialog), TaskRunner 14 saves the tabs, runs the clear-on-exit choices
 * on a worker and finishes it; the process ends after that (ProcessKiller).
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
}
