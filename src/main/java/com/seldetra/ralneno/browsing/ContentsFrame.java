/*
 * Intercepts every touch on the web content before its children see it and routes it among several
 * gesture modes. A down event records the start point and arms two edge features: the right-edge
 * scroll grip held in edgeScroll and the edge tab-thumbnail swipe held in thumbGesture. Once
 * movement passes touch slop, a vertical drag on the right edge becomes edge scrolling, which maps
 * finger height to page scroll and shows a knob in the chrome overlay; a quick horizontal drag
 * from an edge switches chrome to mode 2, where moves change the active tab in the current group.
 * Other events drive the top-bar slide, feed the gesture detector with screen bounds and then
 * reach the children.
 */
package com.seldetra.ralneno.browsing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.seldetra.common.Point2F;
import com.seldetra.ralneno.tab.TabGroup;
import com.seldetra.ralneno.tab.TabManager;
import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabView;
import com.seldetra.ralneno.tab.WebTab;

import app.chrome.ChromeLayout;
import app.chrome.ContentsFrameCallback;
import app.chrome.FloatingBar;
import app.chrome.OverlayHost;
import app.chrome.TabTask;
import app.chrome.TabThumbnailView;
import app.chrome.ToolbarState;
import app.chrome.TopBar;

import gesture.GestureHandler;
import gesture.GestureRecognizer;

import app.legacy.DispatchTask;

import java.util.ArrayList;

import jp.co.garlerio.android.ralneno.R;

import app.util.AppInfo;
import app.util.Vec2;
import app.util.ViewUtils;

import app.autofill.BackgroundTask;

import app.browser2.AppSettings;
import app.browser2.NavigationManager;

/**
 * A frame that holds the window contents.
 */
public class ContentsFrame extends FrameLayout {
    /** Touch-down point in raw screen coordinates */
    public final Point2F touchDownPoint = new Point2F();
    /** Gesture recognizer */
    public GestureHandler gestureDetector;
    /** Whether the touch has moved beyond the touch slop */
    public boolean hasMoved;
    /** Edge scroll state */
    public ToolbarState edgeScroll;
    /** Thumbnail gesture state */
    public TabThumbnailView thumbGesture;
    /** Host of the browser chrome */
    public OverlayHost viewHolder;
    /** Screen bounds of the browsing layout */
    public final Rect frameBounds = new Rect();
    /** Screen bounds of the contents frame */
    public final Rect contentBounds = new Rect();

