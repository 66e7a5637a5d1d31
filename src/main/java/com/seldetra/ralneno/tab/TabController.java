/*
 * Carries out tab and tab-group operations for the object it is built with, and each method casts
 * owner to the type it needs. reload, resolveUrl, updateTabState and showLinkMenu need a Tab,
 * selectTab and addTab a TabGroup, and removeCustomView a WebTab; the wrong owner throws
 * ClassCastException. selectTab records the choice in the group and TabManager, then, when a main
 * activity exists, brings the tab strip, toolbar, progress, page indicator and floating buttons in
 * line. addTab inserts a tab, possibly moved from another group, then selects or refreshes it and
 * enforces the per-group tab limit.
 */
package com.seldetra.ralneno.tab;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import app.alert.AlertDialogParams;
import app.async.AsyncTask2;
import app.browser2.AppSettings;
import app.browser2.NavigationManager;
import app.thumbnail.ThumbnailCache;
import app.chrome.AddressProgress;
import app.chrome.ChromeLayout;
import app.chrome.FloatingBar;
import app.chrome.ParameterMap;
import app.chrome.ToggleAction;
import app.chrome.TopBar;
import com.seldetra.ralneno.main.MainActivity;
import app.dialog.AlertDialogBuilder;
import tabhost.BrowsingTabHost;
import js.JsBridge;
import js.JsBridgeConfig;
import js.JsCallTask;
import app.dialog.CallbackHolder;
import app.autofill.CallableTask;
import app.autofill.DispatchTask;
import app.actionable.ViewInflater;
import app.util.AppInfo;
import app.util.ViewUtils;
import app.util.WorkerExecutor;

import java.util.LinkedList;

import jp.co.garlerio.android.ralneno.R;

public final class TabController {

    public final Object owner;

    public TabController(Object owner) {
        this.owner = owner;
    }

    public void reload() {
        Tab tab = (Tab) owner;
        tab.close();
    }

    /**
     * Only URLs beginning with JsBridgeConfig.bridgeToken go to the JS bridge, as a JsCallTask on
     * the worker executor, and the returned AsyncTask2 is that task. A null or other URL returns
     * null.
     */
    public AsyncTask2 resolveUrl(String url) {
        JsBridgeConfig bridge = JsBridge.registry;
        Tab tab = (Tab) owner;
        if (url != null && url.startsWith(JsBridgeConfig.bridgeToken)) {
            return WorkerExecutor.executor.runAsync(new JsCallTask(0, bridge, tab, url));
        }
        return null;
    }

    public void selectTab(Tab tab) {
        TabGroup group = (TabGroup) owner;
        group.activeTab = tab;
        // indexOf yields -1 if the tab is not in this group's list.
        group.activeIndex = group.tabs.indexOf(tab);
        group.recentTabs.add(tab);
        group.inflateTabBar();

        TabController ctlr = group.owner;
        View actualView = group.scrollView;
        LinearLayout pageIndicator = group.pageIndicator;
        TabManager manager = (TabManager) ctlr.owner;
        if (manager.currentGroup != group) {
            manager.currentGroup = group;
        }
        BrowsingTabHost tabState = manager.tabState;
        // Up to here only model state changes. The view work below is skipped when there is no
        // main activity, but the tab bar centering at the end always runs.
        if (NavigationManager.INSTANCE.mainActivity != null) {
            ChromeLayout stage = ((MainActivity) tabState.activity).browserLayout;
            ParameterMap bottomBar = stage.bottomBar;
            AddressProgress progress = stage.addressProgress;
            TopBar toolbar = stage.topBar;
            // The toolbar, progress and new-tab checks use TabManager's active tab, not the tab
            // argument.
            Tab current = TabManager.instance.getActiveTab();
            // The new-tab page is laid over the contents only while such a tab is shown.
            stage.aboutBlank.setVisible(current.isNewTabPage());
            ViewGroup container = bottomBar.container;
            View shownView = bottomBar.tabBarView;
            // If the group's strip is already shown, it is only laid out again. Otherwise it
            // replaces the shown strip at tabBarIndex. The parent check avoids adding a view that
            // already has a parent, which Android rejects.
            if (actualView != shownView) {
                if (shownView != null)
                    container.removeView(shownView);
                bottomBar.tabBarView = actualView;
                if (actualView.getParent() == null)
                    container.addView(actualView, bottomBar.tabBarIndex, ViewUtils.weightParams());
            }
            bottomBar.applyLayout();
            toolbar.updateTitleAndUrl(current);
            toolbar.updateReloadButton();
            stage.update();
            // The top bar stays pinned open while the new-tab page is shown.
            toolbar.pinned = current.isNewTabPage();
            toolbar.updateParent();
            // An idle tab hides the progress bar without animation. A loading tab shows its
            // progress and whether it is suspended.
            if (!current.content.isLoading()) {
                progress.hide(false);
            } else {
                WebTab content = current.content;
                progress.show(content.progress, content.suspended);
            }
            LinearLayout shownBar = bottomBar.pageIndicator;
            // The page indicator is swapped like the strip, but it goes at the end of
            // stage.container and starts hidden.
            if (shownBar != pageIndicator) {
                if (shownBar != null)
                    stage.container.removeView(shownBar);
                bottomBar.pageIndicator = pageIndicator;
                if (pageIndicator != null) {
                    stage.container.addView(pageIndicator, -1, ViewUtils.createLayoutParams(81));
                    bottomBar.pageIndicator.setVisibility(View.GONE);
                }
            }
            FloatingBar overlays = stage.thumbnails;
            // sameView tells the buttons whether the strip changed: a new group's strip re-tints
            // them. anchorView is updated afterwards, so the next selection compares against this
            // one.
            boolean sameView = actualView == overlays.anchorView;
            bottomBar.refresh(sameView);
            ToggleAction update = new ToggleAction(sameView);
            FloatingBar.applyAll(overlays.tbItems, update);
            FloatingBar.applyAll(overlays.fsItems, update);
            FloatingBar.applyAll(overlays.fsAltItems, update);
            overlays.anchorView = actualView;
            // Any popup card is removed on each selection.
            CardView popupCard = stage.cardView;
            if (popupCard != null) {
                stage.container.removeView(popupCard);
                stage.cardView = null;
            }
        }
        ViewInflater.SCROLL_TAB_BAR_CENTERING_ACTIVE.execute();
    }

