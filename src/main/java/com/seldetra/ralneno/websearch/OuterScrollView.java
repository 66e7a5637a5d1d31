/*
 * Routes touches for a scroll view that holds a second scroll view. On each touch-down it records
 * the raw Y and whether that point lies within the inner view's vertical span on screen. A move
 * beyond the system touch slop marks a drag and hides the soft keyboard. While the gesture started
 * inside the inner view, every event is shifted into the inner view's coordinates and dispatched
 * to it directly, bypassing this view's own scrolling.
 */
package com.seldetra.ralneno.websearch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import app.browser2.NavigationManager;
import app.util.AppInfo;

public class OuterScrollView extends ScrollView {
    public static final NavigationManager activityManager = NavigationManager.INSTANCE;

    public ScrollView innerScrollView;

    public boolean isDragging;

    public boolean isTouchInInner;

    public float lastTouchY;

    public OuterScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = motionEvent.getRawY();
                isDragging = false;
                int[] location = new int[2];
                innerScrollView.getLocationOnScreen(location);
                // Only the vertical span is tested, inclusive at both edges: an inner view at
                // screen Y 400 with height 300 accepts raw Y from 400 to 700.
                isTouchInInner =
                        location[1] <= motionEvent.getRawY() && motionEvent.getRawY() <= location[1] + innerScrollView.getHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging) {
                    int scaledTouchSlop = ViewConfiguration.get(AppInfo.appContext).getScaledTouchSlop();
                    if (Math.abs(lastTouchY - motionEvent.getRawY()) > scaledTouchSlop) {
                        isDragging = true;
                        AppInfo.hideSoftKeyboard(activityManager.getTopPage().getCurrentFocus());
                    }
                }
                break;
        }

        // A gesture that started inside the inner scroll view is handed to it in its own coordinates.
        if (isTouchInInner) {
            int[] thisLoc = new int[2], qlLoc = new int[2];
            getLocationOnScreen(thisLoc);
            innerScrollView.getLocationOnScreen(qlLoc);
            // This view's screen origin minus the inner one's converts local coordinates. With the
            // outer view at Y 100 and the inner at Y 400, Y shifts by -300, so local Y 350 becomes
            // 50 in the inner view.
            motionEvent.offsetLocation(thisLoc[0] - qlLoc[0], thisLoc[1] - qlLoc[1]);
            innerScrollView.dispatchTouchEvent(motionEvent);
            return true;
        }
        return super.dispatchTouchEvent(motionEvent);
    }
}
