package app.chrome;

import android.content.Intent;

import app.browser2.BaseActivity;
import app.browser2.PermissionResultListener;

/**
 * Answer to the storage permission asked by the page menu's "open local HTML" (TabTask kind 0):
 * once granted, the document picker is opened for an HTML file, and PersistableUriResultHandler
 * opens the picked file under request 524.
 */
public final class GroupQueryTask implements PermissionResultListener {

    public final TopBar owner;

    public GroupQueryTask(TopBar owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(boolean granted) {
        if (!granted) return;
        BaseActivity activity = TopBar.navigation.getTopPage();
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/html");
        activity.pendingResultCallbacks.put(524, new PersistableUriResultHandler());
        activity.startActivityForResult(intent, 524);
    }
}