    public void addTab(Tab tab, int index, TabGroup src) {
        TabGroup group = (TabGroup) owner;
        TabController ctlr = group.owner;
        LinkedList tabs = group.tabs;
        boolean select = tab.isCurrent();
        // select starts as whether the tab is current. Moving the tab in from a different group
        // means it is never selected.
        if (src != null) {
            TabGroup.unjoinTab(src, tab, false);
            if (group != src)
                select = false;
        }
        // Out-of-range indices append: index 10 into 3 tabs becomes 3.
        index = Math.min(index, tabs.size());
        // Offsets are computed before the insert, so the existing tabs animate from their current
        // layout. An empty group has nothing to animate.
        if (!tabs.isEmpty()) {
            ScrollState state = group.computeTabOffsets(true, null);
            group.animateTabs(index, state.x, state.y);
        }
        // タブ追加
        tabs.add(index, tab);
        LinearLayout tabContainer = group.tabContainer;
        // Views are added only where the group's containers have been built.
        if (tabContainer != null)
            tab.addViews(tabContainer, group.pageIndicator, index, true);
        LinearLayout groupContainer = group.groupContainer;
        if (groupContainer != null) {
            tab.attachViews(groupContainer, index);
            group.updateCloseButton();
        }
        BrowsingTabHost tabState = ((TabManager) ctlr.owner).tabState;
        if (NavigationManager.INSTANCE.mainActivity != null) {
            ChromeLayout stage = ((MainActivity) tabState.activity).browserLayout;
            // Only a new tab (src null) triggers refresh(true) of the bottom bar. The layout is
            // reapplied either way.
            if (src == null) {
                stage.bottomBar.refresh(true);
            }
            stage.bottomBar.applyLayout();
        }
        if (select) {
            selectTab(tab);
        } else {
            // When the tab is not selected and was moved in, the current group shows its active
            // tab again. In either case the added tab updates its content visibility and its tab
            // color.
            TabGroup currentGroup;
            if (src != null && (currentGroup = ((TabManager) ctlr.owner).currentGroup) != null)
                currentGroup.showActiveTab();
            WebTab content = tab.content;
            if (content != null)
                content.updateVisibility();
            TabView3 tabView = tab.tabView;
            if (tabView != null)
                tabView.tabView.updateLayout(((TabGroup) tabView.tab.tabModel.owner).getTabColor());
        }
        // A limit of 0 or below turns the check off. With limit 10 and 11 tabs, a group already
        // marked dirty is trimmed to 10. Otherwise, if the restriction was confirmed in settings,
        // the group is trimmed. Otherwise ready is set, which skips this block while a
        // non-cancelable dialog asks; its OK button trims to the limit.
        if (!group.ready) {
            int limit = TabManager.instance.tabLimit;
            if (limit > 0 && group.getOrderedTabs().size() > limit) {
                if (group.dirty) {
                    group.trimTabs(limit);
                } else if (group.dirty = AppSettings.instance.tabNumberPerGroupRestrictionConfirmed.get()) {
                    group.trimTabs(limit);
                } else {
                    group.ready = true;
                    AlertDialogBuilder builder = new AlertDialogBuilder(TabGroup.navigation.getTopPage());
                    builder.setTitle(android.R.string.dialog_alert_title);
                    String msg = String.format(
                            AppInfo.appContext.getString(R.string.tab_limit_dialog_msg), limit);
                    AlertDialogParams params = (AlertDialogParams) builder.params;
                    params.message = msg;
                    params.onDismissListener = new DismissResetListener(group);
                    params.cancelable = false;
                    builder.setNeutralButton(R.string.dont_limit_the_number_of_tabs, new ResetClickListener(0));
                    builder.setPositiveButton(android.R.string.ok, new TabLimitDialogListener(limit, group));
                    builder.show();
                }
            }
        }
    }

