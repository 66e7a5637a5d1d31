/*
 * Mutable holder for a page's title and URL.
 */
package com.seldetra.ralneno.tab;

public final class PageLink {
    public String title;
    public String url;
}
