/*
 * Holds one colored group of browser tabs: the ordered tab list, the active tab and its index, and
 * a most-recently-used list. It also owns the lazily built views for the tab bar, page indicator
 * and group strip. The constructor restores tabs from JSON, and showActiveTab then picks, clamps
 * or creates the tab to activate. unjoinTab detaches a tab, chooses the next active index from the
 * closing setting, and slides the remaining views using offsets from computeTabOffsets. closeTabs
 * and trimTabs close tabs by lock state and closing order. View fields stay null until
 * inflateTabBar runs, and several methods return early while they are null.
 */
package com.seldetra.ralneno.tab;

import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import app.browser2.AppSettings;
import app.browser2.NavigationManager;
import app.alert.AlertDialogParams;
import app.dialog.AlertDialogBuilder;
import app.json.JsonArray;
import app.json.JsonObject;
import app.settings2.PreferencesBackup;
import app.settings2.PreferencesHolder;
import app.util.AppInfo;
import app.util.ViewUtils;
import app.util.ViewUtils2;

import com.seldetra.ralneno.FilteredImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

import jp.co.garlerio.android.ralneno.R;

public final class TabGroup {

    /** Index in tabColors */
    public final int colorIndex;

    /** Controller for the tabs of this group */
    public final TabController tabManager;

    /** List of tabs */
    public final LinkedList<Tab> tabs = new LinkedList<>();

    /** Index of current tab */
    public int activeIndex = 0;

    /** List of recently active tabs */
    public final LinkedList recentTabs = new LinkedList();

    public boolean ready = false;

    /**
     * Six tab colors indexed by colorIndex. An entry pairs by position with tabBackgroundColors,
     * and the same color tints the group's new-tab button.
     */
    public static final int[] tabColors = new int[] {
        R.color.tab_blue300,
        R.color.tab_gray400,
        R.color.tab_yellow600,
        R.color.tab_orange300,
        R.color.tab_green400,
        R.color.tab_purple300,
    };
    public static final int[] tabBackgroundColors = new int[] {
        R.color.tab_blue100,
        R.color.tab_gray200,
        R.color.tab_yellow200,
        R.color.tab_orange100,
        R.color.tab_green100,
        R.color.tab_purple100,
    };

    /**
     * Pixel width of the new-tab button, read once when the class loads. updatePadding counts it
     * only while the showNewTabButton setting is on.
     */
    public final static int newTabButtonWidth =
            AppInfo.getDimensionPixelSize(R.dimen.new_tab_button_width);

    /* layout */

    public HorizontalScrollView scrollView;
    /**
     * Holds the tab views and the new_tab_button, and is created together with scrollView by
     * inflateTabBar.
     */
    public LinearLayout tabContainer;
    public LinearLayout pageIndicator;

    /** Currently selected tab */
    public Tab activeTab;

    /**
     * Assigned outside this class; updateCloseButton looks up its children without a null check,
     * so it must be set before that runs.
     */
    public FrameLayout groupBar;
    /**
     * When null, unjoinTab skips removing the strip view and updating the close button.
     */
    public LinearLayout groupContainer;

    /**
     * Its owner is cast to TabManager in showActiveTab to learn which group is current.
     */
    public final TabController owner;

    /**
     * Per-group auto-scroll state that TabTouchListener updates during a tab drag; groups where it
     * is null are not auto-scrolled.
     */
    public TabScroller dragState;

    public boolean dirty;

    public static final NavigationManager navigation = NavigationManager.INSTANCE;

    /** コンストラクタ */
    public TabGroup(TabController owner, int colorIndex, JsonObject tabGroupInfo) {
        // Created before restoreState because every restored Tab is constructed with this
        // controller.
        tabManager = new TabController(this);
        this.owner = owner;
        this.colorIndex = colorIndex;

        restoreState(tabGroupInfo);
    }

