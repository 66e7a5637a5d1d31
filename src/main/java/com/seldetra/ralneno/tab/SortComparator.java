/*
 * Raw Comparator with two orderings picked by mode. Mode 0 sorts TabEntry items by their tab's
 * lastActiveTime, oldest first, and breaks ties by ascending position. Any other mode sorts Files
 * by lastModified, newest first. Elements must match the mode, or the casts throw
 * ClassCastException.
 */
package com.seldetra.ralneno.tab;

import java.io.File;
import java.util.Comparator;

public final class SortComparator implements Comparator {

    public final int mode;

    public SortComparator(int mode) {
        this.mode = mode;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int compare(Object lhs, Object rhs) {
        switch (mode) {
            case 0:
                TabEntry l = (TabEntry) lhs;
                TabEntry r = (TabEntry) rhs;
                long lr = l.tab.lastActiveTime;
                long rr = r.tab.lastActiveTime;
                if (lr < rr)
                    return -1;
                if (lr > rr)
                    return 1;
                return l.position - r.position;
            default:
                long lt = ((File) lhs).lastModified();
                long rt = ((File) rhs).lastModified();
                if (lt < rt)
                    return 1;
                if (lt > rt)
                    return -1;
                return 0;
        }
    }
}
