/*
 * Answers an SSL error dialog. Type 0 cancels the load through the SslErrorHandler, and any other
 * type proceeds past the error.
 */
package com.seldetra.ralneno.tab;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

public final class SslErrorClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final SslErrorHandler handler;

    public SslErrorClickListener(SslErrorHandler sslErrorHandler, int type) {
        this.type = type;
        this.handler = sslErrorHandler;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.type) {
            case 0:
                this.handler.cancel();
                return;
            // Every nonzero type proceeds, so only 0 rejects the certificate.
            default:
                this.handler.proceed();
                return;
        }
    }
}
