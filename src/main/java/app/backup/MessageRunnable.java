/*
 * Shows a toast with messageId when run, long when isLong is set; ExtensionTask returns it after a
 * backup attempt.
 */
package app.backup;

import app.util.AppInfo;

public final class MessageRunnable implements Runnable {
    public final int messageId;
    public final boolean isLong;

    public MessageRunnable(int messageId, boolean isLong) {
        this.messageId = messageId;
        this.isLong = isLong;
    }

    @Override
    public final void run() {
        AppInfo.showToast(messageId, isLong);
    }
}
