/*
 * Acts as the callback for a WebView value result. When that result, after trimming and unquoting,
 * equals success, it opens a message channel. It keeps port 0 for the reply, handled by
 * PortMessageCallback, and posts the stored message carrying port 1 to the page. The target origin
 * is computed once in the constructor from the URL the WebView held at that moment.
 */
package app.util;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebMessage;
import android.webkit.WebMessagePort;
import android.webkit.WebView;

import com.seldetra.ralneno.tab.DownloadPermissionCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WebMessageSender implements ValueCallback {
    public final WebView webView;
    public final DownloadPermissionCallback tab;
    public final String message;
    private final Uri targetOrigin;

    public WebMessageSender(WebView webView, DownloadPermissionCallback downloadPermissionCallback, String message) {
        this.webView = webView;
        this.tab = downloadPermissionCallback;
        this.message = message;
        this.targetOrigin = originOf(webView.getUrl());
    }

    private static Uri originOf(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && !TextUtils.isEmpty(host)) {
                int port = uri.getPort();
                return Uri.parse(scheme.toLowerCase() + "://" + host + (port != -1 ? ":" + port : ""));
            }
        }
        return Uri.EMPTY;
    }

    @Override
    public final void onReceiveValue(Object value) {
        char[] chars = AppUtils.ALPHANUMERIC_UNDERSCORE_CHARS;
        // The value must be a String; anything else fails this cast.
        String trim = ((String) value).trim();
        if (!TextUtils.isEmpty(trim)) {
            // Removes one pair of enclosing quotes, so a quoted "success" still compares equal
            // below.
            Matcher matcher = Pattern.compile("^\"(.*)\"$").matcher(trim);
            if (matcher.find()) {
                trim = matcher.group(1);
            }
        }
        if (TextUtils.equals(trim, "success")) {
            WebView webView = this.webView;
            WebMessagePort[] createWebMessageChannel = webView.createWebMessageChannel();
            createWebMessageChannel[0].setWebMessageCallback(new PortMessageCallback(this));
            webView.postWebMessage(new WebMessage(this.message, new WebMessagePort[]{createWebMessageChannel[1]}), this.targetOrigin);
        }
    }
}
