/*
 * Wraps one tab's WebView in a FrameLayout with a tracked background colour, and forwards loading,
 * script and callback calls to that WebView. It also manages a vertical offset bounded by the main
 * activity's top safe inset: setTranslationEnabled decides whether translateBy may move the
 * WebView, and translateBy adds to the offset kept in the WebView's translation field and clamps
 * it.
 */
package com.seldetra.ralneno.tab;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.seldetra.ralneno.main.MainActivity;

import java.util.HashMap;

import app.util.AppInfo;
import app.util.ViewUtils;

/**
 * 単一タブの描画。
 */
public final class TabView {
    public final FrameLayout container;
    /**
     * Starts at 0; the constructor first sets it to white.
     */
    public int backgroundColor;
    public final TabWebView webView;

    public TabView(Activity activity, ControllerHolder owner) {
        // The container has to exist before setBackgroundColor runs, because that call paints it.
        container = new FrameLayout(activity);

        // デフォルトの背景を指定
        setBackgroundColor(Color.WHITE);

        // 本体
        webView = new TabWebView(activity, owner);
        container.addView(webView, ViewUtils.fillParams());
    }

    // 上部セーフインセットを上限にWebViewを縦にずらし、実際にずれた量を返す
    public float translateBy(float pixels) {
        TabWebView webView = this.webView;
        if (webView.translationEnabled) {
            // The inset is reached through the owner chain from the WebView's touch handler up to
            // the MainActivity, and it serves as the clamp's upper bound.
            float limit = ((MainActivity) ((TabManager) ((TabGroup) ((Tab) webView.touchHandler.owner.owner.owner)
                    .tabModel.owner).owner.owner).tabState.activity).safeInsetTop;
            // A top inset of zero or less leaves nothing to hide, so no shift is applied and
            // 0 is returned.
            if (!(limit <= 0.0F)) {
                float previous = webView.translation;
                float next = pixels + previous;
                webView.translation = next;
                // Example: with limit 48 and previous 40, pixels 20 gives next 60, which is
                // clamped to 48, so 8 is returned. Pixels -50 from 40 gives -10, which is clamped
                // to 0, so -40 is returned.
                if (next < 0.0F) {
                    webView.translation = 0.0F;
                } else if (next > limit) {
                    webView.translation = limit;
                }
                webView.setTranslationY(webView.translation);
                return webView.translation - previous;
            }
        }
        return 0.0F;
    }

    /**
     * Translation stays on only when requested, in portrait (landscape fullscreen does not lay out
     * into the cutout) and with a positive top inset. Otherwise any existing offset is reset to 0.
     */
    public void setTranslationEnabled(boolean enabled) {
        TabWebView webView = this.webView;
        boolean fixed = AppInfo.isLandscape();
        // The same owner chain as in translateBy supplies the inset.
        int limit = ((MainActivity) ((TabManager) ((TabGroup) ((Tab) webView.touchHandler.owner.owner.owner)
                .tabModel.owner).owner.owner).tabState.activity).safeInsetTop;
        boolean active = enabled && !fixed && limit > 0;
        webView.translationEnabled = active;
        if (!active) {
            webView.translation = 0.0F;
            webView.setTranslationY(0.0F);
        }
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Delegation

    public void loadUrl(String url, String referrer) {
        WebView webView = this.webView;
        // Without a referrer the plain load is used; otherwise a map with a Referer header is sent
        // with the request.
        if (TextUtils.isEmpty(referrer)) {
            webView.loadUrl(url);
            return;
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Referer", referrer);
        webView.loadUrl(url, headers);
    }

    public void evaluateJs(ValueCallback<String> callback, String script) {
        webView.evaluateJavascript(script, callback);
    }

    public void postDelayed(Runnable action, long delayMillis) {
        webView.postDelayed(action, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        webView.removeCallbacks(runnable);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // View setters

    public void setBackgroundColor(int color) {
        // The colour is applied when it differs from the current one, and always while
        // backgroundColor is still 0, so even a first call with colour 0 paints the container.
        if (backgroundColor == 0 || color != backgroundColor) {
            backgroundColor = color;
            container.setBackgroundColor(color);
        }
    }
}
