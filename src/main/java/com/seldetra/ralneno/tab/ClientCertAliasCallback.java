/*
 * Receives the alias picked for a WebView client-certificate request. A null alias cancels the
 * request; otherwise a type-8 TaskRunnable on the worker executor loads the key and chain and then
 * proceeds or ignores.
 */
package com.seldetra.ralneno.tab;

import android.security.KeyChainAliasCallback;
import android.webkit.ClientCertRequest;

import app.util.WorkerExecutor;

public final class ClientCertAliasCallback implements KeyChainAliasCallback {
    public final ClientCertRequest clientCertRequest;

    public ClientCertAliasCallback(ClientCertRequest clientCertRequest) {
        this.clientCertRequest = clientCertRequest;
    }

    @Override
    public final void alias(String str) {
        if (str == null) {
            this.clientCertRequest.cancel();
            return;
        }
        WorkerExecutor.executor.execute(new TaskRunnable(this, 8, str));
    }
}
