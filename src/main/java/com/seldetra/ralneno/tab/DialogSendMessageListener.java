/*
 * Dialog button handler that delivers a prepared Message to its target and then clears the owner's
 * resubmitPrompted flag; both mode values take the same path, and the pressed button is not
 * checked, so any click sends the message.
 */
package com.seldetra.ralneno.tab;

import android.content.DialogInterface;
import android.os.Message;

public final class DialogSendMessageListener implements DialogInterface.OnClickListener {
    public final Message message;
    public final TabWebViewClient owner;
    public final int mode;

    public DialogSendMessageListener(TabWebViewClient owner, Message message, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                // A failure to send is printed and swallowed, so the flag is still cleared after
                // the exception.
                try {
                    message.sendToTarget();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                owner.resubmitPrompted = false;
                return;
            default:
                try {
                    message.sendToTarget();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                owner.resubmitPrompted = false;
                return;
        }
    }
}