    /** Restores the state of the tab group */
    public final void restoreState(JsonObject tabGroupInfo) {
        // Maps guid to restored tab, used only to resolve ACTIVE_TAB_LIST entries; a tab without a
        // guid can never enter recentTabs, and on a duplicate guid the later tab wins.
        HashMap existingTabs = new HashMap();
        // Closes every tab, locked and current included, without animation, so a restore replaces
        // the group's contents instead of appending to them.
        closeTabs(true, false, true);

        JsonArray tabList = ViewUtils.getArray(tabGroupInfo, "TABS");
        if (tabList != null) {
            for (int i = 0; i < tabList.elements.size(); i++) {
                JsonObject tabInfo = ViewUtils.getObject(tabList, i);
                // Each tab is built with its saved position i; this loop only collects tabs into
                // the guid map.
                Tab t = new Tab(tabManager, i, tabInfo, null);
                if (t.guid != null) {
                    existingTabs.put(t.guid, t);
                }
            }
        }

        // Stored without bounds checks; showActiveTab clamps it against the tab count when it is
        // used.
        activeIndex = ViewUtils.getInt(tabGroupInfo, "LAST_ACTIVE_INDEX", 0);
        JsonArray activeList = ViewUtils.getArray(tabGroupInfo, "ACTIVE_TAB_LIST");
        if (activeList != null) {
            // recentTabs is cleared only when the saved list exists. Null or unknown guids are
            // skipped, so surviving entries keep their saved order.
            recentTabs.clear();
            for (int i = 0; i < activeList.elements.size(); i++) {
                String guid = ViewUtils.getString(activeList, i);
                if (guid != null) {
                    Tab existingTab = (Tab) existingTabs.get(guid);
                    if (existingTab != null) {
                        recentTabs.add(existingTab);
                    }
                }
            }
        }
    }

    /**
     * Does nothing when this group is already current with an active tab. Otherwise it opens a
     * home page in a new tab if the group is empty, activates the tab at a clamped activeIndex if
     * activeTab has left the list, or re-activates activeTab.
     */
    public final void showActiveTab() {
        // もし既に選択されているなら無視する。
        if (((TabManager) owner.owner).currentGroup == this && activeTab != null) {
            return;
        }

        if (tabs.isEmpty()) {
            Tab t = createTab(0);
            t.openHomePage();
            t.activate();
            return;
        }

        // 選択されたタブが配置から消えた場合など
        if (!tabs.contains(activeTab)) {
            // Clamps the saved index into range: with 3 tabs, 7 becomes 2 and -1 becomes 0.
            int index = Math.max(0, Math.min(activeIndex, tabs.size() - 1));
            activeIndex = index;

            Tab t = tabs.get(activeIndex);
            t.activate();
            return;
        }

        activeTab.activate();
    }

    /**
     * Builds a tab with no saved state at the given position.
     */
    public final Tab createTab(int position) {
        return new Tab(tabManager, position, null, null);
    }

    /** Adjusts the padding of the tab container. */
    public final void updatePadding(int newWidth, int oldX, int newX) {
        // Pads the side the bar moved toward, reduced by any overflow past the right end. Example:
        // newWidth 1000, oldX 100, newX 200, no button, 3 tabs of 150: rightEnd 700, remainLeft
        // 100, consumeLeft 550, no overflow, left padding 100. With 5 tabs, consumeLeft is 850,
        // overflow is 150, and padding drops to 0. When oldX equals newX plus the button width,
        // padding is left unchanged.
        if (tabContainer == null) {
            return;
        }

        int addedWidth = AppSettings.instance.showNewTabButton.get() ? newTabButtonWidth : 0;
        int tabWidth = tabs.size() * TabView2.getTabWidth() + addedWidth;

        int rightEnd = newWidth - oldX - newX;

        if (oldX < newX + addedWidth) {
            int remainLeft = Math.max(0, newX + addedWidth - oldX);
            int consumeLeft = tabWidth + remainLeft;
            int paddingLeft = Math.max(0, remainLeft - Math.max(0, consumeLeft - rightEnd));
            tabContainer.setPadding(paddingLeft, 0, 0, 0);
        } else if (oldX > newX + addedWidth) {
            int remainRight = Math.max(0, oldX - newX - addedWidth);
            int consumeRight = tabWidth + remainRight;
            int paddingRight = Math.max(0, remainRight - Math.max(0, consumeRight - rightEnd));
            tabContainer.setPadding(0, 0, paddingRight, 0);
        }
    }

