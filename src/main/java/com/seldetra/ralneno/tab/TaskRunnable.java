/*
 * Each instance carries a type, a target and an argument; run casts target and argument to
 * whatever the chosen case expects. The tasks include creating the tab for a new-window request,
 * opening a tab from saved parameters, saving a page element to the element database, closing or
 * unloading tabs, trimming the data directory, applying a user agent, answering a
 * client-certificate request, and applying a thumbnail. Other classes create it with a fixed type:
 * ClientCertAliasCallback uses 8 and ImageLoadRequest uses 3, and case 2 posts a type-1 instance
 * through ViewUtils.post.
 */
package com.seldetra.ralneno.tab;

import android.graphics.Bitmap;
import android.os.Message;
import android.security.KeyChain;
import android.security.KeyChainException;
import android.text.TextUtils;
import android.webkit.ClientCertRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.regex.Pattern;

import app.bookmark.MultiTask;
import app.browser.LinkTarget;
import app.browser2.AppSettings;
import app.minetra.ElementDatabase;
import app.minetra.ElementDatabaseHolder;
import app.minetra.ElementSaveTask;
import app.legacy.ObjectHolder;
import app.util.AppInfo;
import app.util.AppUtils;
import app.util.ViewUtils;

// Runs one of several tab-related tasks; the type picks the task.
public final class TaskRunnable implements Runnable {
    /**
     * Values 0 to 8 select a task; any other value applies a thumbnail.
     */
    public final int type;
    /**
     * The runtime types of target and argument must match the type, or the casts in run throw
     * ClassCastException.
     */
    public final Object target;
    public final Object argument;

