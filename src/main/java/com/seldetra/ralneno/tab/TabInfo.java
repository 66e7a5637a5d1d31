/*
 * Plain holder for a tab's id, URL, title and thumbnail URL, with no behavior of its own.
 */
package com.seldetra.ralneno.tab;

public final class TabInfo {
    public int tabId;
    public String url;
    public String title;
    public String thumbnailUrl;
}
