/*
 * WebView subclass that works with TouchGestureHandler to inspect each touch before the page sees
 * it. On down, dispatchTouchEvent records the down point and pressures and schedules the link,
 * hit-test and haptic-flush tasks at fractions of the long-press timeout. It cancels them once the
 * finger moves past the touch slop, lifts, or a second pointer lands. With a nonzero top safe
 * inset, it may shift the view through TabView.translateBy. Page haptic feedback during a press is
 * held until flushPendingHapticFeedback runs, and selection, find and floating action modes are
 * wrapped in app callbacks.
 */
package com.seldetra.ralneno.tab;

import android.app.Activity;
import android.os.Build;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import com.seldetra.common.Point2F;
import com.seldetra.ralneno.main.MainActivity;

import app.browser2.NavigationManager;
import app.util.AppUtils;

public final class TabWebView extends WebView {
    public TabWebView(Activity activity, ControllerHolder handler) {
        super(activity);
        horizontallyClamped = false;
        longPressPending = false;
        hapticArmed = false;
        hapticPending = false;
        hapticSuppressed = false;
        touchHandler = handler;
        gestureDetector = new GestureDetector(getContext(), new TabGestureListener(0, this));
    }

    /**
     * hapticType and hapticData keep the last held-back request so that flushPendingHapticFeedback
     * can replay it.
     */
    public int hapticData;
    /**
     * hapticArmed holds feedback back, hapticPending marks that a request arrived meanwhile, and
     * hapticSuppressed cancels the replay after hapticFeedbackNow has already given feedback.
     */
    public boolean hapticArmed;
    public boolean hapticPending;
    public int hapticType;
    public boolean hapticSuppressed;
    public static final NavigationManager defaultSettings;
    public final GestureDetector gestureDetector;
    public boolean longPressPending;
    public float scrollSpeed;
    /** Whether over-scrolling clamped the page sideways since the last touch went down. */
    public boolean horizontallyClamped;
    public final ControllerHolder touchHandler;
    /** Vertical shift applied by TabView.translateBy, and whether it may shift at all. */
    public float translation;
    public boolean translationEnabled;

    /**
     * Skips the tracking override below, so synthetic events from
     * TouchGestureHandler.sendTouchAction reach the page without being counted as new touches.
     */
    public final void dispatchTouchEventDirect(MotionEvent event) {
        super.dispatchTouchEvent(event);
    }

    public final int getVerticalScrollRangeCompat() {
        return this.computeVerticalScrollRange();
    }

    public final int getHorizontalScrollRangeCompat() {
        return this.computeHorizontalScrollRange();
    }

