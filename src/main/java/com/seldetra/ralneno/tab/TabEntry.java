/*
 * Pairs a tab with its position, which SortComparator mode 0 uses as the tie-breaker.
 */
package com.seldetra.ralneno.tab;

public final class TabEntry {

    public int position;

    public Tab tab;
}
