/*
 * Shows every tab group as a bar holding its tab strip. The bars are built in onCreate from the
 * shared TabManager groups and torn down again in onDestroy, so the long-lived TabGroup and Tab
 * objects keep no references to this activity's views. Landscape phones get a scrollable layout
 * with a delayed GroupUpdater. onPause dismisses any open popup and shows the current group's
 * active tab.
 */
package com.seldetra.ralneno.tab;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import app.browser2.AppSettings;
import app.browser2.BaseActivity;

import com.seldetra.ralneno.FilteredImageView;

import jp.co.garlerio.android.ralneno.R;

import app.util.AppInfo;
import app.util.AppUtils;

public class GroupActivity extends BaseActivity {
    public ScrollView scrollView;
    public GroupUpdater scrollRunnable;
    public long lastTouchTime;
    public float touchSlop;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the main activity must be started first, this screen closes before any view is
        // built.
        if (appState.startMainIfMissing()) {
            finish();
            return;
        }

        if (!AppUtils.isAndroid10OrLater()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        // Only a landscape phone uses the scrollable layout; tablets and portrait screens use the
        // fixed one.
        boolean scrollable = AppInfo.isLandscape() && !AppInfo.isTablet();
        setContentView(scrollable ? R.layout.group_activity_scrollable : R.layout.group_activity);

        if (AppUtils.isAndroid15OrLater()) {
            AppUtils.applyWindowTheme(this);
        }

        getContentView().setOnClickListener(new ClickAction(0, this));
        scrollView = (ScrollView) findViewById(R.id.scrollview);

        for (TabGroup group : TabManager.instance.groups) {
            group.inflateTabBar();

            FrameLayout groupBar = group.groupBar = (FrameLayout) TabGroup.navigation.inflate2(R.layout.group_bar_frame);

            View colorFrame = groupBar.findViewById(R.id.group_color_frame);
            colorFrame.setBackgroundResource(group.getTabColor());

            // This local HorizontalScrollView hides the scrollView field only inside the loop; the
            // field set above is the one used after it.
            HorizontalScrollView scrollView = (HorizontalScrollView) groupBar.findViewById(R.id.group_scroll);
            group.dragState = new TabScroller(scrollView);

            group.groupContainer = (LinearLayout) groupBar.findViewById(R.id.tab_container);

            FilteredImageView img = (FilteredImageView) groupBar.findViewById(R.id.close_group_button);
            // colorIndex picks matching entries from tabColors and tabBackgroundColors, so both
            // buttons share the group's color.
            int colorIndex = group.colorIndex;
            img.setDefaultColorFilter(TabGroup.tabColors[colorIndex]);
            group.updateCloseButton();
            img.setOnClickListener(new TabButtonListener(group, img, 0));

            img = (FilteredImageView) groupBar.findViewById(R.id.new_tab_button);
            img.setDefaultColorFilter(TabGroup.tabColors[colorIndex]);
            img.setBackgroundResource(TabGroup.tabBackgroundColors[colorIndex]);
            img.setOnClickListener(new TabButtonListener(group, this, 1));

            LinearLayout container = (LinearLayout) findViewById(R.id.group_layout);
            // Inserting at index 0 puts each new bar above the previous ones, so groups A, B, C
            // display as C, B, A from the top. The bar height is the group bar delta plus either
            // the title-tab height or the thumbnail height, depending on the titleTypeTab setting.
            container.addView(groupBar, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    AppInfo.getDimensionPixelSize(R.dimen.group_bar_height_delta) +
                            AppInfo.getDimensionPixelSize(AppSettings.instance.titleTypeTab.get()
                                    ? R.dimen.title_type_tab_height : R.dimen.thumbnail_height_for_tab)));

            int index = 0;
            for (Tab tab : group.tabs) {
                // Indexes count from 0 in group.tabs order, so each strip matches its tab's
                // position.
                tab.attachViews(group.groupContainer, index++);
            }

            groupBar.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollToTabListener(group));
        }

        if (scrollable) {
            // scrollView here is the vertical ScrollView field; the first updater runs once after
            // 400 ms, while the second is only stored in scrollRunnable.
            scrollView.postDelayed(new GroupUpdater(this, 0), 400);
            scrollRunnable = new GroupUpdater(this, 1);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        for (TabGroup group : TabManager.instance.groups) {
            LinearLayout container = group.groupContainer;
            if (container != null) {
                for (Tab tab : group.tabs) {
                    TabHolder strip = tab.stripView;
                    if (strip != null) {
                        // The strip is marked removed before its view is removed.
                        strip.removed = true;
                        strip.view.removeTab(container, false, 0);
                        // Clearing stripView stops later work, such as the thumbnail update in
                        // TabUpdateRunnable, which checks stripView for null, from touching a
                        // strip that has been removed.
                        tab.stripView = null;
                    }
                }
                // The shared groups outlive this activity, so their container and bar references
                // are dropped here.
                group.groupContainer = null;
            }
            group.groupBar = null;
            TabScroller scroller = group.dragState;
            if (scroller != null) {
                View view = scroller.scrollView;
                if (view != null) {
                    // Removing the pending scroll runnable and clearing autoScrolling stops an
                    // auto-scroll from running after the views are gone.
                    view.removeCallbacks(scroller.scrollRunnable);
                    scroller.autoScrolling = false;
                }
                group.dragState = null;
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        TabManager manager = TabManager.instance;
        // An open popup is dismissed and the close highlight turned off; popupShown is reset even
        // when popup is null.
        if (manager.popupShown) {
            TabManager.setDropCloseHighlight(false);
            PopupWindow popup = manager.popup;
            if (popup != null) popup.dismiss();
            manager.popupShown = false;
        }
        TabGroup group = manager.currentGroup;
        if (group != null) {
            group.showActiveTab();
        }
    }
}