    /** Slides the tab views by the specified offsets */
    public final void animateTabs(int from, int hiddenOffsetX, int shownOffsetX) {
        if (scrollView == null) {
            return;
        }

        // 既存のタブをSlide移動
        for (int i = 0; i < tabs.size(); i++) {
            Tab t = tabs.get(i);
            int offsetX = (i < from) ? hiddenOffsetX : shownOffsetX;
            if (t.tabView != null) {
                ViewUtils2.slideX(t.tabView.tabView.container, offsetX, 0);
            }
            if (t.stripView != null) {
                View sv = t.stripView.view.container;
                ViewUtils2.slideX(sv, offsetX, 0);
            }
        }

        // タブ追加ボタンをSlide移動
        View nt = tabContainer.findViewById(R.id.new_tab_button);
        // The in-bar button moves only while visible, with the tabs to its left, so it uses the
        // shown offset.
        if (nt != null && nt.getVisibility() == View.VISIBLE) {
            ViewUtils2.slideX(nt, shownOffsetX, 0.0F);
        }
        View nt2 = groupBar == null ? null : groupBar.findViewById(R.id.new_tab_button);
        if (nt2 != null) {
            ViewUtils2.slideX(nt2, shownOffsetX, 0.0F);
        }
    }

    /** Computes the slide offsets for the tabs */
    public final ScrollState computeTabOffsets(boolean hideLeftGroupTabs, FrameLayout caller) {
        // Returns a default ScrollState when the bar has not been inflated, so callers must accept
        // its unset fields.
        if (this.scrollView == null) {
            return new ScrollState();
        }

        // 指定されたビュー以外の子ビューの幅を合計する
        int contentWidth = 0;
        // Skips the caller view, normally the tab being removed, so widths are measured as if it
        // were already gone.
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View child = tabContainer.getChildAt(i);
            if (caller == null || caller != child) {
                contentWidth += child.getWidth();
            }
        }

        // 最大スクロール量を求める
        int newContentWidth = contentWidth + tabContainer.getPaddingLeft();
        int maxScrollX = Math.max(0, newContentWidth + tabContainer.getPaddingRight() - scrollView.getWidth());

        // Free space left in the scroll view; it is zero once the tabs overflow the visible width.
        int remainWidth = Math.max(0, scrollView.getWidth() - contentWidth);
        int remainOffset = (remainWidth + tabContainer.getPaddingLeft() - tabContainer.getPaddingRight()) / 2;
        int remainOffset2 = remainWidth - tabContainer.getPaddingLeft();
        int remainOffset3 = (remainOffset2 + tabContainer.getPaddingRight()) / 2;

        int anim = TabView2.getTabWidth();
        int offsetX, offsetX2;
        int scrollX = 0;
        // Example with scroll width 1000, content 600, zero padding and tab width 200:
        // remainOffset is 200, so this branch gives x 100 and y -100. The other branch gives x
        // -100 and y 100, with no extra scroll.
        if (hideLeftGroupTabs) {
            offsetX = Math.min(remainOffset, anim - Math.min(remainOffset3, anim / 2));
            offsetX2 = offsetX - anim;
        } else {
            // How far the current scroll exceeds the new maximum; it is folded into the offsets
            // and returned in index so the bar can scroll back by the same amount.
            int fixedScrollX = Math.max(0, scrollView.getScrollX() - maxScrollX);
            offsetX = -Math.min(remainOffset, anim / 2) - fixedScrollX;
            offsetX2 = offsetX + anim;
            scrollX = -fixedScrollX;
        }

