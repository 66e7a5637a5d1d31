/*
 * WebViewClient for the EULA pages that never lets the WebView navigate by itself. A link ending
 * in the privacy-policy file name switches the EULA activity's pager to page 1, and any other link
 * is opened outside the app.
 */
package app.dialog;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.autofill.Dispatcher;

import com.seldetra.ralneno.main.EulaActivity;
import com.seldetra.ralneno.tab.Tab;

public final class PolicyLinkClient extends WebViewClient {
    public final EulaFragment fragment;

    public PolicyLinkClient(EulaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request-based overload delegates to the string overload, so both platform callbacks
        // behave alike.
        shouldOverrideUrlLoading(view, request.getUrl().toString());
        return true;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        Dispatcher dispatcher = this.fragment.host;
        // With no host or no URL, the click is dropped but still blocked by returning true.
        if (dispatcher != null) {
            if (url != null) {
                if (url.endsWith("privacypolicy.html")) {
                    ((EulaActivity) dispatcher.target).viewPager.setCurrentItem(1);
                } else {
                    Tab.openExternally(url);
                }
            }
        }
        return true;
    }
}
