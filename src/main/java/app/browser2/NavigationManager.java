/*
 * Process-wide holder of navigation state: the main and group activities, a UI Handler, and a
 * stack of pages whose head is the current top page. The helpers for inflating views, starting
 * activities and sharing text all act through getTopPage, so they depend on a page having been
 * pushed. posting depends on handler having been assigned. getSharedImageFile picks a
 * collision-free file in the cache's shared_images folder, and DownloadTask writes its downloads
 * there. fail throws only in debug builds and does nothing otherwise.
 */
package app.browser2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.legacy.ObjectHolder;
import app.ui.TaskRunner;
import app.util.AppInfo;
import app.util.AppUtils;

import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.tab.GroupActivity;

import java.io.File;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NavigationManager
{
    /**
     * Shared single instance; ScriptCache reads it through a static field.
     */
    public static final NavigationManager INSTANCE = new NavigationManager();

    /**
     * A copy-on-write list, so it can be iterated while listeners are being added or removed.
     */
    public final CopyOnWriteArrayList<BooleanCallback> listeners = new CopyOnWriteArrayList<>();
    public GroupActivity groupActivity;
    public Handler handler;
    public MainActivity mainActivity;

    public Boolean pendingFlag;
    /**
     * The head of pages is the top page; peek returns null when the stack is empty.
     */
    public final LinkedList pages = new LinkedList();
    public final LinkedList tabStack = new LinkedList();
    public boolean exiting = false;
    public boolean resumed = false;
    public long lastSwitchTime = 0L;
    public String lastUrl = null;
    public final TaskRunner defaultView = new TaskRunner(13, this);

    /**
     * Returns true only when it had to launch MainActivity because none was registered.
     */
    public final boolean startMainIfMissing()
    {
        if (this.mainActivity == null)
        {
            this.startActivity2(MainActivity.class);
            return true;
        }
        return false;
    }

    public final BaseActivity getTopPage()
    {
        return (BaseActivity) this.pages.peek();
    }

    public final View inflate2(int resID)
    {
        // With no page on the stack, the application context's inflater is used, so views can
        // still be inflated before any page exists.
        LayoutInflater inflater = this.getTopPage() == null ? (LayoutInflater) AppInfo.appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) : this.getTopPage().getLayoutInflater();

        // With a null parent, no layout params from a parent are applied to the root view.
        return inflater.inflate(resID, null);
    }

    public final View inflate(int resID, ViewGroup parent)
    {
        LayoutInflater inflater = this.getTopPage() == null ? (LayoutInflater) AppInfo.appContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) : this.getTopPage().getLayoutInflater();

        // The parent supplies layout params, but the view is not attached; the caller adds it.
        return inflater.inflate(resID, parent, false);
    }

    public final void post(Runnable action)
    {
        // Requires handler to have been set beforehand; this method never assigns it.
        this.handler.post(action);
    }

    public final void postDelayed(Runnable action, long delay)
    {
        this.handler.postDelayed(action, delay);
    }

    public final void startActivity2(Class target)
    {
        // Requires a top page, since both the launch context and the caller come from getTopPage.
        this.getTopPage().startActivity(new Intent(
            this.getTopPage(), target
        ));
    }

    public final void shareText(String str, String title)
    {
        // From Android 10 the intent is taken from ObjectHolder and wrapped by createShareIntent;
        // older versions send a plain ACTION_SEND intent directly.
        if (AppUtils.isAndroid10OrLater())
        {
            ObjectHolder holder = new ObjectHolder(this.getTopPage());
            Intent intent = (Intent) holder.primary;
	        intent.setType("text/plain");
	        intent.putExtra(Intent.EXTRA_TEXT, (CharSequence)str);
		    // A subject is added only for a non-empty title; null and "" both leave it out.
		    if (!TextUtils.isEmpty(title))
		    {
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
		    }
		    intent = holder.createShareIntent();
            intent.setFlags(268435456);
            this.getTopPage().startActivity(intent);
        }
        else
        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, str);
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra(Intent.EXTRA_SUBJECT, title);
            }
            intent.setFlags(268435456);
            this.getTopPage().startActivity(intent);
        }
    }

    /**
     * Debug builds fail loudly, while release builds carry on silently.
     */
    public static void fail(String message)
    {
        if (AppInfo.isDebugBuild())
        {
            throw new RuntimeException(message);
        }
    }

    public static File getSharedImageFile(NavigationManager manager, String url, String contentDisposition, String contentType)
    {
        // The name is guessed from the URL, the disposition and the MIME type parsed from
        // contentType, with "image" passed as the last argument.
        String filename = AppUtils.guessFileName(url, contentDisposition, AppUtils.extractMimeType(contentType), "image");
        File cacheDir = new File(AppInfo.appContext.getCacheDir(), "shared_images");
        // The result of mkdir is ignored, so a folder that already exists is fine.
        cacheDir.mkdir();
        // The path is passed through uniqueFileName before the File is built, so the returned name
        // may differ from the guessed one.
        String uniqFilename = AppUtils.uniqueFileName(new File(cacheDir, filename).getPath());

        return new File(uniqFilename);
    }
}
