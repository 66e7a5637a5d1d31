/*
 * Mutable holder for a label and an integer position.
 */
package com.seldetra.ralneno.tab;

public final class TabRecord {
    public String label;
    public int position;
}
