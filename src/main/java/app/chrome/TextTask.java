/*
 * Handles a pair of strings. Kind 0 adds them to the shared BookmarkItem, and every other kind
 * copies them to the clipboard as two lines.
 */
package app.chrome;

import android.content.ClipboardManager;

import app.util.AppInfo;
import app.ui.BookmarkItem;
import app.ui.SharedHolder;

public final class TextTask implements Runnable
{
    public final int kind;
    public final String first;
    public final String second;

    public TextTask(String first, String second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        int localKind = kind;
        String localSecond = second;
        String localFirst = first;
        switch (localKind) {
            case 0: {
                BookmarkItem sharedHolder = SharedHolder.shared;
                // The pair goes to the process-wide SharedHolder.shared instance in first, second
                // order.
                sharedHolder.add(localFirst, localSecond);
                return;
            }
            default: {
                String combined = localFirst + "\n" + localSecond;
                ClipboardManager cm = (ClipboardManager)
                    AppInfo.appContext.getSystemService("clipboard");
                cm.setText(combined);
                return;
            }
        }
    }
}