    /**
     * With includeThumb, the thumbnail for the content URL is looked up on ThumbnailCache's
     * executor, and the result goes to TabImageCallback mode 3. The status icon and the divider
     * update only if the tab has a view.
     */
    public void updateTabState(boolean includeThumb) {
        Tab tab = (Tab) owner;
        if (includeThumb) {
            ThumbnailCache service = ThumbnailCache.instance;
            String url = tab.content.url;
            service.executor.submit(new CallableTask(service, 11, url)).then(new TabImageCallback(tab, 3));
        }
        TabView3 tabView = tab.tabView;
        if (tabView != null) {
            tabView.tabView.setStatusIcon(tab.locked, tab.content.suspended);
            tab.tabView.tabView.setDividerVisible(tab.content.isBlank());
            // Suspended tabs also refresh their thumbnail, from the stored favicon.
            if (tab.content.suspended)
                WorkerExecutor.executor.runAsync(new FaviconLoader(tab, 0)).then(new TabImageCallback(tab, 2));
        }
    }

    public void removeCustomView(View view) {
        ChromeLayout stage = ((MainActivity) ((TabManager) ((TabGroup) ((Tab) ((WebTab) owner)
                .owner.owner).tabModel.owner).owner.owner).tabState.activity).browserLayout;
        // Only the view currently in the searchLayer slot is removed, so a stale panel cannot take
        // out a newer one. Any other view is left alone.
        if (stage.searchLayer != view)
            return;
        if (stage.searchLayer != null)
            stage.contentsFrame.removeView(stage.searchLayer);
        stage.searchLayer = null;
    }

    public void showLinkMenu(String linkUrl, String imageUrl,
                      final String linkText,
                      final String filename, final String mimetypeFromUrl) {

        // The menu title is the link URL, or the tab's title or URL when there is no link. Each
        // addItem's third argument is its condition. Link items need a non-empty link URL, and
        // image items need a non-empty image URL.
        CallbackHolder menu = new CallbackHolder(Tab.navigationManager.getTopPage(), TextUtils.isEmpty(
                linkUrl) ? ((Tab) owner).getTitleOrUrl() : linkUrl);

        menu.addItem(R.string.open, new TabUpdateRunnable(this, linkUrl, 2),
                !TextUtils.isEmpty(linkUrl));
        menu.addItem(R.string.open_in_new_tab, new TabUpdateRunnable(this, linkUrl, 1),
                !TextUtils.isEmpty(linkUrl));
        menu.addItem(R.string.open_in_focused_new_tab, new TabUpdateRunnable(this, linkUrl, 0),
                !TextUtils.isEmpty(linkUrl));
        menu.addItem(R.string.share_link, new ShareActionRunnable(linkUrl, 3),
                !TextUtils.isEmpty(linkUrl));
        // Saving needs an http prefix, which also matches https.
        menu.addItem(R.string.save_link, new TabUpdateRunnable(this, linkUrl, 6),
                !TextUtils.isEmpty(linkUrl) && linkUrl.startsWith("http"));
        menu.addItem(R.string.bookmark_link, new ShareActionRunnable(linkUrl, 2),
                !TextUtils.isEmpty(linkUrl));
        menu.addItem(R.string.copy_link_url, new ShareActionRunnable(linkUrl, 1),
                !TextUtils.isEmpty(linkUrl));
        menu.addItem(R.string.copy_link_text, new ShareActionRunnable(linkText, 0),
                !TextUtils.isEmpty(linkText));
        menu.addItem(R.string.open_image_in_new_tab, new TabUpdateRunnable(this, imageUrl, 5),
                !TextUtils.isEmpty(imageUrl));
        menu.addItem(R.string.share_image, new DispatchTask(imageUrl,
                        filename, mimetypeFromUrl, 1, false),
                !TextUtils.isEmpty(imageUrl));
        menu.addItem(R.string.save_image, new TabUpdateRunnable(this, imageUrl, 4),
                !TextUtils.isEmpty(imageUrl));
        // Word pickup is offered only when imageUrl is null, not when it is merely empty.
        menu.addItem(R.string.pickup_and_search_words, new TabActionRunnable(this, 1), imageUrl == null);
        menu.show();
    }
}
