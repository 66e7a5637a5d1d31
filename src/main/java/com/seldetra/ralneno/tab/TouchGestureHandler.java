/*
 * Per-tab touch state shared with TabWebView: TabWebView fills in the down event, points and
 * pressures, and posts the three delayed HitTestTask runnables on each down. handleTouchTarget
 * turns a hit-test result into an action: a link menu with haptic feedback, a delayed
 * PermissionTask when there is no link, or a child tab for a followed link. Each path ends the
 * WebView's touch through sendTouchAction. sendTouchAction replays a copy of a stored event with a
 * new action straight into the page and keeps touchActive in step.
 */
package com.seldetra.ralneno.tab;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import com.seldetra.common.Point2F;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;

import app.browser2.AppSettings;
import app.util.AppInfo;
import app.util.AppUtils;

public final class TouchGestureHandler {
    public TouchGestureHandler(WebTab tab) {
        super();
        this.touchActive = false;
        this.tab = tab;
        // The system touch slop, scaled for density, bounds how far a press may move before it
        // stops counting as a long press.
        this.touchSlop = ViewConfiguration.get(AppInfo.appContext).getScaledTouchSlop();
        this.pressures = new float[]{0f, 0f, 0f};
        this.focusHrefTask = new HitTestTask(this, 0);
        this.flushFeedbackTask = new HitTestTask(this, 1);
        this.hitTestTask = new HitTestTask(this, 2);
    }

    public static void handleTouchTarget(TouchGestureHandler handler, String url, String imageUrl, String anchorText, boolean targetUrl, MotionEvent event, int elementType) {
        String href;
        WebTab session = handler.tab;
        if(session.holder == null) {
            return;
        }

        // With no URL in the result on KitKat or later, and elementType not 5, the link is looked
        // up separately; otherwise the given url is used.
        if((TextUtils.isEmpty(url)) && (AppUtils.isKitKatOrLater()) && (elementType != 5)) {
            href = null;
            try{
                // The link is read from WebView internals only below Lollipop; on Lollipop and
                // later href stays null.
                if(!AppUtils.isLollipopOrLater()) {
                    // Read the link from the WebView's cached hit-test data
                    Field providerField = WebView.class.getDeclaredField("mProvider");
                    providerField.setAccessible(true);
                    Object provider = providerField.get(session.holder.webView);
                    Field contentsField = provider.getClass().getDeclaredField("mAwContents");
                    contentsField.setAccessible(true);
                    Object contents = contentsField.get(provider);
                    Field hitTestField = contents.getClass().getDeclaredField("mPossiblyStaleHitTestData");
                    hitTestField.setAccessible(true);
                    Object hitTestData = hitTestField.get(contents);
                    Field hrefField = hitTestData.getClass().getDeclaredField("href");
                    hrefField.setAccessible(true);
                    Object hrefValue = hrefField.get(hitTestData);
                    if (hrefValue != null && (hrefValue instanceof String)) {
                        String relativeHref = (String) hrefValue;
                        if (!TextUtils.isEmpty(relativeHref)) {
                            // A relative href is resolved against the page URL; e.g. "../c.html"
                            // on a page at /a/b/x.html gives /a/c.html on the same host.
                            href = new URL(new URL(session.url), relativeHref).toString();
                        }
                    }
                }
            }catch (IllegalAccessException ignored) {}
            catch (NoSuchFieldException ignored){}
            catch(MalformedURLException ignored){}

        }
        else {
            href = url;
        }

        // When targetUrl is false, only a menu is wanted: it opens if there is any link, image or
        // anchor text, and the touch is cancelled with action 3.
        if(!targetUrl) {
            if(!TextUtils.isEmpty(href) || !TextUtils.isEmpty(imageUrl) || !TextUtils.isEmpty(anchorText)) {
                session.owner.showLinkMenu(href, imageUrl, anchorText, session.url, session.getUserAgent());
                session.holder.webView.hapticFeedbackNow();
                handler.sendTouchAction(event, 3);
            }
        }
        else if(TextUtils.isEmpty(href)) {
            // Without a link, a PermissionTask is queued 200 ms later when the long-press timeout
            // is at most 500 ms or an image was hit, and the touch ends with an up (action 1).
            if(ViewConfiguration.getLongPressTimeout() <= 500 || !TextUtils.isEmpty(imageUrl)) {
                session.listener = new PermissionTask(handler, imageUrl, event, anchorText);
                session.holder.postDelayed(session.listener, 200L);
                handler.sendTouchAction(event, 1);
            }
        }
        else if(href.startsWith("javascript:")) {
            session.owner.showLinkMenu(href, imageUrl, anchorText, session.url, session.getUserAgent());
            session.holder.webView.hapticFeedbackNow();
            handler.sendTouchAction(event, 3);
        }
        else {
            // Any other link opens as a child tab, the touch is cancelled and this tab is paused;
            // with the hold-and-go setting on, a TabUiTask follows 10 ms later.
            Tab childTab = ((Tab)session.owner.owner).createChildTab(href);
            handler.sendTouchAction(event, 3);
            WebTab.pauseTab(session);
            if(AppSettings.instance.activateHoldAndGoTab.get()) {
                session.holder.postDelayed(new TabUiTask(6, childTab), 10L);
            }
        }
    }

    public final void sendTouchAction(MotionEvent event, int action) {
        if(tab.holder == null) {
            return;
        }

        // Action 0 marks the gesture active, 1 or 3 marks it ended, and other actions leave the
        // flag as it is.
        if(action != 0) {
            if((action == 1) || (action == 3)) {
                this.touchActive = false;
            }
        }
        else {
            this.touchActive = true;
        }
        // A copy is sent so the stored event keeps its own action; dispatchTouchEventDirect skips
        // the tracking in TabWebView.
        MotionEvent copy = MotionEvent.obtain(event);
        copy.setAction(action);
        this.tab.holder.webView.dispatchTouchEventDirect(copy);

    }

    public final WebTab tab;
    /**
     * downEvent and downPoint are set on each down and nulled once the press ends; lastPoint holds
     * the previous move for translation.
     */
    public MotionEvent downEvent;
    public Point2F downPoint;
    public Point2F lastPoint;
    public float[] pressures;
    public final HitTestTask flushFeedbackTask;
    public final HitTestTask focusHrefTask;
    public final HitTestTask hitTestTask;
    public boolean touchActive;
    public final int touchSlop;
}