    /**
     * Largest vertical scroll offset; e.g. range 3000 and height 800 give 2200, and content
     * shorter than the view gives 0.
     */
    public final int getVerticalScrollOffsetMax() {
        int range = this.computeVerticalScrollRange();
        return Math.max(0, range - this.getHeight());
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        boolean consumed = false;
        // Action 0 is ACTION_DOWN, so the clamp flag resets once per gesture.
        if(event.getActionMasked() == 0) {
            this.horizontallyClamped = false;
        }

        TouchGestureHandler handler = this.touchHandler.controller;
        int action = event.getActionMasked();
        // Codes follow MotionEvent: 1 up, 2 move, 3 cancel, 5 pointer down.
        if(action != 0) {
            if(action != 1 && action != 3) {
                if(action == 2) {
                    // Keeps, element by element, the largest size and touch axes seen since the
                    // down event.
                    handler.pressures = new float[]{Math.max(handler.pressures[0], event.getSize()), Math.max(handler.pressures[1], event.getTouchMajor()), Math.max(handler.pressures[2], event.getTouchMinor())};

                    if(handler.downPoint != null) {
                        Point2F moved = new Point2F(event.getX(), event.getY());
                        moved.subtract(handler.downPoint);
                        // While the finger stays within touchSlop of the down point, the move is
                        // swallowed, so the page does not scroll before the long press is decided.
                        if(moved.isWithin(handler.touchSlop)) {
                            consumed = true;
                        } else {
                            // Leaving the slop ends the press: the pending link and hit-test tasks
                            // are removed, and later moves are tracked from lastPoint.
                            handler.downPoint = null;
                            handler.downEvent = null;
                            handler.tab.holder.removeCallbacks(handler.focusHrefTask);
                            handler.tab.holder.removeCallbacks(handler.hitTestTask);
                            handler.lastPoint = new Point2F(event.getX(), event.getY());
                            if(!handler.touchActive) {
                                consumed = true;
                            }
                        }
                    } else if(((MainActivity) ((TabManager) ((TabGroup) ((Tab) handler.tab.owner.owner).tabModel.owner).owner.owner).tabState.activity).safeInsetTop > 0 && handler.lastPoint != null) {
                        float deltaY = event.getY() - handler.lastPoint.y;
                        float scrollY = (float)handler.tab.holder.webView.getScrollY();
                        if(deltaY < 0f) {
                            // For an upward move, the event is offset by the negated value that
                            // translateBy returns before the page receives it.
                            event.offsetLocation(0f, -handler.tab.holder.translateBy(deltaY));
                        } else if(deltaY > 0f) {
                            if(scrollY > 0f) {
                                // For a downward move, the page's own scroll is used up first:
                                // deltaY 30 with scrollY 10 leaves 20 for translateBy, and with
                                // scrollY 50 leaves nothing.
                                deltaY -= scrollY;
                            }

                            if(deltaY > 0f) {
                                handler.tab.holder.translateBy(deltaY);
                            }
                        }
                        handler.lastPoint = new Point2F(event.getX(), event.getY());
                        if(!handler.touchActive) {
                            consumed = true;
                        }
                    } else if(!handler.touchActive) {
                        consumed = true;
                    }
                } else if(action == 5) {
                    // A second pointer ends any press in progress and stops the translation
                    // tracking.
                    handler.lastPoint = null;
                    if(handler.downPoint != null) {
                        handler.downPoint = null;
                        handler.downEvent = null;
                        handler.tab.holder.removeCallbacks(handler.focusHrefTask);
                        handler.tab.holder.removeCallbacks(handler.hitTestTask);
                    }
                    if(!handler.touchActive) {
                        consumed = true;
                    }
                }
            } else {
                handler.lastPoint = null;
                if(handler.downPoint != null) {
                    handler.downPoint = null;
                    handler.downEvent = null;
                    handler.tab.holder.removeCallbacks(handler.focusHrefTask);
                    handler.tab.holder.removeCallbacks(handler.hitTestTask);
                }

                // If sendTouchAction already ended the gesture, this real up or cancel is
                // swallowed and any PermissionTask still queued by handleTouchTarget is removed.
                if(handler.touchActive) {
                    handler.touchActive = false;
                } else {
                    WebTab session = handler.tab;
                    PermissionTask pending = session.listener;
                    if(pending != null) {
                        session.holder.removeCallbacks(pending);
                        session.listener = null;
                    }
                    consumed = true;
                }
            }
        } else {
            // Records the down as the tab's last activity and keeps a copy of the event for the
            // hit test and sendTouchAction.
            handler.tab.lastActivity = SystemClock.uptimeMillis();
            handler.lastPoint = null;
            handler.downPoint = new Point2F(event.getX(), event.getY());
            handler.downEvent = MotionEvent.obtain(event);
            handler.pressures = new float[]{event.getSize(), event.getTouchMajor(), event.getTouchMinor()};

            // With a 500 ms long-press timeout, for example, the link request fires at 300 ms, the
            // hit test at 475 ms and the haptic flush at 600 ms.
            handler.tab.holder.postDelayed(handler.focusHrefTask, (int) (((float) ViewConfiguration.getLongPressTimeout()) * 0.6f));
            handler.tab.holder.postDelayed(handler.hitTestTask, (int) (((float) ViewConfiguration.getLongPressTimeout()) * 0.95f));
            char[] chars = AppUtils.RANDOM_CHARS;
            // On API 33 and later, page haptic feedback is held from each down until
            // flushFeedbackTask runs; the earlier flush is removed so only one stays queued.
            if (Build.VERSION.SDK_INT >= 33) {
                TabWebView webView = handler.tab.holder.webView;
                webView.hapticArmed = true;
                webView.hapticSuppressed = false;
                webView.hapticPending = false;
                webView.hapticType = 0;
                webView.hapticData = 0;
                handler.tab.holder.removeCallbacks(handler.flushFeedbackTask);
                handler.tab.holder.postDelayed(handler.flushFeedbackTask, (int) (((float) ViewConfiguration.getLongPressTimeout()) * 1.2f));
            }

            // A down that arrives while touchActive is already set is swallowed.
            if(!handler.touchActive) {
                handler.touchActive = true;
            } else {
                consumed = true;
            }
        }

        if(consumed) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Ends the touch gesture in progress with a cancel event, so the page stops following the
     * finger and any pending long-press check is dropped.
     */
    public final void stopScrolling() {
        long now = SystemClock.uptimeMillis();
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
        // Going through the override runs its cancel branch, which drops any pending link and
        // hit-test tasks.
        dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    public final int getHorizontalScrollOffsetMax() {
        return Math.max(0, this.computeHorizontalScrollRange() - this.getWidth());
    }

    public final boolean hapticFeedbackNow() {
        // Marks held-back page feedback as suppressed, so the later flush does not give feedback a
        // second time.
        this.hapticSuppressed = true;
        return super.performHapticFeedback(0, 0);
    }

    @Override
    public final int findAll(String find) {
        // A null query becomes empty before it reaches WebView.
        if(find == null) {
            find = "";
        }

        return super.findAll(find);
    }

    @Override
    public final void findAllAsync(String find) {
        if(find == null) {
            find = "";
        }

        super.findAllAsync(find);
    }

    /**
     * Disarms holding and replays the last held request unless hapticFeedbackNow ran first;
     * hapticPending is cleared only on the next down.
     */
    public final void flushPendingHapticFeedback() {
        this.hapticArmed = false;
        if(this.hapticPending && !this.hapticSuppressed) {
            super.performHapticFeedback(this.hapticType, this.hapticData);
        }
    }

    @Override
    public final boolean isPrivateBrowsingEnabled() {
        try {
            // Any exception from the platform call is reported as not private.
            return super.isPrivateBrowsingEnabled();
        }
        catch(Exception e) {
            return false;
        }
    }

    @Override
    public final void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Records whether the last over-scroll hit a horizontal edge; the flag is reset on each
        // down.
        this.horizontallyClamped = clampedX;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The gesture detector gets its own copy of the event.
        this.gestureDetector.onTouchEvent(MotionEvent.obtain(event));
        return super.onTouchEvent(event);
    }

    @Override
    public final boolean performHapticFeedback(int feedbackConstant, int flags) {
        // While armed, feedback is held back until the pending long-press check runs
        if(this.hapticArmed) {
            // Only the latest request is kept, and the method returns true as if the feedback had
            // been given.
            this.hapticPending = true;
            this.hapticType = feedbackConstant;
            this.hapticData = flags;
            return true;
        }
        return super.performHapticFeedback(feedbackConstant, flags);
    }

    @Override
    public final boolean performHapticFeedback(int feedbackConstant) {
        // Routes the one-argument form through the two-argument one, so it is held back too.
        return this.performHapticFeedback(feedbackConstant, 0);
    }

    @Override
    public final ActionMode startActionMode(ActionMode.Callback callback) {
        // Platform callbacks are matched by simple class name: selection uses wrapper mode 0, find
        // uses mode 1, and anything else passes through.
        if(callback.getClass().getSimpleName().equals("SelectActionModeCallback")) {
            return super.startActionMode(new ActionModeCallbackWrapper(this, callback, 0));
        }
        else if(callback.getClass().getSimpleName().equals("FindActionModeCallback")) {
            return super.startActionMode(new ActionModeCallbackWrapper(this, callback, 1));
        }
        return super.startActionMode(callback);
    }

    @Override
    public final ActionMode startActionMode(ActionMode.Callback callback, int type) {
        // On Pie and later, floating action modes with a Callback2 go through
        // MenuLocalizingCallback; other types and older versions pass through unchanged.
        if ((AppUtils.isPieOrLater()) && (type == ActionMode.TYPE_FLOATING) && (callback instanceof ActionMode.Callback2)){
            ActionMode.Callback2 floatingCallback = (ActionMode.Callback2) callback;
            return super.startActionMode(AppUtils.isPieOrLater() ? new MenuLocalizingCallback(this.touchHandler, floatingCallback) : floatingCallback, type);
        }
        return super.startActionMode(callback, type);
    }

    static {
        defaultSettings = NavigationManager.INSTANCE;
    }

}
