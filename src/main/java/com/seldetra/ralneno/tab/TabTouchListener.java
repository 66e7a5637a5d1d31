/*
 * Handles touch on one tab strip item: a tap activates the tab and closes the grid activity, and a
 * double tap toggles its lock. A long press snapshots the tab view into a popup and sets dragging.
 * While dragging, move events reposition the popup and feed screen fractions to the grid's and
 * each group's auto-scroll runnables. Up or cancel drops the tab into the group bar under the
 * finger, or closes it in the drop-close area after asking if it is locked, then hides the popup
 * and stops auto-scrolling. Every event also reaches the GestureDetector, which calls the
 * overrides.
 */
package com.seldetra.ralneno.tab;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import app.alert.AlertDialogParams;
import app.dialog.AlertDialogBuilder;
import app.util.AppInfo;

import com.seldetra.common.Point2F;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import jp.co.garlerio.android.ralneno.R;

public final class TabTouchListener extends GestureDetector.SimpleOnGestureListener
        implements View.OnTouchListener {

    public final TabHolder tabHolder;
    public final GestureDetector gestureDetector;
    /**
     * Set only in onLongPress and cleared when a drop is handled; move and up events act only
     * while it is true.
     */
    public boolean dragging = false;
    public final Point2F touchPoint;
    public final GroupActivity activity;

    public TabTouchListener(TabHolder tabHolder) {
        this.tabHolder = tabHolder;
        // Registers this object as its own gesture listener, so onLongPress, onSingleTapConfirmed
        // and onDoubleTap come from events fed in onTouch.
        this.gestureDetector = new GestureDetector(AppInfo.appContext, this);
        this.touchPoint = new Point2F();
        this.activity = TabManager.host.groupActivity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        switch (ev.getActionMasked()) {
        // Records the raw screen position; onLongPress uses it to place the drag popup before any
        // move arrives.
        case MotionEvent.ACTION_DOWN: {
            /* タッチ位置を取得 */

            touchPoint.set(ev.getRawX(), ev.getRawY());
            break;
        }

        case MotionEvent.ACTION_MOVE: {
            /* タブドラッグ中の画像移動、自動スクロール */

            if (dragging) {
                // ポップアップを移動させる
                TabHolder dragHolder = tabHolder;
                TabManager.instance.showPopup(dragHolder.parentLayout,
                        new Point2F(ev.getRawX(), ev.getRawY()));

                // グリッドをスクロールする
                Rect rect = new Rect();
                activity.scrollView.getGlobalVisibleRect(rect);
                // Stores the finger's vertical fraction of the grid: with top 200, height 800 and
                // rawY 600 it is 0.5.
                activity.touchSlop = (ev.getRawY() - rect.top) / rect.height();
                // A negative time marks the first move, which only takes a timestamp; later moves
                // post the grid's scroll runnable.
                if (activity.lastTouchTime < 0L) {
                    activity.lastTouchTime = System.currentTimeMillis();
                } else {
                    activity.scrollView.post(activity.scrollRunnable);
                }

                // 複数グループが存在するので、すべてのグループのタブをスクロールさせる
                ArrayList groups = TabManager.instance.groups;
                for (int i = 0; i < groups.size(); i++) {
                    TabGroup each = (TabGroup) groups.get(i);
                    // Empty groups are skipped even if they hold a scroller.
                    if (each.tabs.size() <= 0) {
                        continue;
                    }
                    TabScroller scroller = each.dragState;
                    if (scroller != null) {
                        scroller.touchX = Math.round(ev.getRawX());
                        scroller.touchY = Math.round(ev.getRawY());
                        Rect bounds = new Rect();
                        View scrollView = scroller.scrollView;
                        scrollView.getGlobalVisibleRect(bounds);
                        // Horizontal fraction of the group bar, e.g. left 0, width 1000 and rawX
                        // 250 give 0.25; autoScrolling keeps the runnable from being posted again
                        // until the drop clears it.
                        scroller.scrollFraction = (ev.getRawX() - bounds.left) / bounds.width();
                        if (!scroller.autoScrolling) {
                            scrollView.post(scroller.scrollRunnable);
                            scroller.autoScrolling = true;
                        }
                    }
                }
            }
            break;
        }

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
            /* Handle drag and drop */

            TabHolder dragHolder = tabHolder;
            // A holder already detached by unjoinTab, or a gesture that never started a drag,
            // skips drop handling; the event still reaches the gesture detector.
            if (dragHolder.removed || !dragging) {
                break;
            }

            // 移動を終了する
            dragging = false;
            TabManager manager = TabManager.instance;
            Tab dragTab = dragHolder.tab;

            Point2F dropPoint = new Point2F(ev.getRawX(), ev.getRawY());

            if (!TabManager.isInDropCloseArea(dropPoint)) {
                // move the tab to the group under the drop point
                ArrayList groups = manager.groups;
                for (int i = 0; i < groups.size(); i++) {
                    TabGroup group = (TabGroup) groups.get(i);
                    LinkedList tabs = group.tabs;
                    Rect rect = new Rect();
                    View bar = group.groupBar;
                    if (bar == null) {
                        continue;
                    }
                    bar.getGlobalVisibleRect(rect);
                    // Only the first group whose bar contains the drop point receives the tab.
                    if (!rect.contains((int) dropPoint.x, (int) dropPoint.y)) {
                        continue;
                    }

                    // ドロップ位置から挿入位置を求める
                    Iterator iterator = tabs.iterator();
                    int position = 0;
                    while (iterator.hasNext()) {
                        Tab tab = (Tab) iterator.next();
                        float x = dropPoint.x;
                        TabHolder binder = tab.stripView;
                        int[] location = new int[2];
                        TabView2 tabView = binder.view;
                        tabView.container.getLocationOnScreen(location);
                        float left = location[0];
                        if (x < tabView.container.getWidth() * 0.5F + left) {
                            break;
                        }
                        position++;
                    }
                    // Within the same group the dragged tab's own slot shifts later indexes, so
                    // moving the tab at index 1 to position 3 inserts it at 2.
                    int shift = tabs.contains(dragTab) && tabs.indexOf(dragTab) < position ? -1 : 0;
                    TabController controller = group.tabManager;
                    // The old group is read before tabModel is reassigned and passed to addTab.
                    TabGroup oldGroup = (TabGroup) dragTab.tabModel.owner;
                    dragTab.tabModel = controller;
                    controller.addTab(dragTab, position + shift, oldGroup);
                    dragTab.refreshSelection();
                    TabHolder binder = dragTab.stripView;
                    if (binder == null) {
                        break;
                    }
                    boolean current = dragTab.isCurrent();
                    // The arrow takes the color of the tab's new group.
                    binder.view.setArrowVisible(((TabGroup) binder.tab.tabModel.owner).getTabColor(), current);
                    break;
                }
            } else if (dragTab.locked) {
                AlertDialogBuilder dialog = new AlertDialogBuilder(TabManager.host.getTopPage());
                dialog.setTitle(android.R.string.dialog_alert_title);
                dialog.setMessage(R.string.do_you_close_locked_tab);
                dialog.setPositiveButton(android.R.string.yes, new DialogClickListener(1, dragTab));
                dialog.setNegativeButton(android.R.string.no, new ResetClickListener(2));
                dialog.show();
            } else {
                dragTab.closeTab(false);
            }

            // 移動終了後、ポップアップを非表示にする
            TabManager popupOwner = TabManager.instance;
            if (popupOwner.popupShown) {
                // Clears the close-area highlight and dismisses the popup, but only if it was
                // shown.
                TabManager.setDropCloseHighlight(false);
                PopupWindow popup = popupOwner.popup;
                if (popup != null) {
                    popup.dismiss();
                }
                popupOwner.popupShown = false;
            }

            // 現在のタブの色を更新する
            Tab currentTab = TabManager.instance.getActiveTab();
            if (currentTab != null) {
                TabHolder binder = currentTab.stripView;
                if (binder != null) {
                    boolean current = currentTab.isCurrent();
                    binder.view.setArrowVisible(((TabGroup) binder.tab.tabModel.owner).getTabColor(), current);
                }
            }

            // 自動スクロールを終了する
            activity.scrollView.removeCallbacks(activity.scrollRunnable);
            // Cancels each group's pending auto-scroll and resets its flag so the next drag can
            // post it again.
            ArrayList groups = TabManager.instance.groups;
            for (int i = 0; i < groups.size(); i++) {
                TabGroup tabGroup = (TabGroup) groups.get(i);
                if (tabGroup.tabs.size() <= 0) {
                    continue;
                }

                TabScroller scroller = tabGroup.dragState;
                if (scroller != null) {
                    scroller.scrollView.removeCallbacks(scroller.scrollRunnable);
                    scroller.autoScrolling = false;
                }
            }

            break;
        }
        }

        // Every event goes to the detector and is consumed, so this view keeps the whole gesture.
        gestureDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public final void onLongPress(MotionEvent ev) {
        TabHolder dragHolder = tabHolder;
        TabView2 tabView = dragHolder.view;
        if (!dragging) {
            // stop the parent from intercepting touch events
            if (tabView.container.getParent() != null) {
                // Stops ancestors from taking the gesture over as a scroll once the drag starts.
                tabView.container.getParent().requestDisallowInterceptTouchEvent(true);
            }

            // setup the move image
            View v = tabView.container;
            Bitmap bmp = null;
            if (v != null) {
                try {
                    // Any failure while drawing, such as a zero-size view, leaves the popup
                    // without an image.
                    bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                    v.draw(new Canvas(bmp));
                } catch (Exception ex) {
                    bmp = null;
                }
            }
            if (bmp != null) {
                // Enlarges the snapshot 1.5 times, e.g. 200x80 becomes 300x120.
                float ratio = 1.5f;
                int w = (int) (bmp.getWidth() * ratio);
                int h = (int) (bmp.getHeight() * ratio);
                bmp = Bitmap.createScaledBitmap(bmp, w, h, true);
            }
            TabManager manager = TabManager.instance;
            manager.dragView.setImageBitmap(bmp);
            manager.dragView.setAlpha(0.75f);
            manager.dragView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            // show drag tab image, then start move
            TabManager.instance.showPopup(dragHolder.parentLayout, touchPoint);

            // center the auto scroll ratio of the tab grid view
            activity.touchSlop = 0.5F;

            // center the auto scroll ratio of the other tab groups
            ArrayList groups = TabManager.instance.groups;
            for (int i = 0; i < groups.size(); i++) {
                TabGroup tabGroup = (TabGroup) groups.get(i);
                if (tabGroup.tabs.size() <= 0) {
                    continue;
                }
                if (tabGroup.dragState != null) {
                    tabGroup.dragState.scrollFraction = 0.5F;
                }
            }

            dragging = true;
        }

        // Haptic feedback fires on every long press, even one that arrives while already dragging.
        tabView.container.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        // タブを選択する
        Tab tab = tabHolder.tab;
        // Selecting a tab also finishes the grid activity.
        tab.activate();

        // グリッドビューを閉じる
        activity.finish();

        return true;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        // ロックの状態を変更する
        Tab tab = tabHolder.tab;
        // Each double tap flips the lock state.
        tab.setLocked(!tab.locked);

        return true;
    }
}
