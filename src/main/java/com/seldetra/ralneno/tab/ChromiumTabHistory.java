/*
 * Keeps WebView history as one opaque Serializable stored in a Bundle under a single key, for
 * KitKat and later. Back and forward availability are not taken from that state. They are
 * recomputed from the live WebBackForwardList each time restoreState succeeds, and held in the two
 * flags.
 */
package com.seldetra.ralneno.tab;

import android.os.Bundle;
import android.webkit.WebBackForwardList;

import java.io.Serializable;

public final class ChromiumTabHistory extends TabHistory {

    public Serializable state = null;
    public boolean canGoBack = false;
    public boolean canGoForward = false;

    @Override
    public boolean canGoBack() {
        return canGoBack;
    }

    @Override
    public boolean canGoForward() {
        return canGoForward;
    }

    @Override
    public boolean hasState() {
        return state != null;
    }

    @Override
    public void saveState(Bundle outState) {
        // Writes the key even when state is null. A later restore then still finds the key.
        outState.putSerializable("WEBVIEW_CHROMIUM_STATE", state);
    }

    @Override
    public boolean restoreState(WebBackForwardList to, Bundle inState) {
        if (inState.containsKey("WEBVIEW_CHROMIUM_STATE")) {
            state = inState.getSerializable("WEBVIEW_CHROMIUM_STATE");
            canGoBack = to.getCurrentIndex() > 0;
            // With the current index 0 in a list of size 3, back is false and forward is true.
            canGoForward = to.getCurrentIndex() < to.getSize() - 1;
            return true;
        }
        return false;
    }
}