        ScrollState state = new ScrollState();
        state.x = offsetX;
        state.y = offsetX2;
        state.index = scrollX;
        return state;
    }

    /**
     * closeLockedTabs false skips locked tabs, and closeCurrent false spares the current tab.
     */
    public final void closeTabs(boolean closeLockedTabs, boolean animation, boolean closeCurrent) {
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            if (closeLockedTabs || !tab.locked) {
                // Computed before closing because closing changes the list size; the loop stops
                // after the last tab it examined.
                boolean lastTab = i >= tabs.size() - 1;

                if (closeCurrent || !tab.isCurrent()) {
                    tab.closeTab(animation);
                    // Re-reads the same slot after a close, so the scan does not skip the next tab
                    // once the closed one has left the list.
                    i--;
                }

                if (lastTab) {
                    break;
                }
            }
        }
    }

    /** Trims the tabs over the maximum tab count */
    public final void trimTabs(int tabMax) {
        // A maximum of zero or less means no limit.
        if (tabMax <= 0) {
            return;
        }

        // Only unlocked tabs count toward the limit; with tabMax 3 and five unlocked tabs, the
        // first two in closing order are scheduled.
        ArrayList l1 = getOrderedTabs();
        while (l1.size() > tabMax) {
            Tab removeTab = (Tab) l1.remove(0);
            if (removeTab != null) {
                // タブを閉じる場合にちょっと待つ
                ViewUtils.postDelayed(new TaskRunnable(this, 4, removeTab), 500L);
            }
        }
    }

    /** Returns the unlocked tabs in the order they are closed */
    public final ArrayList getOrderedTabs() {
        // Records each unlocked tab with its list position and orders the entries by
        // SortComparator(0); locked tabs never appear in the result.
        ArrayList newList = new ArrayList();
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            if (!tab.locked) {
                TabEntry te = new TabEntry();
                te.tab = tab;
                te.position = i;

                newList.add(te);
            }
        }
        if (newList.size() > 0) {
            Collections.sort(newList, new SortComparator(0));
        }

        ArrayList ol = new ArrayList();
        for (int i = 0; i < newList.size(); i++) {
            TabEntry te = (TabEntry) newList.get(i);
            ol.add(te.tab);
        }

        // アクティブタブは最後に閉じる
        if (activeTab != null && ol.contains(activeTab)) {
            ol.remove(activeTab);
            ol.add(activeTab);
        }

        return ol;
    }

    /**
     * colorIndex must lie within 0..5 or the array access throws.
     */
    public final int getTabColor() {
        return tabColors[colorIndex];
    }

    /** Returns the tab at the specified index */
    public final Tab getTabAt(int index) {
        // Returns null for any index outside the list instead of throwing.
        if (index >= 0 && index < tabs.size()) {
            return tabs.get(index);
        }

        return null;
    }

    /**
     * Detaches a tab from this group and its views, picks the next active index, then animates the
     * remaining tabs.
     */
    public static void unjoinTab(TabGroup tabGroup, Tab tab, boolean animation) {
        LinkedList recentTabs = tabGroup.recentTabs;

        // Taken before removal; it becomes the from index that splits hidden and shown offsets in
        // animateTabs.
        int tabIndex = tabGroup.tabs.indexOf(tab);
        if (!tabGroup.tabs.remove(tab)) {
            NavigationManager.fail("An unknown tab is being unjoined from a group");
        }
        // Removes every occurrence, because recentTabs may hold the same tab more than once.
        while (recentTabs.remove(tab)) {
            // nop
        }

        // 選択タブを設定する
        if (tab == tabGroup.activeTab) {
            // Under FOCUS_LEFT_TAB, closing the active tab at index 2 gives 1, with a floor of 0.
            // FOCUS_PREVIOUS_TAB uses the last entry left in recentTabs and falls back to the left
            // tab. Any other setting keeps activeIndex, so showActiveTab later picks whichever tab
            // slid into that slot.
            tabGroup.activeTab = null;

            // ここでの挙動は設定によって変化する
            String setting = AppSettings.instance.whenClosingCurrentTab.get();
            if ("FOCUS_LEFT_TAB".equals(setting)) {
                tabGroup.activeIndex = Math.max(0, tabGroup.activeIndex - 1);
            } else if ("FOCUS_PREVIOUS_TAB".equals(setting)) {
                // 最近使用したタブを設定する
                Tab recentTab = recentTabs.size() > 0 ? (Tab) recentTabs.getLast() : null;
                if (recentTab != null) {
                    tabGroup.activeIndex = tabGroup.tabs.indexOf(recentTab);
                } else {
                    // 最近使用したタブが無い場合は左のタブが選択される
                    tabGroup.activeIndex = Math.max(0, tabGroup.activeIndex - 1);
                }
            }
        } else {
            // アクティブタブのインデックスを更新する
            tabGroup.activeIndex = tabGroup.tabs.indexOf(tabGroup.activeTab);
        }

        // determine the positions and directions to close tabs
        boolean animating = !tabGroup.tabs.isEmpty() && animation;
        ScrollState info = tabGroup.computeTabOffsets(
                false, tab.tabView != null ? tab.tabView.tabView.container : null);

        // remove the tab views from this group
        TabView3 barItem = tab.tabView;
        if (barItem != null) {
            TabView2 view = barItem.tabView;
            // Detaches touch handling before the view is removed so the stale view dispatches no
            // more tab gestures.
            view.container.setOnTouchListener(null);
            view.removeTab(tabGroup.tabContainer, animating, info.index);
            tab.tabView = null;
        }
        if (tabGroup.pageIndicator != null) {
            tabGroup.pageIndicator.removeView(tab.pageIndicator);
        }
        if (tabGroup.groupContainer != null) {
            TabHolder binder = tab.stripView;
            if (binder != null) {
                // Marks the holder so that TabTouchListener ignores a drop that ends on this
                // detached strip view.
                binder.removed = true;
                binder.view.removeTab(tabGroup.groupContainer, false, 0);
                tab.stripView = null;
            }
            // Hides the close-group button once the last tab is gone.
            tabGroup.updateCloseButton();
        }
        if (animating) {
            tabGroup.animateTabs(tabIndex, info.x, info.y);
        }
    }

    /**
     * Discards content state for every tab, starting with the active tab, or the tab at
     * activeIndex when none is set.
     */
    public final void refreshTabs() {
        final Tab liveTab = activeTab != null ? activeTab : getTabAt(activeIndex);
        if (liveTab != null) {
            liveTab.content.discardState();
        }
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            if (tab != liveTab) {
                tab.content.discardState();
            }
        }
    }

    public final void updateCloseButton() {
        // The bar container gets the close button's width as left padding while tabs exist and 0
        // otherwise; a negative dimension keeps the current padding.
        int paddingLeft = tabs.isEmpty() ? 0 :
                AppInfo.getDimensionPixelSize(R.dimen.group_close_button_width);
        View ll = groupBar.findViewById(R.id.bar_container);
        ll.setPadding(paddingLeft < 0 ? ll.getPaddingLeft() : paddingLeft, ll.getPaddingTop(),
                ll.getPaddingRight(), ll.getPaddingBottom());

        View cb = groupBar.findViewById(R.id.close_group_button);
        cb.setVisibility(tabs.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public final void inflateTabBar() {
        // Runs once; later calls return because scrollView is already set.
        if (scrollView != null) {
            return;
        }

        scrollView = (HorizontalScrollView) navigation.inflate2(R.layout.main_tab_bar);
        tabContainer = (LinearLayout) scrollView.findViewById(R.id.tab_container);

        // The button is tinted with this group's color and handles taps through ClickAction.
        final FilteredImageView btn = (FilteredImageView) tabContainer.findViewById(R.id.new_tab_button);
        btn.setDefaultColorFilter(tabColors[colorIndex]);
        btn.setOnClickListener(new ClickAction(1, this));

        pageIndicator = new LinearLayout(AppInfo.appContext);
        pageIndicator.setBackgroundResource(R.drawable.plate_pageindicator);
        pageIndicator.setGravity(Gravity.CENTER_VERTICAL);

        // Adds each tab's bar view and page-indicator view in list order.
        for (int i = 0; i < tabs.size(); i++) {
            Tab tab = tabs.get(i);
            tab.addViews(tabContainer, pageIndicator, i, false);
        }

        // register the task and apply it once now
        PreferencesBackup preferences = PreferencesHolder.preferences;
        // Kept in the preferences' pendingCallbacks and also run immediately, so the button
        // reflects the current settings as soon as the bar exists.
        TabUiTask task = new TabUiTask(2, btn);
        preferences.pendingCallbacks.add(task);
        task.run();
    }

    /**
     * The checkbox is handed to the confirm listener so the yes handler can read whether locked
     * tabs should close too.
     */
    public final void showCloseGroupDialog(boolean action, TabUiTask callback) {
        View content = navigation.inflate2(R.layout.group_close_dialog);
        final CheckBox closeLockedCheck = (CheckBox) content.findViewById(R.id.close_locked_check);

        AlertDialogBuilder dialog = new AlertDialogBuilder(navigation.getTopPage());
        dialog.setTitle(android.R.string.dialog_alert_title);
        ((AlertDialogParams) dialog.params).view = content;
        dialog.setPositiveButton(android.R.string.yes, new CheckBoxConfirmListener(this,
                closeLockedCheck, action, callback));
        dialog.setNegativeButton(android.R.string.no, new ResetClickListener(1));
        dialog.show();
    }
}
