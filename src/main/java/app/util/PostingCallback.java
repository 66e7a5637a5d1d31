/*
 * ResultCallback base that does not call handle inline; each result is wrapped in a
 * SlexPanelHolder and handed to the given SerialQueue.
 */
package app.util;

import app.extensions.SlexPanelHolder;
import app.threads.SerialQueue;

public abstract class PostingCallback extends ResultCallback {

    public final SerialQueue dispatcher;

    public PostingCallback(SerialQueue dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void onResult(final Object result) {
        dispatcher.execute(new SlexPanelHolder(PostingCallback.this, 9, result));
    }

    public abstract void handle(Object result);
}
