/*
 * Pre-KitKat history state: a position index plus an opaque Serializable history, saved and
 * restored under two Bundle keys. index -1 means there is no entry, so canGoBack is false.
 */
package com.seldetra.ralneno.tab;

import android.os.Bundle;
import android.webkit.WebBackForwardList;

import java.io.Serializable;
import java.util.List;

public final class LegacyTabHistory extends TabHistory {

    public int index = -1;
    public Serializable history = null;

    @Override
    public boolean canGoBack() {
        return index > 0;
    }

    @Override
    public boolean canGoForward() {
        // Forward needs the history to be a List. For example, index 2 in a list of 3 gives false.
        return history instanceof List && index < ((List) history).size() - 1;
    }

    @Override
    public boolean hasState() {
        return history != null;
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putInt("index", index);
        outState.putSerializable("history", history);
    }

    @Override
    public boolean restoreState(WebBackForwardList to, Bundle inState) {
        // Restores only if both keys are present. Otherwise the fields stay unchanged.
        if (inState.containsKey("index")
            && inState.containsKey("history")) {
            index = inState.getInt("index");
            history = inState.getSerializable("history");
            return true;
        }
        return false;
    }
}
