/*
 * Handles an activity result for one of two pickers, chosen by kind. Kind 0 takes the tree Uri
 * returned for request 1021, forwards it to the BackupFolderPicker's parent callback, and saves it
 * as the last backup folder so the next picker opens there. Any other kind takes speech
 * recognition results for request 208, joins them into a query, starts a web search and closes the
 * activity held by the SearchClickListener target.
 */
package app.backup;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.browser2.AppSettings;
import app.browser2.RequestResultListener;
import app.websearch.suggest.SearchClickListener;

import com.seldetra.ralneno.websearch.WebSearchActivity;

import java.util.Iterator;

public final class ActivityResultListener implements RequestResultListener {
    public final int kind;
    public final Object target;

    public ActivityResultListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onResult(int requestCode, int resultCode, Intent intent) {
        switch (this.kind) {
            case 0:
                // Result of the backup folder picker
                if (requestCode == 1021 && resultCode == -1) {
                    // A result without a data Uri is dropped, and the saved folder stays
                    // unchanged.
                    Uri data = intent.getData();
                    if (data == null) {
                        return;
                    }
                    ((BackupFolderPicker) this.target).parent.onResult(data);
                    // Saved after the callback runs; BackupFolderPicker reads this value as the
                    // picker's initial location.
                    AppSettings.instance.lastBackupFolderUri.set(data.toString());
                    return;
                }
                return;
            default:
                // Result of speech recognition
                if (requestCode == 208 && resultCode == -1) {
                    Iterable<String> stringArrayListExtra = intent.getStringArrayListExtra("android.speech.extra.RESULTS");
                    if (stringArrayListExtra == null) {
                        return;
                    }
                    // Joins every recognized alternative with single spaces, so ["hello", "world"]
                    // becomes "hello world"; an empty list gives an empty string.
                    StringBuilder sb = new StringBuilder();
                    Iterator<String> iterator = stringArrayListExtra.iterator();
                    if (iterator.hasNext()) {
                        while (true) {
                            sb.append(iterator.next());
                            if (!iterator.hasNext()) {
                                break;
                            }
                            sb.append(" ");
                        }
                    }
                    String text = sb.toString();
                    if (!TextUtils.isEmpty(text)) {
                        text = text.trim();
                    }
                    // Text that is still empty after trimming, such as "  ", starts no search and
                    // keeps the activity open.
                    if (!TextUtils.isEmpty(text)) {
                        WebSearchActivity.search(text, false, false);
                        ((SearchClickListener) this.target).activity.finish();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
