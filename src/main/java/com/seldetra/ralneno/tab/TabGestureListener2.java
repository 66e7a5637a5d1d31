/*
 * Turns touches on a tab's view into tap, double-tap, long-press and drag gestures. onTouch
 * records the start point on down. On each move it sorts the drag into a direction code from 1 to
 * 5 and, once a gesture has begun, shows a hint card through showPopup. On up or cancel it runs
 * the action for the last direction and removes the card. Taps and long presses come from the
 * GestureDetector, which onTouch feeds, and popupDirection is the state these paths share: 0 means
 * no gesture is active.
 */
package com.seldetra.ralneno.tab;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import app.chrome.ChromeLayout;
import com.seldetra.common.Point2F;
import com.seldetra.ralneno.main.MainActivity;
import tabhost.BrowsingTabHost;
import app.util.AppInfo;
import app.util.ViewUtils;

import jp.co.garlerio.android.ralneno.R;

public final class TabGestureListener2 extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    public final TabView3 owner;
    public final GestureDetector detector;
    public final Point2F startPoint = new Point2F();
    /**
     * Drags shorter than this (30dp, tested by Point2F.isWithin) count as no direction, apart from
     * the downward test, which uses maxDownY.
     */
    public final float touchSlop;
    public final float nudgeStep;
    /**
     * 0 means no gesture; 1 to 5 mean none, left, right, up, down, and the last value seen decides
     * what happens on release.
     */
    public int popupDirection;
    /**
     * A downward drag past this many pixels counts as "down" even inside touchSlop, so closing by
     * dragging down needs less travel than the other directions.
     */
    public float maxDownY;

    public TabGestureListener2(TabView3 owner) {
        this.touchSlop = AppInfo.dipToPxFloat(30f);
        this.nudgeStep = AppInfo.dipToPxFloat(2f);
        this.detector = new GestureDetector(AppInfo.appContext, this);
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {

        Tab tab = owner.tab;
        switch (e.getActionMasked()) {
            case 0: {

                // Reset on each down so a new gesture never inherits the previous direction.
                maxDownY = AppInfo.dipToPxFloat(12f);
                startPoint.set(e.getRawX(), e.getRawY());
                popupDirection = 0;
                break;

            }
            case 1:
            case 3: {

                // Directions 1 and 2 (long press and left) trigger no action here, but they still
                // stamp lastSwitchTime and remove the card.
                int dir = popupDirection;
                if (dir != 0) {

                    // Directions 1-5 (none, left, right, up, down) are zones 0-4.
                    switch (dir - 1) {
                        case 4: {

                            tab.close(); //閉じる
                            break;

                        }
                        case 2: {

                            TabGroup tabGroup = (TabGroup) tab.tabModel.owner;
                            // The new tab goes straight after this one in its group: a tab at
                            // index 2 puts the new tab at index 3.
                            Tab newTab = tabGroup.createTab(tabGroup.tabs.indexOf(tab) + 1);
                            newTab.openHomePage();
                            newTab.activate();
                            break;

                        }
                        case 3: {

                            TabView3.gestureState.startActivity2(GroupActivity.class);
                            break;

                        }
                    }

                    TabView3.gestureState.lastSwitchTime = System.currentTimeMillis();
                    ChromeLayout layout = ((MainActivity) owner.context.activity).browserLayout;
                    if (layout.cardView != null) {
                        layout.container.removeView(layout.cardView);
                        layout.cardView = null;
                    }

                }
                break;

            }
            case 2: {

                Point2F current = new Point2F(e.getRawX(), e.getRawY());
                Point2F diff = new Point2F(current);
                diff.subtract(startPoint);

                // ジェスチャモードの時に少し移動量を追加する
                int dir = popupDirection;
                // While a gesture is active the drag is pushed 2dp further in its current
                // direction, so a finger resting on a threshold does not flip back. For example, a
                // down drag at 11dp becomes 13dp, which is above the 12dp limit, so it stays down.
                if (dir != 0) {

                    float minimumDistance = nudgeStep; //少しだけ距離を進ませる
                    switch (dir - 1) {
                        case 4:
                            diff.y += minimumDistance;
                            break;
                        case 3:
                            diff.y -= minimumDistance;
                            break;
                        case 2:
                            diff.x += minimumDistance;
                            break;
                        case 1:
                            diff.x -= minimumDistance;
                            break;
                    }

                }

                // 動かした距離が閾値をすぎていればジェスチャ
                int dir2 = 0;
                // Example with touchSlop 30dp: a drag of (10, -40)dp is not below 12dp, lies
                // outside the slop, and 10*1.5=15 < 40, so it is up (4). A drag of (40, -20)dp
                // gives 60 > 20 and x > 0, so it is right (3).
                if (diff.y > maxDownY) { //下

                    dir2 = 5;

                } else if (!diff.isWithin(touchSlop)) {

                    if (Math.abs(diff.x) * 1.5F < Math.abs(diff.y)) { //上下

                        dir2 = 4;

                    } else if (diff.x > 0) { //右

                        dir2 = 3;

                    } else {

                        dir2 = 2; //左

                    }

                } else {

                    dir2 = 1;

                }

                // Before a gesture starts, horizontal drags fall through without blocking the
                // parent, so the parent can still take them. Vertical drags, or any drag after a
                // long press, claim the stream.
                if (popupDirection != 0 || dir2 == 4 || dir2 == 5) {

                    //親からタッチイベントを取らない
                    if (v != null) {
                        ViewParent p = v.getParent();
                        if (p != null) p.requestDisallowInterceptTouchEvent(true);
                    }

                    showPopup(dir2);
                    detector.onTouchEvent(e);
                    return true;
                }
                break;

            }
        }

        detector.onTouchEvent(e);
        return true;
    }

    /**
     * Replaces the card in the layout's cardView slot with one that matches dir, or only clears it
     * when dir has no image.
     */
    public final void showPopup(int dir) {

        BrowsingTabHost activity = owner.context;

        if (dir == 0) return;
        if (dir == popupDirection) return; //同じならフリップを再開始させないようにする。
        popupDirection = dir;

        ChromeLayout l = ((MainActivity) activity.activity).browserLayout;
        if (l.cardView != null) {
            l.container.removeView(l.cardView);
            l.cardView = null;
        }

        View child = null;
        // Only codes 3, 4 and 5 have an image. For 1 and 2, child stays null, so popupDirection
        // still changes but no card is shown.
        switch (dir) {
            case 4: //上
                child = new ImageView(AppInfo.appContext);
                child.setBackgroundResource(R.drawable.tab_popup_up);
                break;
            case 5: //下
                child = new ImageView(AppInfo.appContext);
                child.setBackgroundResource(R.drawable.tab_popup_down);
                break;
            case 3: //右
                child = new ImageView(AppInfo.appContext);
                child.setBackgroundResource(R.drawable.tab_popup_right);
                break;
        }
        {
            if (child != null) {
                CardView child2 = new CardView(AppInfo.appContext, null);
                child2.setPreventCornerOverlap(false);
                child2.addView(child, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                child = child2;
            }
        }
        if (child != null) {

            child.setFocusable(false);
            child.setFocusableInTouchMode(false);
            // A measure spec of 0 is UNSPECIFIED in both dimensions, so the card reports its
            // natural size, which the horizontal centering below needs.
            child.measure(0, 0);

            Rect btnGlobal = new Rect();
            owner.tabView.container.getGlobalVisibleRect(btnGlobal);
            // Centers the card over the tab view: a visible rect centered at x=300 and a card
            // 100px wide give a left margin of 250.
            int x = btnGlobal.centerX() - child.getMeasuredWidth() / 2;

            ChromeLayout layout = ((MainActivity) activity.activity).browserLayout;
            ViewGroup container = layout.container;
            if (layout.cardView != null) {
                container.removeView(layout.cardView);
                layout.cardView = null;
            }
            layout.cardView = (CardView) child;
            // 83 = Gravity.BOTTOM | Gravity.LEFT
            FrameLayout.LayoutParams params = ViewUtils.createLayoutParams(83);
            params.leftMargin = x;
            int thumbnailHeight = AppInfo.getDimensionPixelSize(R.dimen.thumbnail_height_for_tab);
            // Bottom-left gravity plus this margin places the card 4dp above the height of a tab
            // thumbnail.
            params.bottomMargin = AppInfo.dpToPx(4) + thumbnailHeight;
            container.addView(layout.cardView, -1, params);

        }

    }

    @Override
    public final void onLongPress(MotionEvent e) {
        // A long press enters gesture mode as direction 1 with no card shown. From then on every
        // move passes the check in onTouch and is claimed.
        if (popupDirection == 0) {

            showPopup(1);

        }
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        owner.tab.activate();
        return true;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        Tab tab = owner.tab;
        // A double tap flips the tab's locked flag.
        tab.setLocked(!tab.locked);
        return true;
    }

}
