/*
 * Routes each asynchronous result to one of many UI or data updates, chosen by the kind fixed at
 * construction. The target's type depends on the kind and is cast without checks, so a mismatched
 * kind and target throws ClassCastException. Kinds 9 and 8 form a chain: kind 9 obtains a closed
 * tab's saved state and registers a kind 8 dispatcher whose target is the kind 9 dispatcher
 * itself. Kinds 2 and 3 build two different toolbars from the same button list, split by each
 * button's CB_LAYOUT_TB value. Any kind outside 0 to 15 sets a button's label.
 */
package com.seldetra.ralneno.tab;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.seldetra.ralneno.FilteredImageView;

import app.aboutblank.AboutBlankAdapter;
import app.aboutblank.AboutBlankPopup;
import app.actionable.ExtensionSpinnerAdapter;
import app.actionable.ToolbarButtonItem;
import app.async.AsyncTask2;
import app.autofill.BackgroundTask;
import app.bookmark.ItemListAdapter;
import app.browser.LinkTarget;
import app.browser.SettingsHolder;
import app.browser.ViewModeDatabase;
import app.chrome.BookmarkSaveCallback;
import app.chrome.FloatingBar;
import app.chrome.ParameterMap;
import app.chrome.ImageLoadCallback;
import app.minetra.ClosedTab;
import app.minetra.DeleteTask;
import app.minetra.ElementDatabaseHolder;
import app.minetra.FaviconCallback;
import app.minetra.ThumbnailLoader;
import android.util.Pair;
import app.extensions.CategoryRowItem;
import app.extensions.ExtensionInfo;
import app.extensions.ExtensionListAdapter;
import app.extensions.ExtensionRowItem;
import app.extensions.SlexPanelHolder;
import app.feed.FeedLoadCallback2;
import app.feed.TopicSource;
import android.util.LruCache;
import app.json.JsonArray;
import app.json.JsonObject;
import app.browser2.AppSettings;
import app.util.AppInfo;
import app.util.AppUtils;
import app.util.MainThreadCallback;
import app.util.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import jp.co.garlerio.android.ralneno.R;

// Routes an asynchronous result to the handler selected by kind.
public final class ResultDispatcher extends MainThreadCallback {
    public final int kind;
    public final Object target;

