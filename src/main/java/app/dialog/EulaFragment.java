/*
 * Base fragment that shows a raw HTML resource, chosen by the subclass, in a WebView. The HTML is
 * loaded with the asset folder as its base URL, so relative links and resources resolve to app
 * assets. PolicyLinkClient intercepts every link click and reads the host field to reach the EULA
 * activity.
 */
package app.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import app.autofill.Dispatcher;
import app.browser2.SimpleFragment;
import app.util.AppInfo;
import app.util.AppUtils;
import jp.co.garlerio.android.ralneno.R;

public abstract class EulaFragment extends SimpleFragment {
    public Dispatcher host;

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View inflate = layoutInflater.inflate(R.layout.eula_contents_fragment_layout, null);
        WebView webView = (WebView)(inflate.findViewById(R.id.eula_content_wv));
        webView.setWebViewClient(new PolicyLinkClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadDataWithBaseURL("file:///android_asset/", AppUtils.readStreamToString(AppInfo.appContext.getResources().openRawResource(getRawResource())), "text/html", "utf-8", null);
        webView.setScrollBarStyle(0);
        // Remote WebView debugging is turned on only for debug builds on KitKat and later.
        if (AppUtils.isKitKatOrLater() && AppInfo.isDebugBuild()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        return inflate;
    }

    public abstract int getRawResource();

    public abstract String getTitle();
}
