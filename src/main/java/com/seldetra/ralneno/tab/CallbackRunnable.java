/*
 * Runnable that, when run, passes null to the callback's onResult, and does nothing if the
 * callback is null. Kind 0 and every other kind take the same action, so the stored kind never
 * changes the outcome.
 */
package com.seldetra.ralneno.tab;

import app.util.ResultCallback;

public final class CallbackRunnable implements Runnable {
    public final ResultCallback callback;
    public final int kind;

    public CallbackRunnable(int i, ResultCallback resultCallback) {
        this.kind = i;
        this.callback = resultCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        ResultCallback resultCallback = this.callback;
        switch (i) {
            case 0:
                if (resultCallback != null) {
                    resultCallback.onResult(null);
                    break;
                }
                break;
            default:
                if (resultCallback != null) {
                    resultCallback.onResult(null);
                    break;
                }
                break;
        }
    }
}