    public ResultDispatcher(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void handle(Object obj) {
        // Default spinner position for kind 15, kept at 0 unless a matching extension is found.
        int i = 0;
        final Object receiver = this.target;

        switch (this.kind) {
            case 0:
                String str = (String) obj;
                // Empty or null URLs are ignored, and so is a tab whose view holder is not
                // attached.
                if (!TextUtils.isEmpty(str)) {
                    TabView tv = ((WebTab) receiver).holder;
                    if (tv != null) {
                        tv.webView.loadUrl(str);
                        return;
                    }
                    return;
                }
                return;
            case 1:
                TabInfo tabInfo = (TabInfo) obj;
                HitTestTask hitTestTask = (HitTestTask) receiver;
                TouchGestureHandler touchGestureHandler = hitTestTask.owner;
                TouchGestureHandler gestureHandler = hitTestTask.owner;
                // The result is dropped if the touch-down event has already been cleared or no hit
                // info arrived.
                if (touchGestureHandler.downEvent != null && tabInfo != null) {
                    boolean leafThumb = AppSettings.instance.detailsEnableHoldAndGo.get();
                    int tabId = tabInfo.tabId;
                    // Types 5, 7 and 8 pass extra fields; type 9 does nothing.
                    switch (tabId) {
                        case 5:
                            // Tab id 5 passes the URL in the second slot; tab id 7 passes it in
                            // the first slot; tab id 8 passes the title first and the URL second.
                            // Every other id, 6 included, passes only the thumbnail URL.
                            TouchGestureHandler.handleTouchTarget(gestureHandler, null, tabInfo.url, tabInfo.thumbnailUrl, leafThumb, gestureHandler.downEvent, tabId);
                            return;
                        case 6:
                        default:
                            TouchGestureHandler.handleTouchTarget(gestureHandler, null, null, tabInfo.thumbnailUrl, leafThumb, gestureHandler.downEvent, tabId);
                            return;
                        case 7:
                            TouchGestureHandler.handleTouchTarget(gestureHandler, tabInfo.url, null, tabInfo.thumbnailUrl, leafThumb, gestureHandler.downEvent, tabId);
                            return;
                        case 8:
                            TouchGestureHandler.handleTouchTarget(gestureHandler, tabInfo.title, tabInfo.url, tabInfo.thumbnailUrl, leafThumb, gestureHandler.downEvent, tabId);
                            return;
                        case 9:
                            return;
                    }
                }
                return;
            case 2:
                LinkedList<ToolbarButtonItem> buttons = (LinkedList<ToolbarButtonItem>) obj;
                ParameterMap floatingBarHolder = (ParameterMap) receiver;
                ViewGroup viewGroup = floatingBarHolder.container;
                // The bar is rebuilt from scratch, so views and pairs from the previous button
                // list do not remain.
                viewGroup.removeAllViews();
                ArrayList list = floatingBarHolder.items;
                list.clear();
                boolean before = true;
                for (ToolbarButtonItem toolbarButtonItem : buttons) {
                    if (toolbarButtonItem.isTabBar()) {
                        // tabBarIndex is the count of buttons placed before the tab bar, and it is
                        // assigned only when a tab-bar item is present. Example: 3 buttons, the
                        // tab bar, then 2 buttons give tabBarIndex 3 and trailingCount 5 - 3 = 2.
                        floatingBarHolder.tabBarIndex = list.size();
                        View view = floatingBarHolder.tabBarView;
                        if (view != null) {
                            viewGroup.addView(view, ViewUtils.weightParams());
                        }
                        before = false;
                    } else {
                        JsonObject jsonObject = toolbarButtonItem.data;
                        // CB_LAYOUT_TB defaults to 1, so a button without that key appears on this
                        // bar. A value of 2 sends it to the floating bar built by kind 3 instead.
                        FrameLayout frameLayout = ViewUtils.getInt(jsonObject, "CB_LAYOUT_TB", 1) == 1 ? toolbarButtonItem.createView(false, before, null) : null;
                        if (frameLayout != null) {
                            list.add(new Pair(toolbarButtonItem, frameLayout));
                            // Each button has the fixed width ParameterMap.itemWidth and a height
                            // of -1, which is MATCH_PARENT.
                            viewGroup.addView(frameLayout, ParameterMap.itemWidth, -1);
                        }
                    }
                }
                floatingBarHolder.trailingCount = list.size() - floatingBarHolder.tabBarIndex;
                floatingBarHolder.applyLayout();
                floatingBarHolder.refresh(false);
                return;
            case 3:
                LinkedList<ToolbarButtonItem> barButtons = (LinkedList<ToolbarButtonItem>) obj;
                FloatingBar floatingBar = (FloatingBar) receiver;
                ViewGroup barContainer = floatingBar.container;
                // Every list is cleared before the rebuild, so a button that moved between layouts
                // does not linger in its old list.
                barContainer.removeAllViews();
                ArrayList tbViews = floatingBar.primaryViews;
                tbViews.clear();
                // Auto-floating fullscreen cards (fs) wait hidden in expandedViews; fixed ones (fsAlt)
                // stay shown in collapsedViews.
                ArrayList fsViews = floatingBar.expandedViews;
                fsViews.clear();
                ArrayList fsAltViews = floatingBar.collapsedViews;
                fsAltViews.clear();
                ArrayList tbItems = floatingBar.tbItems;
                tbItems.clear();
                ArrayList fsItems = floatingBar.fsItems;
                fsItems.clear();
                ArrayList fsAltItems = floatingBar.fsAltItems;
                fsAltItems.clear();
                boolean beforeTabBar = true;
                for (ToolbarButtonItem barButton : barButtons) {
                    if (barButton.isTabBar()) {
                        // Where the tab bar sits, a 1dp-high spacer with weight 1 pushes the
                        // buttons before and after it to opposite ends.
                        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(0, AppInfo.dpToPx(1), 1.0f);
                        barContainer.addView(new View(AppInfo.appContext), spacerParams);
                        beforeTabBar = false;
                    } else {
                        JsonObject config = barButton.data;
                        boolean inToolbar = ViewUtils.getInt(config, "CB_LAYOUT_TB", 1) == 2;
                        // CB_LAYOUT_FS defaults to 2, so a button without the key is a fullscreen
                        // card. A value of 1 makes it a fixed card, and any other value keeps it
                        // off fullscreen. CB_LAYOUT_TB must be 2 for the button to show in the
                        // toolbar here.
                        boolean inFullscreen = ViewUtils.getInt(config, "CB_LAYOUT_FS", 2) == 2;
                        boolean inFullscreenAlt = ViewUtils.getInt(config, "CB_LAYOUT_FS", 2) == 1;
                        // A button that matches none of the three layouts creates no view. One
                        // that matches several shares a single card across the matching lists.
                        if (inToolbar || inFullscreen || inFullscreenAlt) {
                            BackgroundTask backgroundTask = new BackgroundTask(19, this);
                            FrameLayout barLayout = barButton.createView(true, beforeTabBar, backgroundTask);
                            if (barLayout != null) {
                                CardView cardView = new CardView(AppInfo.appContext, null);
                                cardView.setPreventCornerOverlap(false);
                                cardView.addView(barLayout, -1, -1);
                                LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(FloatingBar.ITEM_SIZE, FloatingBar.ITEM_SIZE);
                                int margin = FloatingBar.PADDING;
                                cardParams.setMargins(margin, 0, margin, margin);
                                barContainer.addView(cardView, cardParams);
                                if (inToolbar) {
                                    tbViews.add(cardView);
                                    tbItems.add(barButton);
                                }
                                if (inFullscreen) {
                                    fsViews.add(cardView);
                                    fsItems.add(barButton);
                                }
                                if (inFullscreenAlt) {
                                    fsAltViews.add(cardView);
                                    fsAltItems.add(barButton);
                                }
                                // setCompact is reapplied after every card is added, so each new
                                // card takes the current compact state's visibility.
                                floatingBar.setCompact(floatingBar.compact);
                            }
                        }
                    }
                }
                return;
            case 4:
                ((BookmarkSaveCallback) receiver).tab.complete((Boolean) obj);
                return;
            case 5:
                JsonArray jsonArray = (JsonArray) obj;
                FeedLoadCallback2 feedLoadCallback2 = (FeedLoadCallback2) receiver;
                ProgressBar progressBar;
                try {
                    TopicSource topicSource = feedLoadCallback2.topicSource;
                    // The progress bar is read before rendering, so the success path hides the
                    // same bar that was current when rendering began.
                    progressBar = feedLoadCallback2.progressBar;
                    topicSource.renderEntries(feedLoadCallback2.layout, jsonArray, feedLoadCallback2.clickHandler, feedLoadCallback2.imageCache, feedLoadCallback2.tag);
                } catch (Throwable th) {
                    // If rendering throws, the bar is still hidden and set to determinate, and
                    // then the exception propagates.
                    View failedProgress = feedLoadCallback2.progressBar;
                    if (failedProgress != null) {
                        // 8 is View.GONE.
                        failedProgress.setVisibility(8);
                        feedLoadCallback2.progressBar.setIndeterminate(false);
                    }
                    throw th;
                }
                if (progressBar != null) {
                    progressBar.setVisibility(8);
                    progressBar.setIndeterminate(false);
                }
                return;
            case 6:
                ((ImageView) ((ImageLoadCallback) receiver).view).setImageDrawable((Drawable) obj);
                return;
            case 7:
                Bitmap bitmap = (Bitmap) obj;
                FaviconCallback faviconCallback = (FaviconCallback) receiver;
                if (bitmap != null) {
                    // Scales to 16dp and falls back to the original bitmap if scaling returns
                    // null. The icon is then made fully opaque with its filter cleared.
                    Bitmap scaled = AppUtils.scaleBitmapDp(bitmap, 16);
                    if (scaled != null) {
                        bitmap = scaled;
                    }
                    ImageView targetView = (FilteredImageView) faviconCallback.view;
                    String key = (String) faviconCallback.items;
                    FilteredImageView filteredImageView = (FilteredImageView) faviconCallback.view;
                    targetView.setImageBitmap(bitmap);
                    filteredImageView.setAlpha(1.0f);
                    filteredImageView.clearColorFilter();
                    // The bitmap is cached only when the key is non-empty and a cache is present.
                    // A null bitmap leaves the view untouched.
                    if (!TextUtils.isEmpty(key)) {
                        LruCache iconTarget = (LruCache) faviconCallback.target;
                        if (iconTarget != null) {
                            iconTarget.put(key, bitmap);
                            return;
                        }
                    }
                    return;
                }
                return;
            case 8:
                byte[] loadedState = (byte[]) obj;
                // The receiver is the kind 9 dispatcher, so its target is the ClosedTab. The
                // restored tab is inserted just after the active one in the current group, with a
                // fresh id, and is activated.
                TabGroup tabGroup = TabManager.instance.currentGroup;
                String newId = AppUtils.generateUuid();
                ClosedTab restored = (ClosedTab) ((ResultDispatcher) receiver).target;
                new Tab(tabGroup.tabManager, tabGroup.activeIndex + 1, newId, restored.url, restored.themeColor, restored.userAgent, restored.silentUA, restored.favicon, restored.state).activate();
                return;
            case 9:
                Bitmap thumbnail = (Bitmap) obj;
                ClosedTab closedTab = (ClosedTab) receiver;
                byte[] state = closedTab.state;
                Long id;
                // Saved state already in memory, or a closed tab with no database id, is wrapped
                // in an AsyncTask2 built from that state. Otherwise the state is loaded by a
                // ThumbnailLoader on the database cache executor.
                AsyncTask2 task = (state != null || (id = closedTab.id) == null) ? new AsyncTask2(state) : ElementDatabaseHolder.instance.cache.submit(new ThumbnailLoader(ElementDatabaseHolder.instance, id.longValue(), closedTab, 1));
                task.then(new ResultDispatcher(8, this));
                return;
            case 10:
                ArrayList installed = (ArrayList) obj;
                TabResultCallback tabResultCallback = (TabResultCallback) receiver;
                ArrayList rows = (ArrayList) tabResultCallback.extra;
                // The Installed header is added only when at least one extension came back. The
                // rows are appended to the list already held in extra, so earlier rows stay ahead
                // of them.
                if (!installed.isEmpty()) {
                    rows.add(new CategoryRowItem(R.string.extensions_installed));
                    Iterator it = installed.iterator();
                    while (it.hasNext()) {
                        rows.add(new ExtensionRowItem((ExtensionInfo) it.next()));
                    }
                }
                ExtensionListAdapter extensionListAdapter = (ExtensionListAdapter) tabResultCallback.target;
                extensionListAdapter.items = rows;
                extensionListAdapter.notifyDataSetChanged();
                return;
            case 11:
                Bitmap favicon = (Bitmap) obj;
                FaviconCallback labelCallback = (FaviconCallback) receiver;
                if (favicon != null) {
                    TextView textView = (TextView) labelCallback.target;
                    String expected = (String) labelCallback.items;
                    ImageView targetImageView = (FilteredImageView) labelCallback.view;
                    // The icon is applied only if there is no label or the label still reads the
                    // expected text. A result that arrives after the label moved to another entry
                    // is dropped.
                    if (textView == null || TextUtils.equals(textView.getText(), expected)) {
                        Bitmap scaledFavicon = AppUtils.scaleBitmapDp(favicon, 16);
                        if (scaledFavicon == null) {
                            targetImageView.setImageBitmap(favicon);
                        } else {
                            targetImageView.setImageBitmap(scaledFavicon);
                        }
                        targetImageView.clearColorFilter();
                        return;
                    }
                    return;
                }
                return;
            case 12:
                LinkTarget[] linkTargetArr = (LinkTarget[]) obj;
                ItemListAdapter itemListAdapter = (ItemListAdapter) receiver;
                itemListAdapter.items = new ArrayList();
                for (LinkTarget linkTarget : linkTargetArr) {
                    // Entries without a user agent are kept only while their package is installed.
                    if (linkTarget.userAgent == null) {
                        try {
                            if (AppInfo.appContext.getPackageManager().getApplicationInfo(linkTarget.packageName, 0) != null) {
                                itemListAdapter.items.add(linkTarget);
                                continue;
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                        Long tabIdValue = linkTarget.tabId;
                        if (tabIdValue != null) {
                            String[] columns = ViewModeDatabase.COLUMNS;
                            ViewModeDatabase database = SettingsHolder.instance;
                            database.executor.execute(new DeleteTask(database, tabIdValue.longValue(), 4));
                            linkTarget.tabId = null;
                        }
                    } else {
                        // Entries with a user agent are always kept, whether or not their package
                        // is installed.
                        itemListAdapter.items.add(linkTarget);
                    }
                }
                itemListAdapter.notifyDataSetChanged();
                return;
            case 13:
                Boolean bool = (Boolean) obj;
                AboutBlankPopup aboutBlankPopup = (AboutBlankPopup) receiver;
                // Reloads when forced or when a reload is pending. Without a list view the pending
                // flag is kept, so a later call can still reload.
                if (bool.booleanValue() || aboutBlankPopup.loaded) {
                    if (aboutBlankPopup.popupView != null) {
                        aboutBlankPopup.adapter.reload();
                        aboutBlankPopup.loaded = false;
                        return;
                    }
                    return;
                }
                return;
            case 14:
                Pair resultPair = (Pair) obj;
                AboutBlankAdapter aboutBlankAdapter = (AboutBlankAdapter) receiver;
                // The footer flag is cleared before the new data is shown. The pair's first value
                // supplies the rows and its second supplies the loader object.
                aboutBlankAdapter.hasFooter = false;
                aboutBlankAdapter.items = (ArrayList) resultPair.first;
                aboutBlankAdapter.loader = (JsonObject) resultPair.second;
                aboutBlankAdapter.notifyDataSetChanged();
                return;
            case 15:
                ArrayList extensions = (ArrayList) obj;
                ExtensionSpinnerAdapter extensionSpinnerAdapter = (ExtensionSpinnerAdapter) receiver;
                extensionSpinnerAdapter.items = extensions;
                Spinner spinner = extensionSpinnerAdapter.spinner;
                spinner.setAdapter(extensionSpinnerAdapter);
                long j = extensionSpinnerAdapter.selectedId;
                // Selects the first extension whose id equals selectedId. Example: selectedId 42
                // with ids [7, 42] selects index 1. A selectedId of 0, or no match, leaves
                // position 0.
                if (j != 0) {
                    for (int index = 0; index < extensionSpinnerAdapter.items.size(); index++) {
                        if (((ExtensionInfo) extensionSpinnerAdapter.items.get(index)).id.longValue() == j) {
                            i = index;
                            break;
                        }
                    }
                }
                spinner.setSelection(i);
                return;
            default:
                ((Button) ((SlexPanelHolder) receiver).button).setText((String) obj);
                return;
        }
    }
}
