/*
 * Common base for the app's activities that keeps the shared NavigationManager state in step with
 * the lifecycle. An activity goes to the front of appState.pages when created or resumed and
 * leaves it when destroyed, and the main and group activity slots are filled and cleared to match.
 * Activity and permission results are routed to listeners registered by request code; a permission
 * code is the listener's index in pendingPermissionRequests. onPause schedules
 * appState.defaultView for 500 ms later and onResume cancels it. A resume while appState.resumed
 * is false sets it, notifies appState.listeners and either shows an exit dialog or starts a
 * background task.
 */
package app.browser2;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.tab.GroupActivity;
import com.seldetra.ralneno.tab.PermissionRequestHolder;

import app.actionable.ScreenUtils;
import app.settings2.DelegatingAdapter;
import app.ui.AppTask;
import app.util.AppInfo;
import app.util.AppUtils;
import app.util.ViewUtils;
import app.util.WorkerExecutor;
import app.websearch.suggest.SearchEngineManager;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.garlerio.android.ralneno.R;

public abstract class BaseActivity extends AppCompatActivity
{
    public static final NavigationManager appState = NavigationManager.INSTANCE;

    /**
     * Listeners indexed by permission request code; a finished entry becomes null and only
     * trailing nulls are trimmed, so pending requests keep their indices.
     */
    public final ArrayList<PermissionResultListener> pendingPermissionRequests = new ArrayList<>();
    /**
     * Result listeners keyed by request code; each is removed when its result arrives, so it fires
     * at most once.
     */
    public final HashMap<Integer,RequestResultListener> pendingResultCallbacks = new HashMap<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Removing rather than reading the entry stops a later result with the same code from
        // reaching this listener; the superclass still receives every result.
        final RequestResultListener callback = pendingResultCallbacks.remove(requestCode);
        if (callback != null) callback.onResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        String.format(": %s: %s  flag=0x%X", getIntent().getAction(), getIntent().getDataString(), getIntent().getFlags());

        super.onCreate(savedInstanceState);

        AppInfo.init(this);

        // The first activity created records the UI thread and a Handler bound to that thread's
        // looper, which later activities reuse.
        if (ViewUtils.mainThread == null)
        {
            ViewUtils.mainThread = Thread.currentThread();
            ViewUtils.mainHandler = new Handler();
        }

        // The newest activity goes to the front of pages; onResume repeats this so the front
        // follows the most recently shown activity.
        appState.pages.addFirst(this);

        if (appState.handler == null) appState.handler = new Handler();

        if (this instanceof MainActivity)
        {
            // Only the first MainActivity fills the slot and a later one does not replace it,
            // while each GroupActivity always takes its slot.
            if (appState.mainActivity == null) appState.mainActivity = (MainActivity)this;
        }
        else
        if (this instanceof GroupActivity)
        {
            appState.groupActivity = (GroupActivity)this;
        }

        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (AppUtils.isAndroid15OrLater())
        {
            ViewCompat.setOnApplyWindowInsetsListener(getContentView(), new DelegatingAdapter(15, this));
        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        appState.pages.remove(this);

        // Clears a slot only when this instance holds it, so destroying a second MainActivity
        // leaves the first one registered.
        if (this == appState.mainActivity) appState.mainActivity = null;
        else
        if (this == appState.groupActivity) appState.groupActivity = null;
    }

    @Override
    public final void onNewIntent(Intent intent)
    {
        String.format(": %s: %s  flag=0x%X", intent.getAction(), intent.getDataString(), intent.getFlags());

        super.onNewIntent(intent);
        // Only MainActivity handles new intents; other subclasses get just the superclass
        // behavior.
        if (this instanceof MainActivity) ((MainActivity) this).takeViewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // defaultView runs only if no activity resumes within 500 ms, as onResume cancels it;
        // switching between two app activities therefore never triggers it.
        appState.handler.postDelayed(appState.defaultView, 500);
    }

