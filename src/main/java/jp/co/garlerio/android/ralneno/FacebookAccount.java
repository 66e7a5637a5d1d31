package jp.co.garlerio.android.ralneno;

import android.webkit.CookieManager;

/**
 * The Facebook account the browser is logged in with: the cookies facebook.com keeps in the web
 * views' cookie store.
 */
public final class FacebookAccount {
    static final String URL = "https://www.facebook.com/";

    /**
     * Logs out by expiring every cookie of facebook.com, those of the whole domain and those of
     * the host alike.
     */
    public static void logout() {
        final CookieManager manager = CookieManager.getInstance();
        final String cookies = manager.getCookie(URL);
        if (cookies == null) {
            return;
        }
        for (final String cookie : cookies.split(";")) {
            final String name = cookie.split("=", 2)[0].trim();
            manager.setCookie(URL, name + "=; Max-Age=0; Path=/; Domain=.facebook.com");
            manager.setCookie(URL, name + "=; Max-Age=0; Path=/");
        }
        manager.flush();
    }
}