    public TaskRunnable(Object target, int type, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int type = this.type;
        // Stays null unless case 3 decodes a stored bitmap.
        Bitmap bitmap = null;
        // Always 0, so the ResizeEventRunnable built in case 6 takes its destroy-view branch.
        int i = 0;
        Object obj = this.argument;
        Object obj2 = this.target;
        switch (type) {
            case 0:
                // Hands the WebView of a newly created tab to a window creation request
                WebTab openerTab = ((CustomWebChromeClient) obj2).tab;

                boolean hasPendingPrompt;
                PermissionTask pendingPrompt = openerTab.listener;
                // A pending prompt task is removed from the view first; whether one existed
                // decides below if the opener is paused or the new tab activated.
                if (pendingPrompt != null) {
                    openerTab.holder.removeCallbacks(pendingPrompt);
                    openerTab.listener = null;
                    hasPendingPrompt = true;
                } else {
                    hasPendingPrompt = false;
                }
                TabController tabController = openerTab.owner;
                Message message = (Message) obj;
                // The new tab is a child of the opener's Tab, and its WebView is created before
                // being placed in the transport.
                Tab newTab = ((Tab) tabController.owner).createChildTab(null);
                WebTab tabData = newTab.content;
                tabData.createWebView();
                WebView.WebViewTransport webViewTransport = (WebView.WebViewTransport) message.obj;
                TabWebView webView = tabData.holder.webView;
                webViewTransport.setWebView(webView);
                // Delivers the filled transport back to the handler that owns the Message.
                message.sendToTarget();
                if (hasPendingPrompt) {
                    WebTab.pauseTab(openerTab);
                    return;
                } else {
                    newTab.activate();
                    return;
                }
            case 1:
                // The target is the type-2 TaskRunnable that posted this one, and its argument
                // must hold the TabGroup.
                TabGroup tabGroup = (TabGroup) ((TaskRunnable) obj2).argument;
                TabCreateParams params = (TabCreateParams) obj;
                String str = params.guid;
                String str2 = params.url;
                int i2 = params.themeColor;
                String str3 = params.userAgent;
                boolean z2 = params.userAgentSilent;
                tabGroup.getClass();
                // The tab is created at activeIndex + 1, right after the active tab, and then
                // activated.
                Tab tab = new Tab(tabGroup.tabManager, tabGroup.activeIndex + 1, str, str2, i2, str3, z2, null, null);
                tab.activate();
                return;
            case 2:
                ObjectHolder objectHolder = (ObjectHolder) obj2;
                ObjectHolder.loadList(objectHolder);
                LinkedList linkedList = (LinkedList) objectHolder.secondary;
                // removeLast takes the last entry; the list must be non-empty after loadList, or
                // it throws NoSuchElementException.
                TabCreateParams pendingUrl = (TabCreateParams) linkedList.removeLast();
                ViewUtils.post(new TaskRunnable(this, 1, pendingUrl));
                return;
            case 3:
                ImageLoadRequest imageLoadRequest = (ImageLoadRequest) obj2;
                File bitmapFile = imageLoadRequest.bitmapFile;
                File cacheFile = imageLoadRequest.cacheFile;
                String url = imageLoadRequest.url;

                // Only http and https URLs are saved; an empty URL or any other scheme returns at
                // once.
                boolean notHttpUrl = TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"));

                if (notHttpUrl) {
                    return;
                }

                TabHistory dependencies = (TabHistory) obj;
                Bitmap bitmap2 = imageLoadRequest.bitmap;
                // When no history came with the result, it is read from cacheFile if that exists;
                // otherwise dependencies stays null.
                if (dependencies == null && cacheFile.exists()) {
                        dependencies = TabHistory.load(cacheFile);
                }
                // When no bitmap was passed, bitmapFile is read; content that is not a byte array
                // leaves the bitmap null.
                if (bitmap2 == null && bitmapFile.exists()) {
                    Object deserialized = AppUtils.readObjectFromFile(bitmapFile);
                    if (deserialized instanceof byte[]) {
                        bitmap = AppUtils.decodeBitmap((byte[]) deserialized);
                    }
                    bitmap2 = bitmap;
                }
                String[] columns = ElementDatabase.elementColumns;
                ElementDatabase instance = ElementDatabaseHolder.instance;
                String title2 = imageLoadRequest.title;
                Integer size3 = imageLoadRequest.size;
                String mimeType2 = imageLoadRequest.mimeType;
                Boolean isFinal = imageLoadRequest.isFinal;

                Long currentTime = System.currentTimeMillis();
                // The element is stamped with the current time and submitted through the
                // database's cache.
                instance.cache.submit(new ElementSaveTask(instance, title2, url, size3, mimeType2, isFinal, currentTime, bitmap2, dependencies));
                return;
            case 4:
                Tab tab2 = (Tab) obj;
                // Closes the tab only when it is not its group's active tab.
                if (tab2 != ((TabGroup) obj2).activeTab) {
                    tab2.close();
                    return;
                }
                return;
            case 5:
                // Deletes every file in the data directory that is not in the given set
                File[] listFiles = ((TabManager) obj2).dataDir.listFiles();
                // listFiles returns null when the directory is missing or unreadable; the empty
                // array then makes the loop do nothing.
                if (listFiles == null) {
                    listFiles = new File[0];
                }
                for (File file : listFiles) {
                    boolean remove = ((HashSet) obj).remove(file);
                    if (!remove) {
                        AppUtils.deleteArchiveFile(file, null);
                    }
                }
                return;
            case 6:
                // Moves the tab to the end of the recent list and unloads the oldest tabs over the limit
                TabController tabController2 = (TabController) obj2;
                ((TabManager) tabController2.owner).recentTabs.remove((Tab) obj);
                TabManager tabManager = (TabManager) tabController2.owner;
                tabManager.recentTabs.add((Tab) obj);
                // Unless the touched tab is the active one, the active tab is moved behind it so
                // it stays last and is unloaded last. For example, with [A, B, C] and C active,
                // touching A gives [B, C, A] and then [B, A, C].
                if ((this.argument != tabManager.getActiveTab()) && tabManager.recentTabs.remove(tabManager.getActiveTab())) {
                    tabManager.recentTabs.add(tabManager.getActiveTab());
                }
                if (tabManager.maxTabs > 0) {
                    // With maxTabs 2 and [B, A, C], B is polled from the head and unloaded,
                    // leaving [A, C].
                    while (tabManager.recentTabs.size() > tabManager.maxTabs) {
                        Tab tab3 = (Tab) tabManager.recentTabs.poll();
                        WebTab webTab = tab3.content;
                        // State is saved first, with a type-0 ResizeEventRunnable whose run
                        // destroys the old view. Then the content is replaced by a WebTab rebuilt
                        // from the stored url, pageTitle and savedScrollY, and the tab view
                        // switches to its unloaded look.
                        webTab.saveState(AppSettings.instance.offlineTab.get(), new ResizeEventRunnable(webTab, i));
                        WebTab webTab2 = tab3.content;
                        tab3.content = new WebTab(webTab2.owner, webTab2.url, webTab2.pageTitle, webTab2.savedScrollY, webTab2);
                        TabView3 tabView3 = tab3.tabView;
                        if (tabView3 != null) {
                            tabView3.tabView.setDividerVisible(true);
                            tab3.tabView.setProgressVisible(false);
                            TabView3 tabView32 = tab3.tabView;
                            boolean z3 = tab3.locked;
                            tabView32.tabView.setStatusIcon(z3, false);
                        }
                    }
                    return;
                }
                return;
            case 7:
                LinkTarget linkTarget = (LinkTarget) obj;
                WebTab tabContent = (WebTab) obj2;
                // The link target is applied to the tab only when openUrl returns false for its
                // URL. It is then kept as pendingEntry, which saveState reads for the USER_AGENT
                // fields.
                if (!linkTarget.openUrl(tabContent.url)) {
                    tabContent.pendingEntry = linkTarget;
                    TabView tabView = tabContent.holder;
                    if (tabView != null) {
                        WebSettings settings = tabView.webView.getSettings();
                        // A non-persistent user agent first posts a MultiTask with its display
                        // label; a null userAgent leaves the settings unchanged.
                        if (linkTarget.userAgent != null) {
                            if (!linkTarget.persistent) {
                                String displayLabel = linkTarget.getDisplayLabel();
                                Pattern pattern = AppInfo.VERSION_SUFFIX_PATTERN;
                                Runnable multiTask = new MultiTask(displayLabel, false, 3);
                                ViewUtils.post(multiTask);
                            }
                            settings.setUserAgentString(linkTarget.userAgent);
                        }
                        // discardState runs whenever a view exists, whether or not the user agent
                        // changed.
                        tabContent.discardState();
                        return;
                    }
                    return;
                }
                return;
            case 8:
                ClientCertRequest clientCertRequest = ((ClientCertAliasCallback) obj2).clientCertRequest;
                String str4 = (String) obj;
                try {
                    // KeyChain.getPrivateKey and getCertificateChain block and must not run on the
                    // main thread. An interruption or a KeyChain failure ignores the request
                    // instead of proceeding.
                    PrivateKey privateKey = KeyChain.getPrivateKey(AppInfo.appContext, str4);
                    PrivateKey privateKey2 = privateKey;
                    X509Certificate[] certificateChain = KeyChain.getCertificateChain(AppInfo.appContext, str4);
                    X509Certificate[] certificateChain2 = certificateChain;
                    clientCertRequest.proceed(privateKey2, certificateChain2);
                    return;
                } catch (InterruptedException | KeyChainException unused) {
                    clientCertRequest.ignore();
                    return;
                }
            default:
                // Resumes the tab first. Then, for a non-null bitmap, it cancels any pending
                // TabActionRunnable and sets the thumbnail on whichever of the tab view and strip
                // view exist.
                WebTab webTab3 = ((TabWebViewClient) obj2).tab;
                webTab3.scheduleResume();
                // A null bitmap only schedules the resume.
                Bitmap bitmap3 = (Bitmap) obj;
                if (bitmap3 != null) {
                    Tab tab4 = (Tab) webTab3.owner.owner;
                    TabActionRunnable tabActionRunnable = tab4.dataHolder;
                    if (tabActionRunnable != null) {
                        Tab.navigationManager.handler.removeCallbacks(tabActionRunnable);
                        tab4.dataHolder = null;
                    }
                    TabView3 tabView32 = tab4.tabView;
                    if (tabView32 != null) {
                        tabView32.tabView.setThumbnail(bitmap3, tabView32.tab.isNewTabPage());
                    }
                    TabHolder tabViewBinder = tab4.stripView;
                    if (tabViewBinder != null) {
                        tabViewBinder.view.setThumbnail(bitmap3, tabViewBinder.tab.isNewTabPage());
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