    @Override
    public final void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
    {
        // Codes at or past the list size have no listener and are ignored.
        if (requestCode >= pendingPermissionRequests.size()) return;

        boolean allGranted = true;
        final PermissionResultListener listener = pendingPermissionRequests.get(requestCode);
        if ((permissions != null) && (permissions.length > 0))
        {
            for (int i = 0; i < permissions.length; i++)
            {
                final boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;

                // The listener is called once per permission in the result; requestPermission asks
                // for one permission, so normally it is called once.
                listener.onResult(granted);
                if (granted == false) allGranted = false;
            }
            // A PermissionRequestHolder grants its stored request only when every permission in
            // the result was granted.
            if (allGranted && (listener instanceof PermissionRequestHolder))
            {
                final PermissionRequestHolder holder = (PermissionRequestHolder)listener;
                holder.request.grant(holder.permissions);
            }
        }
        // Example: with [A, B, C], finishing code 2 leaves [A, B]; finishing code 0 instead leaves
        // [null, B, C], so B and C keep codes 1 and 2.
        pendingPermissionRequests.set(requestCode, null);
        for (int i = pendingPermissionRequests.size() - 1; i >= 0; i--)
        {
            if (pendingPermissionRequests.get(i) != null) break;
            pendingPermissionRequests.remove(i);
        }
    }

    @Override
    public final void onRestart()
    {
        super.onRestart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Removing first keeps the activity in pages only once while moving it to the front.
        appState.pages.remove(this);
        appState.pages.addFirst(this);
        ScreenUtils.applyOrientation(this, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if (this == appState.mainActivity)
        {
            // The main activity keeps the screen on only while it shows a custom view; every other
            // activity clears the flag.
            ScreenUtils.setKeepScreenOn(appState.mainActivity, appState.mainActivity.customView != null);
        }
        else
        {
            ScreenUtils.setKeepScreenOn(this, false);
        }
        ScreenUtils.applyDisplaySettings();

        // Cancels the runnable that onPause scheduled.
        appState.handler.removeCallbacks(appState.defaultView);

        // The steps below run only while resumed is false; setting it makes them run once until
        // something clears it.
        if (appState.resumed) return;

        appState.resumed = true;

        // Each registered listener is told true when the resumed flag turns on.
        for (final BooleanCallback listener: appState.listeners) listener.onResult(true);

        if (appState.exiting)
        {
            // The dialog is shown on the front page and cannot be cancelled, so it stays up while
            // the exit is processed.
            final ProgressDialog waitDialog = new ProgressDialog(appState.getTopPage());
            waitDialog.setMessage(AppInfo.appContext.getString(R.string.processing_exit_app));
            waitDialog.setIndeterminate(true);
            waitDialog.setCancelable(false);
            waitDialog.show();
        }
        else
        {
            WorkerExecutor.executor.execute(new AppTask(2));
        }
    }

    @Override
    public final void startActivity(Intent intent)
    {
        // Web searches are redirected to the main browser window instead of another app
        if (AppUtils.isMarshmallowOrLater() && (intent != null) && "android.intent.action.WEB_SEARCH".equals(intent.getAction()))
        {
            final String query = intent.getStringExtra("query");
            // The query is the pickup text of the search screen (MainActivity.onResume).
            MainActivity.pendingUrl = query;
            // Both static fields are set before starting MainActivity so it can read them when it
            // comes forward.
            MainActivity.pendingMinimize = true;
            appState.startActivity2(MainActivity.class);
        }
        else
        {
            // Any other intent, or a web search before Marshmallow, starts normally.
            super.startActivity(intent);
        }
    }


    public final FrameLayout getContentView() {return (FrameLayout)findViewById(android.R.id.content);}

    /**
     * Calls the listener at once with true when the permission is already held or the check
     * throws; otherwise queues it and asks the system, using its list index as request code.
     */
    public final void requestPermission(String permission, PermissionResultListener listener)
    {
        // Android 13対応
        if ((Build.VERSION.SDK_INT >= 33) && (TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE) || TextUtils.equals(permission, Manifest.permission.READ_EXTERNAL_STORAGE)))
        {
            // Reported as granted without showing a system prompt.
            listener.onResult(true);
            return;
        }

        // Starts true so a failing check counts as granted.
        boolean granted = true;
        try
        {
            granted = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        catch(Exception e)
        {}          // 玉石問わず落ちるのは防ぐ

        if (granted)
        {
            listener.onResult(true);
        }
        else
        {
            pendingPermissionRequests.add(listener);
            // The index of the listener just added; e.g. with two entries already pending, the new
            // request gets code 2.
            ActivityCompat.requestPermissions(this, new String[] {permission}, pendingPermissionRequests.size() - 1);
        }
    }
}
