/*
 * Runnable that TouchGestureHandler posts at fixed delays after a touch goes down, with mode
 * picking the job. Mode 0 asks the WebView for the focused node's link, and mode 1 releases haptic
 * feedback that TabWebView held back. Any other mode runs the long-press hit test. On Lollipop and
 * later, in a tab that is not suspended, the hit test evaluates a shared asset script at the down
 * point; otherwise it falls back to requestFocusNodeHref. Either way the result goes to a
 * ResultDispatcher.
 */
package com.seldetra.ralneno.tab;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.webkit.WebView;

import java.util.Locale;

import com.seldetra.ralneno.main.MainActivity;

import app.async.AsyncTask2;
import app.chrome.ChromeLayout;
import app.util.AppInfo;
import app.util.AppUtils;

public final class HitTestTask implements Runnable {

    public final int mode;
    public final TouchGestureHandler owner;

    public HitTestTask(TouchGestureHandler owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch(this.mode) {
            case 0: {
                TabView holder = this.owner.tab.holder;
                if(holder != null) {
                    WebView webView = holder.webView;
                    AsyncTask2 result = new AsyncTask2();
                    webView.requestFocusNodeHref(new TabMessageHandler(result).obtainMessage());
                }
                return;
            }
            case 1: {
                TabView holder = this.owner.tab.holder;
                if(holder != null) {
                    holder.webView.flushPendingHapticFeedback();
                }
                return;
            }
        }

        TouchGestureHandler manager = this.owner;
        WebTab currentTab = manager.tab;
        // Walks the owner chain from the tab up to the MainActivity to reach its browser layout;
        // each cast expects exactly that owner type.
        ChromeLayout chrome = ((MainActivity) ((TabManager) ((TabGroup) ((Tab) currentTab.owner.owner).tabModel.owner).owner.owner).tabState.activity).browserLayout;
        // The hit test only runs in chrome mode 1 while the touch has not moved past the slop.
        if(chrome.mode == 1 && !chrome.contentsFrame.hasMoved) {
            MotionEvent downEvent = manager.downEvent;
            // TabWebView nulls downEvent once the finger leaves the slop, lifts, or a second
            // pointer lands, so a null here means the press already ended.
            if(downEvent != null && currentTab.holder != null) {
                AsyncTask2 result = new AsyncTask2();
                if(AppUtils.isLollipopOrLater() && !currentTab.suspended) {
                    // The hit-test script is read from the assets once and shared by all tabs
                    synchronized (WebTab.class) {
                        // An empty cached script means none was read yet or an earlier read
                        // failed; a failure leaves it empty, so the next touch retries the read.
                        if(TextUtils.isEmpty(WebTab.lastScript)) {
                            try {
                                WebTab.lastScript = AppInfo.readAssetText("hittest.js");
                            }
                            catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    Integer xval = (int) downEvent.getX();
                    Integer yval = (int) downEvent.getY();
                    // Appends a call with the down point to the script text; e.g. a down at
                    // (120.7, 48.2) yields "...(120,48)", because the int casts drop the
                    // fractions.
                    String filledScript = String.format(Locale.ROOT, "%s(%d,%d)", WebTab.lastScript, xval, yval);
                    currentTab.holder.evaluateJs(new TabValueCallback(currentTab, 1, result), filledScript);
                }
                else {
                    TabView holder = currentTab.holder;
                    if(holder == null) {
                        result.complete(null);
                    }
                    else {
                        WebView webView = holder.webView;
                        AsyncTask2 focusResult = new AsyncTask2();
                        webView.requestFocusNodeHref(new TabMessageHandler(focusResult).obtainMessage());
                        // Both branches complete the same result, so the ResultDispatcher below is
                        // attached once whichever path produced the value.
                        focusResult.then(new TabResultCallback(currentTab, 1, result));
                    }
                }
                result.then(new ResultDispatcher(1, this));
            }
        }
    }
}
