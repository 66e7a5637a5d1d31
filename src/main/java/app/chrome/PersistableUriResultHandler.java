/*
 * Handles the activity result for request code 524. On success it opens the returned content URI
 * in a new active tab and keeps the granted URI access across restarts.
 */
package app.chrome;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import app.browser2.RequestResultListener;
import app.util.AppInfo;

import com.seldetra.ralneno.tab.TabManager;

// Opens the URI returned for request 524 and keeps read/write access to it
public final class PersistableUriResultHandler implements RequestResultListener
{
    @Override
    public final void onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 524) return;
        // -1 is Activity.RESULT_OK; a cancelled pick does nothing.
        if (resultCode != -1) return;

        Uri uri = data.getData();
        if (uri != null) {
            String s = uri.toString();
            TabManager.instance.openInNewTab(s).activate();

            // Persist the permission
            int takeFlags = data.getFlags() & 3;
            ContentResolver cr = AppInfo.appContext.getContentResolver();
            cr.takePersistableUriPermission(uri, takeFlags);
        }
    }
}
