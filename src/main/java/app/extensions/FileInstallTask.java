package app.extensions;

import android.os.AsyncTask;

import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.settings.SettingsActivity;

import app.autofill.BackgroundTask2;
import app.backup.PermissionResultCallback;
import app.browser2.NavigationManager;

public final class FileInstallTask extends AsyncTask {
    public final UserScriptStore extensionDatabase;
    public final String url;
    public final String targetPath;
    public final Runnable onReady;

    public FileInstallTask(UserScriptStore database, String url, String path, Runnable callback) {
        extensionDatabase = database;
        this.url = url;
        targetPath = path;
        onReady = callback;
    }

    @Override
    public Object doInBackground(Object[] unused) {
        // wait until the browser or the settings screen is in front
        while (true) {
            NavigationManager navManager = UserScriptStore.NAVIGATION_MANAGER;
            if (navManager.getTopPage() instanceof MainActivity || navManager.getTopPage() instanceof SettingsActivity) {
                return null;
            }
            try {
                // Polls every 100 ms. An interrupt is ignored and polling goes on, so the task
                // ends only once one of those screens is on top.
                Thread.sleep(100L);
            }
            catch (InterruptedException e) {
            }
        }
    }

    @Override
    public void onPostExecute(Object unused) {
        BackgroundTask2 callback = new BackgroundTask2(
                extensionDatabase,
                url,
                targetPath,
                onReady,
                3
        );
        if (!url.startsWith("file://")) {
            callback.run();
            return;
        }
        else {
            UserScriptStore.NAVIGATION_MANAGER.getTopPage().requestPermission(
                    "android.permission.READ_EXTERNAL_STORAGE",
                    new PermissionResultCallback(1, callback)
            );
            return;
        }
    }
}
