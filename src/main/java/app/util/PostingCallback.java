package app.util;

import androidx.emoji2.text.w_2;
import app.extensions.SlexPanelHolder;

public abstract class PostingCallback extends ResultCallback {

    public final w_2 dispatcher;

    public PostingCallback(w_2 dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void onResult(final Object result) {
        dispatcher.c(new SlexPanelHolder(PostingCallback.this, 9, result));
    }

    public abstract void handle(Object result);
}
