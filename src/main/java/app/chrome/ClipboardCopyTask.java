/*
 * Copies a fixed string to the system clipboard when run; kind 0 and every other kind do the same
 * thing.
 */
package app.chrome;

import android.content.ClipboardManager;

import app.util.AppInfo;

public final class ClipboardCopyTask implements Runnable
{
    public final int kind;
    public final String text;

    public ClipboardCopyTask(String text, int kind) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // getSystemService("clipboard") returns the ClipboardManager; setText replaces
                // whatever the clipboard held before.
                ClipboardManager cm = (ClipboardManager)
                    AppInfo.appContext.getSystemService("clipboard");
                cm.setText(text);
                return;
            }
            default: {
                ClipboardManager cm = (ClipboardManager)
                    AppInfo.appContext.getSystemService("clipboard");
                cm.setText(text);
                return;
            }
        }
    }
}
