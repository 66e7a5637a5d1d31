/*
 * ResultCallback base that passes each result to handle on the main thread: directly when already
 * on it, otherwise through ViewUtils.postDelayed with zero delay.
 */
package app.util;

import app.extensions.SlexPanelHolder;

/**
 * コールバックをUIスレッドで開始する。
 */
public abstract class MainThreadCallback extends ResultCallback {

    @Override
    public final void onResult(final Object result) {
        if (ViewUtils.mainThread == Thread.currentThread()) {
            handle(result);
        } else {
            ViewUtils.postDelayed(new SlexPanelHolder(MainThreadCallback.this, 10, result), 0L);
        }
    }

    public abstract void handle(Object result);
}