    public ContentsFrame(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        final Tab activeTab = TabManager.instance.getActiveTab();
        // With no active tab every event is consumed and no other handling runs.
        if (activeTab == null) {
            return true;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                hasMoved = false;
                touchDownPoint.set(event.getRawX(), event.getRawY());
                final int measuredWidth = getMeasuredWidth();
                // The grip arms only for a touch inside the rightmost edgeWidth pixels of a page
                // that is not the new-tab page, and only with the scroll-grip setting on.
                edgeScroll.edgeTouched = event.getX() >= measuredWidth - ToolbarState.edgeWidth
                        && !activeTab.isNewTabPage()
                        && AppSettings.instance.detailsEnableScrollGrip.get();

                final int frameWidth = getMeasuredWidth();
                // Thumbnail state is rebuilt for each new touch; frameWidth is kept so mode 2 can
                // tell which half of the frame the touch began in.
                thumbGesture.reset();
                thumbGesture.frameWidth = frameWidth;
                thumbGesture.downPoint = new Vec2(event.getRawX(), event.getRawY());
                final float x = event.getX();
                // 2: left edge, 3: right edge, 0: elsewhere
                final int edge;
                if (x <= TabThumbnailView.edgeWidth) {
                    edge = 2;
                } else if (x >= frameWidth - TabThumbnailView.edgeWidth) {
                    edge = 3;
                } else {
                    edge = 0;
                }
                thumbGesture.state = edge;
                // armed is read on later moves to decide promotion; it needs an edge start, the
                // edge-swipe setting on and the edge setting equal to GESTURE_THUMBING.
                thumbGesture.armed = edge != 0
                        && AppSettings.instance.gestureEnableSwipeEdge.get()
                        && "GESTURE_THUMBING".equals(GestureHandler.getEdgeSetting());
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // hasMoved latches: once the distance from the down point exceeds the scaled touch
                // slop it stays true for the rest of the touch and is not recomputed.
                if (!hasMoved) {
                    Point2F point2F = new Point2F(event.getRawX(), event.getRawY());
                    point2F.subtract(touchDownPoint);
                    //noinspection ReassignedVariable
                    hasMoved = point2F.length() > ViewConfiguration.get(AppInfo.appContext).getScaledTouchSlop();
                }
                if (hasMoved) {
                    final float downY = touchDownPoint.y;
                    final int measuredWidth = getMeasuredWidth();
                    if (!edgeScroll.scrolling && edgeScroll.edgeTouched) {
                        // Moving out of the right strip disarms the grip for this touch; staying
                        // in it with vertical travel of at least moveThreshold starts scrolling.
                        if (event.getX() < measuredWidth - ToolbarState.edgeWidth) {
                            edgeScroll.edgeTouched = false;
                        } else if (!(Math.abs(event.getRawY() - downY) < ToolbarState.moveThreshold)) {
                            // Start edge scrolling and cancel the touch for the children
                            edgeScroll.scrolling = true;
                            // The same event is turned into a cancel and passed down so children
                            // end their touch; the scrolling block below then consumes it.
                            event.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(event);
                        }
                    }
                }
                if (edgeScroll.scrolling) {
                    final int measuredHeight = getMeasuredHeight();
                    final OverlayHost host = edgeScroll.host;
                    // Maps finger height to 0..1 over the height minus 72dp, offset by half of
                    // that; e.g. height 1000px and 72dp = 216px give (y - 108) / 784, so y = 108
                    // gives 0, y = 892 gives 1, and the clamp below holds values outside that
                    // range.
                    final float ratio = (event.getY() - AppInfo.dipToPxFloat(72.0F) * 0.5F)
                            / (measuredHeight - AppInfo.dipToPxFloat(72.0F));
                    final float position = Math.min(Math.max(0.0F, ratio), 1.0F);

                    // Scroll the page to the relative position
                    final WebTab webTab = TabManager.instance.getActiveTab().content;
                    final TabView tabView = webTab.holder;
                    if (tabView != null) {
                        int scrollY = (int) (tabView.webView.getVerticalScrollOffsetMax() * position);
                        // Values within 1px of either end snap to the exact end; e.g. max 5000 and
                        // position 0.9999 give 4999, which becomes 5000, so the page can reach
                        // both ends.
                        if (scrollY <= 1) {
                            scrollY = 0;
                        } else if (scrollY >= webTab.holder.webView.getVerticalScrollOffsetMax() - 1) {
                            scrollY = webTab.holder.webView.getVerticalScrollOffsetMax();
                        }
                        final TabView scrolledTab = webTab.holder;
                        final int scrollX = scrolledTab.webView.getScrollX();
                        scrolledTab.webView.scrollTo(scrollX, scrollY);
                    }

                    // Show the scroller knob at the same position
                    final ChromeLayout chrome = host.chrome;
                    final ImageView scroller = chrome.scrollerView;
                    final ViewGroup overlay = chrome.container;
                    // The knob view is created once and reused; it is added to the overlay on the
                    // first scrolling move, and later moves only change its topMargin.
                    if (scroller == null) {
                        (chrome.scrollerView = new ImageView(AppInfo.appContext)).setImageResource(R.drawable.btn_scroller);
                    }
                    // Uses the same span and position as the ratio above, shifted by the browsing
                    // layout's top padding, so the knob follows the finger.
                    final float top = (chrome.contentsFrame.getMeasuredHeight() - AppInfo.dipToPxFloat(72.0F)) * position
                            + chrome.browsingLayout.getPaddingTop();
                    if (overlay.indexOfChild(chrome.scrollerView) < 0) {
                        chrome.scrollerView.setPressed(true);
                        final FrameLayout.LayoutParams params = ViewUtils.createLayoutParams(5);
                        params.topMargin = (int) top;
                        overlay.addView(chrome.scrollerView, -1, params);
                    } else {
                        ((FrameLayout.LayoutParams) chrome.scrollerView.getLayoutParams()).topMargin = (int) top;
                        chrome.scrollerView.requestLayout();
                    }

                    final TabView currentWebTab = TabManager.instance.getActiveTab().content.holder;
                    if (currentWebTab != null) {
                        // The WebView's own scrollbar stays hidden while the knob is shown and is
                        // re-enabled when the touch ends.
                        currentWebTab.webView.setVerticalScrollBarEnabled(false);
                    }
                    // Consume the event while edge scrolling
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (edgeScroll.scrolling) {
                    edgeScroll.scrolling = false;
                    // Ending edge scrolling plays the hover_out animation on the knob, removes it
                    // from the overlay and restores the page scrollbar.
                    final ChromeLayout chrome = edgeScroll.host.chrome;
                    final View scroller = chrome.scrollerView;
                    if (scroller != null) {
                        scroller.setPressed(false);
                        chrome.scrollerView.startAnimation(AnimationUtils.loadAnimation(AppInfo.appContext, R.anim.hover_out));
                        chrome.container.removeView(chrome.scrollerView);
                    }
                    final TabView webTab = TabManager.instance.getActiveTab().content.holder;
                    if (webTab != null) {
                        webTab.webView.setVerticalScrollBarEnabled(true);
                    }
                    // Consume the event that ends edge scrolling
                    return true;
                }
                break;
            }
            default:
                break;
        }
        // The status is the chrome mode less one. In status 1 (the thumbnail swipe of mode 2)
        // every event is consumed below, so neither children nor the gesture detector see it.
        int currentStatus = viewHolder.chrome.mode - 1;
        if (currentStatus == 1) {
            // Thumbnail gesture: switch tabs by horizontal movement
            final BackgroundTask edgeTask = thumbGesture.edgeTask;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE: {
                    final Vec2 downPoint = thumbGesture.downPoint;
                    if (downPoint != null && thumbGesture.tabGroup != null) {
                        // The raw X difference is cast to int before integer division; e.g.
                        // stepWidth 100, down at 50, finger at 300 gives -250 / 100 = -2 steps.
                        final int steps = (int) (downPoint.x - event.getRawX()) / TabThumbnailView.stepWidth;
                        final float downX = thumbGesture.downPoint.x;
                        final float half = thumbGesture.frameWidth / 2;
                        // Steps pointing toward the start edge are ignored: a left-half start with
                        // positive steps or a right-half start with negative steps gives offset 0;
                        // e.g. startIndex 3 and offset -2 give index 1, clamped to 0..last tab.
                        final int offset = downX < half && steps > 0 || downX > half && steps < 0 ? 0 : steps;
                        final int index = thumbGesture.startIndex + offset;
                        final int lastIndex = thumbGesture.tabGroup.tabs.size() - 1;
                        final int target = Math.min(Math.max(0, index), lastIndex);
                        thumbGesture.tabGroup.getTabAt(target).activate();

                        final float x = event.getX();
                        final int frameWidth = thumbGesture.frameWidth;
                        // Reaching an edge sets state 4 (left) or 5 (right) and posts edgeTask
                        // once after 600 ms; leaving the edge from either state sets state 1 and
                        // cancels the pending task.
                        int edge = 0;
                        if (x <= TabThumbnailView.edgeWidth) {
                            edge = 2;
                        } else if (x >= frameWidth - TabThumbnailView.edgeWidth) {
                            edge = 3;
                        }
                        if (edge == 2) {
                            if (thumbGesture.state != 4) {
                                thumbGesture.state = 4;
                                ViewUtils.postDelayed(edgeTask, 600L);
                            }
                            return true;
                        }
                        if (edge == 3) {
                            if (thumbGesture.state != 5) {
                                thumbGesture.state = 5;
                                ViewUtils.postDelayed(edgeTask, 600L);
                            }
                            return true;
                        }
                        final int state = thumbGesture.state;
                        if (state != 4 && state != 5) {
                            return true;
                        }
                        thumbGesture.state = 1;
                        ViewUtils.removeCallbacks(edgeTask);
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The thumbnail gesture ends on up or cancel and chrome returns to mode 1.
                    thumbGesture.reset();
                    viewHolder.chrome.setMode(1);
                    return true;
                default:
                    return true;
            }
        }
        if (currentStatus == 2 || currentStatus == 3) {
            // Statuses 2 and 3 skip the top-bar and gesture-detector handling and go straight to
            // the children.
            return super.dispatchTouchEvent(event);
        }

        final ChromeLayout chromeLayout = viewHolder.chrome;
        final FloatingBar thumbnails = chromeLayout.thumbnails;
        final NavigationManager navigation = ChromeLayout.app;
        final boolean fullscreen = navigation.mainActivity != null && navigation.mainActivity.isFullscreen;
        // A new touch shows the auto-floating buttons of the current mode for a while.
        if (thumbnails.container != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            thumbnails.animateItems(fullscreen);
        }

        // Slide the top bar in and out
        final TopBar topBar = chromeLayout.topBar;
        // Top-bar sliding: moving down more than the bar height shows it and moving up more than
        // half of it hides it, each resetting lastY; e.g. a 150px bar shows after 160px down, then
        // hides after 80px up.
        final boolean slideEnabled = topBar.shouldShowTopBar();
        final TabTask hideTask = topBar.hideTask;
        if (slideEnabled) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    topBar.lastY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Each up or cancel restarts the 2.5 s hide timer, and a move cancels it, so
                    // the bar hides only after the finger rests.
                    ViewUtils.removeCallbacks(hideTask);
                    ViewUtils.postDelayed(hideTask, 2500L);
                    break;
                case MotionEvent.ACTION_MOVE:
                    ViewUtils.removeCallbacks(hideTask);
                    if (event.getRawY() - topBar.lastY > topBar.getTopBarHeight()) {
                        topBar.setVisibleAnimated(true);
                        topBar.lastY = event.getRawY();
                    } else if (topBar.lastY - event.getRawY() > topBar.getTopBarHeight() / 2) {
                        topBar.setVisibleAnimated(false);
                        topBar.lastY = event.getRawY();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    ViewUtils.removeCallbacks(hideTask);
                    ViewUtils.postDelayed(hideTask, 2500L);
                    break;
                default:
                    break;
            }
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Reset recognizers
                gestureDetector.finished = false;
                // index -1 and angle -1 mark a recognizer as having no data for the new touch.
                gestureDetector.multiTouched = false;
                // The same reset runs again when a touch is promoted to a thumbnail gesture, so
                // recognizers never carry data across gestures.
                final ArrayList<?> recognizers = gestureDetector.handlers;
                final int size = recognizers.size();
                for (int i = 0; i < size; i++) {
                    final GestureRecognizer recognizer = (GestureRecognizer) recognizers.get(i);
                    recognizer.index = -1;
                    recognizer.lastPoint = null;
                    recognizer.angle = -1.0;
                    recognizer.active = false;
                }

                // Calculate touch rects
                final int[] spot = {0, 0};
                final Activity mainActivity = navigation.mainActivity;
                if (mainActivity != null) {
                    // getGlobalVisibleRect gives window coordinates; offsetting by the decor
                    // view's screen location puts both rects in the raw screen space the detector
                    // uses, and they are computed only on down and reused for move and up.
                    mainActivity.getWindow().getDecorView().getLocationOnScreen(spot);
                }
                chromeLayout.browsingLayout.getGlobalVisibleRect(frameBounds);
                chromeLayout.contentsFrame.getGlobalVisibleRect(contentBounds);
                frameBounds.offset(spot[0], spot[1]);
                contentBounds.offset(spot[0], spot[1]);
                gestureDetector.onTouchEvent(event, frameBounds, contentBounds);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                gestureDetector.onTouchEvent(event, frameBounds, contentBounds);
                final ContentsFrameCallback multiTapCallback = new ContentsFrameCallback(this, 1);
                // For callback kinds 1 and 2, multi-touch answers false right away; otherwise the
                // check is queued on the detector's eventQueue as a DispatchTask.
                if (gestureDetector.multiTouched) {
                    multiTapCallback.onResult(Boolean.FALSE);
                } else {
                    gestureDetector.eventQueue.execute(new DispatchTask(gestureDetector, multiTapCallback, 18, false));
                }
                final ContentsFrameCallback longPressCallback = new ContentsFrameCallback(this, 2);
                if (gestureDetector.multiTouched) {
                    longPressCallback.onResult(Boolean.FALSE);
                } else {
                    gestureDetector.eventQueue.execute(new DispatchTask(gestureDetector, longPressCallback, 20, false));
                }
                // Promotion needs the touch to stay within verticalSlop vertically, use one
                // pointer and last at most 1000 ms; failing any of these disarms the thumbnail
                // gesture for the rest of the touch, while too little horizontal travel just
                // waits.
                if (hasMoved && thumbGesture.armed) {
                    if (!(Math.abs(event.getRawY() - thumbGesture.downPoint.y) > TabThumbnailView.verticalSlop)
                            && event.getPointerCount() <= 1
                            && event.getEventTime() - event.getDownTime() <= 1000L) {
                        if (!(Math.abs(event.getRawX() - thumbGesture.downPoint.x) < TabThumbnailView.stepWidth)) {
                            // Promote to a thumbnail gesture
                            final TabManager tabManager = TabManager.instance;
                            thumbGesture.tabGroup = tabManager.currentGroup;
                            final Tab tab = tabManager.getActiveTab();
                            // The start index comes from the tab's owning group and is the base
                            // that mode 2 adds step offsets to.
                            thumbGesture.startIndex = ((TabGroup) tab.tabModel.owner).tabs.indexOf(tab);
                            (thumbGesture.dimView = new View(AppInfo.appContext))
                                    .setBackgroundResource(R.color.bg_trans_activity);
                            final ChromeLayout chrome = thumbGesture.host.chrome;
                            final View dimView = thumbGesture.dimView;
                            final View previousView = chrome.overlayView;
                            // Any previous overlay view is removed first so only one dim view is
                            // ever attached.
                            if (previousView != null) {
                                chrome.container.removeView(previousView);
                                chrome.overlayView = null;
                            }
                            chrome.overlayView = dimView;
                            chrome.container.addView(dimView, -1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                            thumbGesture.state = 1;

                            // Reset recognizers
                            gestureDetector.finished = false;
                            gestureDetector.multiTouched = false;
                            final ArrayList<?> recognizers = gestureDetector.handlers;
                            final int size = recognizers.size();
                            for (int i = 0; i < size; i++) {
                                final GestureRecognizer recognizer = (GestureRecognizer) recognizers.get(i);
                                recognizer.index = -1;
                                recognizer.lastPoint = null;
                                recognizer.angle = -1.0;
                                recognizer.active = false;
                            }
                            viewHolder.setGestureIconShown(false);
                            // After switching to mode 2 the event becomes a cancel so children
                            // drop the touch, and later moves take the status-1 branch above.
                            viewHolder.chrome.setMode(2);
                            event.setAction(MotionEvent.ACTION_CANCEL);
                        }
                    } else {
                        thumbGesture.reset();
                        thumbGesture.armed = false;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                gestureDetector.onTouchEvent(event, frameBounds, contentBounds);
                final ContentsFrameCallback tapCallback = new ContentsFrameCallback(this, 0);
                // On up, callback kind 0 follows the same rule: immediate false on multi-touch,
                // otherwise queued with the detector.
                if (gestureDetector.multiTouched) {
                    tapCallback.onResult(Boolean.FALSE);
                } else {
                    gestureDetector.eventQueue.execute(new DispatchTask(gestureDetector, tapCallback, 19, false));
                }
                break;
            }
            default:
        }
        // Every event that reaches this point is still passed to the children, including a move
        // just turned into a cancel.
        return super.dispatchTouchEvent(event);
    }
}
