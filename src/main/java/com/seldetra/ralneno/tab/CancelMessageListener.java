/*
 * Handles cancellation of a dialog owned by a TabWebViewClient. It sends the held Message to its
 * target, then clears the client's resubmitPrompted flag.
 */
package com.seldetra.ralneno.tab;

import android.content.DialogInterface;
import android.os.Message;

public final class CancelMessageListener implements DialogInterface.OnCancelListener {
    public final TabWebViewClient owner;
    public final Message message;

    public CancelMessageListener(TabWebViewClient tabWebViewClient, Message message) {
        this.owner = tabWebViewClient;
        this.message = message;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        try {
            this.message.sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The flag is cleared even when sending throws, because the exception is caught above.
        this.owner.resubmitPrompted = false;
    }
}
