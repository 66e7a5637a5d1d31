package com.seldetra.ralneno.tab;

import java.io.Serializable;

/**
 * A closed tab as kept in the "tab-closehistory" list, enough to open it again in place: its guid
 * (whose tab-state folder holds the saved history), URL, theme colour and user agent.
 */
public final class TabCreateParams implements Serializable {
    public final String guid;
    public final String url;
    public final int themeColor;
    public final String userAgent;
    public final boolean userAgentSilent;

    public TabCreateParams(String guid, String url, int themeColor, String userAgent, boolean userAgentSilent) {
        this.guid = guid;
        this.url = url;
        this.themeColor = themeColor;
        this.userAgent = userAgent;
        this.userAgentSilent = userAgentSilent;
    }
}
