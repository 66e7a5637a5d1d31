/*
 * Manages one browser tab's page: its URL, host and title, plus an optional view holder whose
 * WebView shows the page; holder is null whenever no view exists. createWebView builds and
 * configures that view, and destroyView detaches and tears it down, posting a save of its history
 * unless told not to. restoreOrLoad and reloadTab choose between an offline archive file, a saved
 * history bundle from the tab's state directory, and a fresh load. resumeTab runs once a page is
 * showing to refresh the browser chrome, launch per-URL lookups and inject asset scripts, while
 * saveStateThen and saveArchive write the offline archive. Asset scripts are cached in static
 * fields under the WebTab.class lock, suspended marks a tab showing its archive file, and progress
 * below 100 means a load is running.
 */
package com.seldetra.ralneno.tab;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.autofill.AutofillRegistry;
import app.autofill.AutofillStore;
import app.autofill.CallableTask;
import app.autofill.DispatchTask;
import app.browser.LinkTarget;
import app.browser.SettingsHolder;
import app.chrome.ChromeLayout;
import app.chrome.FloatingBar;
import app.chrome.TaskRunner;
import app.chrome.ToggleAction;
import app.chrome.TopBar;
import app.minetra.FaviconStore;
import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.settings.EmptyCallback;
import com.seldetra.ralneno.settings.FeedbackResultCallback;
import com.seldetra.ralneno.settings.FeedbackScriptLoader;
import com.seldetra.ralneno.settings.TextSizeSettingsFragment;
import compat.WebCompat;
import app.browser2.AppSettings;
import app.browser2.AppSettings2;
import app.browser2.NavigationManager;
import app.dialog.BackgroundQueues;
import app.extensions.ExtensionServices;
import app.extensions.UserScriptStore;
import js.JsBridgeConfig;
import app.actionable.ViewInflater;
import app.bookmark.MultiTask;
import tabhost.BrowsingTabHost;
import app.util.AppInfo;
import app.util.AppUtils;
import app.util.WorkerExecutor;
import app.util.ViewUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.garlerio.android.ralneno.R;

public final class WebTab {
    public static String lastScript;
    /**
     * Text of the video_ff.js asset, read once by sendVideoTouch while holding the WebTab.class
     * lock.
     */
    public static String videoScript;
    public static String pendingVideoScript;
    /**
     * Text of the scalable.js asset, cached by getScalableScript.
     */
    public static String scalableScript;
    /**
     * Text of the theme_color.js asset, cached by resumeTab under the WebTab.class lock.
     */
    public static String themeColorScript;
    public static final NavigationManager nav = NavigationManager.INSTANCE;
    public static final Pattern[] marketPatterns = new Pattern[]{
            Pattern.compile("^https?://market.android.com/(details\\?.+)"),
            Pattern.compile("^https?://market.android.com/(search\\?.+)"),
            Pattern.compile("^https?://play.google.com/store/apps/(details\\?.+)"),
            Pattern.compile("^https?://play.google.com/store/(search\\?.+)"),
    };
    /**
     * Must match the whole string, case-insensitively; a match makes handleExternalUrl return
     * position 3 without trying an intent.
     */
    public static final Pattern schemePattern = Pattern.compile("(?i)(?:http|https|view-source|file|content|data|about|javascript):.*");
    /**
     * Null while the tab has no view; destroyView sets it back to null, and most methods check it
     * first.
     */
    public TabView holder;
    public String title;
    public TabHistory savedState;
    public boolean initialized;
    public PermissionTask listener;
    public boolean bridgesAdded;
    public EmptyCallback pendingRequest;
    /**
     * Load progress; 100 means idle, isLoading tests for below 100, and destroyView resets it to
     * 100.
     */
    public int progress = 100;
    /**
     * Set by restoreOrLoad when the archive file is loaded instead of the live page, and cleared
     * by reloadTab.
     */
    public boolean suspended = false;
    public boolean ready = false;
    public String lastUrl = null;
    /**
     * Set when saveStateThen finds the page still loading; resumeTab then calls saveStateThen
     * again.
     */
    public boolean inWhitelist = false;
    public volatile long lastActivity = 0L;
    /**
     * saveStateThen writes no archive for URLs beginning with any of these prefixes and only posts
     * its callback.
     */
    public final String[] skipPrefixes = {
            "https://www.google.co.jp/search?",
            "https://www.google.com/search?",
            "https://www.google.com/amp/",
            "https://search.yahoo.co.jp/search?",
            "https://mobile.twitter.com/",
            "http://m.startpage.example/",
            "https://m.startpage.example/",
    };
    public final TabController owner;
    public String url;
    public String host;
    public String pageTitle;
    /**
     * In resumeTab a suspended tab passes this value to animateProgressTo as a target colour and
     * resets it to 0, so it is used only once.
     */
    public int savedScrollY;
    /**
     * Entry whose user agent applyEntry last set, or one waiting for createWebView to apply it
     * once a view exists.
     */
    public LinkTarget pendingEntry;
    public final GeolocationPrompt loader;

    /**
     * A null URL is stored as "", so later calls such as url.equals and url.startsWith do not meet
     * null; the host is derived from the same value.
     */
    public WebTab(TabController owner, String url, String pageTitle, int savedScrollY, LinkTarget entry) {
        this.owner = owner;
        if (url == null) {
            url = "";
        }
        this.url = url;
        host = AppUtils.extractHost(url);
        this.pageTitle = pageTitle != null ? pageTitle : "";
        this.savedScrollY = savedScrollY;
        pendingEntry = entry;
        loader = new GeolocationPrompt(new TabController(this));
    }

    /**
     * Carries over the other tab's pending entry, or none when other is null.
     */
    public WebTab(TabController owner, String url, String pageTitle, int savedScrollY, WebTab other) {
        this(owner, url, pageTitle, savedScrollY, other == null ? null : other.pendingEntry);
    }

    public static void sendVideoTouch(WebTab this_, MotionEvent event) {
        // Needs a view, and evaluateJs is used only from KitKat on; without both the touch is
        // dropped.
        if (this_.holder != null && AppUtils.isKitKatOrLater()) {
            synchronized (WebTab.class) {
                if (TextUtils.isEmpty(videoScript)) {
                    try {
                        videoScript = AppInfo.readAssetText("video_ff.js");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            Integer x = (int) event.getX();
            Integer y = (int) event.getY();
            // Builds a call with the touch point as integer arguments, e.g. script text S and a
            // touch at (12.7, 40.2) gives "S(12,40)"; Locale.ROOT keeps the digits ASCII.
            String script = String.format(Locale.ROOT, "%s(%d,%d)", videoScript, x, y);
            this_.holder.evaluateJs(null, script);
        }
    }

    /**
     * Runs after the tab's page is shown: refreshes chrome and thumbnails, resumes pending saves,
     * starts user-script and autofill lookups, and injects asset scripts. Current tabs keep their
     * WebView running while background tabs pause theirs.
     */
    public static void resumeTab(WebTab this_) {
        // Before Lollipop, cookies are flushed through CookieSyncManager; later versions skip
        // this.
        if (!AppUtils.isLollipopOrLater())
            CookieSyncManager.getInstance().sync();
        Tab tab = (Tab) this_.owner.owner;
        BrowsingTabHost screen = ((TabManager) ((TabGroup) tab.tabModel.owner).owner.owner).tabState;
        // The top bar, bottom bar and floating bar items are refreshed only for the current tab
        // while the main activity exists.
        if (nav.mainActivity != null && tab.isCurrent()) {
            ChromeLayout layout = ((MainActivity) screen.activity).browserLayout;
            TopBar topBar = layout.topBar;
            topBar.updateReloadButton();
            topBar.updateTitleAndUrl(tab);
            layout.bottomBar.refresh(true);
            layout.update();
            FloatingBar group = layout.thumbnails;
            ToggleAction action = new ToggleAction(true);
            FloatingBar.applyAll(group.tbItems, action);
            FloatingBar.applyAll(group.fsItems, action);
            FloatingBar.applyAll(group.fsAltItems, action);
            // tipScheduled makes this happen at most once per screen; the task is posted after 3 s
            // only if the crash counter is above zero.
            if (!screen.tipScheduled) {
                screen.tipScheduled = true;
                if (AppSettings.instance.crashCount.get() > 0) {
                    ViewUtils.postDelayed(new TaskRunner(17, screen), 3000L);
                }
            }
        }
        Tab.updateTitleViews(tab);
        TabController ownerRef = this_.owner;
        Tab tab2 = (Tab) ownerRef.owner;
        String url2 = tab2.content.url;
        TabView3 preview = tab2.tabView;
        if (preview != null) {
            preview.setProgressVisible(false);
            boolean titleTypeTab = AppSettings.instance.titleTypeTab.get();
            // Without title-type tabs, the thumbnail is cleared and refreshed at once, then again
            // after 750 ms, and any earlier pending refresh is removed first so two do not
            // overlap. Title-type tabs instead post an action after 250 ms.
            if (!titleTypeTab && !TextUtils.isEmpty(url2) && !tab2.content.suspended) {
                ImageView image = tab2.tabView.tabView.placeholderIcon;
                if (image != null) {
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    image.setImageBitmap(null);
                }
                TabUpdateRunnable previous = tab2.spareHolder;
                if (previous != null) {
                    ViewUtils.removeCallbacks(previous);
                }
                (tab2.spareHolder = new TabUpdateRunnable(ownerRef, url2, 3)).run();
                Tab.navigationManager.handler.postDelayed(tab2.spareHolder, 750L);
            } else if (titleTypeTab && !tab2.content.suspended) {
                TabActionRunnable task = tab2.dataHolder = new TabActionRunnable(ownerRef, 0);
                Tab.navigationManager.handler.postDelayed(task, 250L);
            }
        }
        // Captured before the async lookups so the callback can compare the URL it was started
        // for.
        String previousUrl = this_.url;
        // Retries an archive save that saveStateThen put off while the page was loading.
        if (!this_.suspended && this_.inWhitelist) {
            this_.saveStateThen(null);
        }

        UserScriptStore scripts = ExtensionServices.database;
        scripts.taskExecutor.submit(new CallableTask(scripts, 9, this_.url))
                .then(new TabResultCallback(this_, 0, previousUrl));
        AutofillStore autofill = AutofillRegistry.instance;
        autofill.worker.submit(new CallableTask(autofill, 1, this_.url))
                .then(new ResultDispatcher(0, this_));
        if (this_.holder != null) {
            WebSettings settings = this_.holder.webView.getSettings();
            if (settings != null) {
                String host = this_.host;
                // User-gesture playback stays required on every host except the one named here;
                // the setter is called only when the value has to change.
                boolean isRequiresUserGesture = !(host != null && TextUtils.equals(host, "store-jp.nintendo.com"));
                if (settings.getMediaPlaybackRequiresUserGesture() != isRequiresUserGesture) {
                    settings.setMediaPlaybackRequiresUserGesture(isRequiresUserGesture);
                }
            }
        }
        // Only with a non-zero top safe inset: a suspended tab animates to its stored value, while
        // a live tab runs the theme-color script and hands the result to TabScriptCallback. On any
        // exception the background goes to -1, which as an ARGB int is opaque white.
        if (AppUtils.isKitKatOrLater() && ((MainActivity) ((TabManager) ((TabGroup) ((Tab) this_.owner.owner).tabModel.owner).owner.owner).tabState.activity).safeInsetTop > 0) {
            try {
                if (this_.suspended) {
                    int savedScrollY = this_.savedScrollY;
                    if (savedScrollY != 0) {
                        this_.savedScrollY = 0;
                        this_.animateProgressTo(savedScrollY);
                    }
                } else {
                    TabView holder = this_.holder;
                    String script;
                    synchronized (WebTab.class) {
                        if (TextUtils.isEmpty(themeColorScript)) {
                            try {
                                themeColorScript = AppInfo.readAssetText("theme_color.js");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        script = themeColorScript;
                    }
                    holder.evaluateJs(new TabScriptCallback(1, this_), script);
                }
            } catch (Exception e) {
                e.printStackTrace();
                this_.animateProgressTo(-1);
            }
        }
        // With the force-zoom setting on, the scalable.js script is injected into every resumed
        // page.
        if (AppUtils.isKitKatOrLater() &&
                AppSettings.instance.forceEnableZoom.get()) {
            try {
                String script = getScalableScript();
                this_.holder.evaluateJs(null, script);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The pending request is one-shot and is cleared first; the feedback script loads only
        // when the live page is the report-a-problem URL from resources.
        if (this_.pendingRequest != null) {
            this_.pendingRequest = null;
            TabView album = this_.holder;
            String currentUrl = this_.url;
            boolean isSuspended = this_.suspended;
            if (AppUtils.isKitKatOrLater() && !isSuspended
                    && TextUtils.equals(currentUrl, AppInfo.appContext.getString(R.string.report_a_problem_url))) {
                WorkerExecutor.executor.runAsync(new FeedbackScriptLoader()).then(new FeedbackResultCallback(album));
            }
        }
        // Live pages record their favicon entry, and matching mobile video URLs are handed to
        // their LinkTarget.
        if (!this_.suspended) {
            String originalUrl = this_.holder.webView.getOriginalUrl();
            FaviconStore.instance.save(this_.pageTitle, this_.url, originalUrl, null);
            if (this_.url.contains("://m.youtube.com/")) {
                LinkTarget target = (LinkTarget) SettingsHolder.instance.getElementByPattern(this_.url).get();
                if (target != null)
                    target.openUrl(this_.url);
            }
        }
        // A tab that is not current pauses its WebView so it stops running in the background.
        if (!((Tab) this_.owner.owner).isCurrent()) {
            this_.holder.webView.onPause();
        }
        if (((Tab) this_.owner.owner).isCurrent()) {
            NavigationManager navigation = nav;
            if (!navigation.resumed) {
                TabView pi = this_.holder;
                // pauseTimers acts on all WebViews in the process, so a throwaway WebView serves
                // when the holder is missing.
                WebView wv = pi == null ? new WebView(navigation.mainActivity) : pi.webView;
                wv.pauseTimers();
            }
        }
    }

    /**
     * Stops any fling in progress before the tab loses focus, then runs the tab-bar centering
     * action.
     */
    public static void pauseTab(WebTab this_) {
        TabView holder = this_.holder;
        holder.webView.stopScrolling();
        ViewInflater.SCROLL_TAB_BAR_CENTERING_ACTIVE.execute();
    }

    /**
     * Writes the page as a web archive to a new temp file; FileRenameCallback receives that file,
     * the target URL and afterSave. Without a view or a temp file, the BackgroundQueues resource
     * is released at once.
     */
    public static void saveArchive(WebTab this_, String urlToSave, Runnable afterSave) {
        if (this_.holder == null) {
            BackgroundQueues.queues.releaseResource();
            return;
        }
        File tempFile = AppInfo.createTempFile("sa");
        if (tempFile == null) {
            BackgroundQueues.queues.releaseResource();
            return;
        }
        TabView view = this_.holder;
        String absolutePath = tempFile.getAbsolutePath();
        FileRenameCallback callback = new FileRenameCallback(this_, urlToSave, tempFile, afterSave);
        view.webView.saveWebArchive(absolutePath, false, callback);
    }

    public static void updateUrlAndPageTitle(WebTab this_, String url, String pageTitle) {
        // isDifferentUrl ignores null, colon-free and unchanged URLs, so the host is recomputed
        // only for a real change.
        boolean urlChanged = this_.isDifferentUrl(url);
        if (urlChanged) {
            this_.url = url;
            this_.host = AppUtils.extractHost(url);
        }
        if (pageTitle == null) {
            pageTitle = "";
        }
        boolean pageTitleChanged = !pageTitle.equals(this_.pageTitle);
        if (pageTitleChanged) {
            this_.pageTitle = pageTitle;
        }
        // Title views and the top bar are redrawn only when the URL or title actually changed; the
        // top bar shows the active tab.
        if (urlChanged || pageTitleChanged) {
            Tab tab = (Tab) this_.owner.owner;
            Tab.updateTitleViews(tab);
            BrowsingTabHost screen = ((TabManager) ((TabGroup) tab.tabModel.owner).owner.owner).tabState;
            if (nav.mainActivity != null && tab.isCurrent()) {
                ChromeLayout layout = ((MainActivity) screen.activity).browserLayout;
                Tab current = TabManager.instance.getActiveTab();
                layout.topBar.updateTitleAndUrl(current);
            }
        }
    }

    /**
     * Decides how a URL leaves the WebView. Position 1 means an activity was started or tried, 2
     * that nothing could handle it, and 3 that the browser should load it, with label set to a
     * fallback URL when one was given.
     */
    public static TabRecord handleExternalUrl(String urlStr) {
        TabRecord ret = new TabRecord();
        // Builds with the "_ngp" package suffix skip the store-link redirect completely.
        boolean noMarket = "_ngp".equals(AppInfo.getPackageSuffix());
        NavigationManager navigation = nav;
        if (!noMarket) {
            for (Pattern pattern : marketPatterns) {
                Matcher match = pattern.matcher(urlStr);
                if (match.find()) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://" + match.group(1)));
                        navigation.getTopPage().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://search"));
                        try {
                            navigation.getTopPage().startActivity(intent);
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                    ret.position = 1;
                    return ret;
                }
            }
        }
        if (schemePattern.matcher(urlStr).matches()) {
            ret.position = 3;
            return ret;
        }
        Intent intent;
        try {
            intent = Intent.parseUri(urlStr, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            ret.position = 2;
            return ret;
        }
        // BROWSABLE and a cleared component limit the intent, and its selector, to activities that
        // accept browsable links instead of one named component.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        if (intent.getSelector() != null) {
            intent.getSelector().addCategory(Intent.CATEGORY_BROWSABLE);
            intent.getSelector().setComponent(null);
        }
        try {
            // startActivityIfNeeded returns false when this app would be the handler, and failures
            // are ignored, so both cases fall through to the fallback steps.
            if (navigation.mainActivity.startActivityIfNeeded(intent, -1)) {
                ret.position = 1;
                return ret;
            }
        } catch (Exception e) {
        }
        String extra = intent.getStringExtra("browser_fallback_url");
        if (!TextUtils.isEmpty(extra)) {
            ret.label = extra;
            ret.position = 3;
        } else {
            String pname = intent.getPackage();
            if (pname == null) {
                ret.position = 2;
            } else {
                Intent mk = new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pname:" + pname));
                mk.addCategory(Intent.CATEGORY_BROWSABLE);
                try {
                    navigation.mainActivity.startActivity(mk);
                    ret.position = 1;
                } catch (ActivityNotFoundException ex) {
                    ret.position = 2;
                }
            }
        }
        return ret;
    }

    /**
     * JavaScript is turned off for file: URLs only; other URLs leave the setting as it is.
     */
    public static void disableScriptForFile(WebView webView, String url) {
        if (url.startsWith("file:"))
            webView.getSettings().setJavaScriptEnabled(false);
    }

    /**
     * Being static and synchronized, this locks WebTab.class just like the other script caches; it
     * returns null if the asset could not be read.
     */
    public static synchronized String getScalableScript() {
        if (TextUtils.isEmpty(scalableScript)) {
            try {
                String script = AppInfo.readAssetText("scalable.js");
                scalableScript = script;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return scalableScript;
    }

    /**
     * Despite its name this changes the view's background colour: target is an ARGB int, animated
     * over 250 ms when the WebView's scrollSpeed is positive and set at once otherwise, and
     * nothing happens when the colour already matches.
     */
    public final void animateProgressTo(int target) {
        TabView view = holder;
        if (view == null) {
            return;
        }
        if (view.webView.scrollSpeed > 0.0f) {
            int current = view.backgroundColor;
            if (current != target) {
                ValueAnimator anim = new ValueAnimator();
                anim.setIntValues(current, target);
                anim.setEvaluator(new ArgbEvaluator());
                anim.setInterpolator(new AccelerateInterpolator());
                anim.addUpdateListener(new ThumbnailAnimationListener(view));
                anim.setDuration(250L);
                anim.start();
            }
        } else {
            view.setBackgroundColor(target);
        }
    }

    public final void updateVisibility() {
        // The geolocation prompt may be shown even before a view exists, as long as the tab is
        // current.
        if (((Tab) this.owner.owner).isCurrent()) {
            loader.showIfPending();
        }
        if (this.holder == null) {
            return;
        }
        if (((Tab) this.owner.owner).isCurrent()) {
            // 0 is VISIBLE; the current tab's WebView is resumed only while the activity is
            // resumed.
            this.holder.container.setVisibility(0);
            if (nav.resumed) {
                WebView webView = this.holder.webView;
                webView.onResume();
                if (AppUtils.isKitKatOrLater()) {
                    // Restarts only audio elements carrying the marker attribute set by the pause
                    // script below, so audio the user paused stays paused.
                    this.holder.evaluateJs(null,
                            "(function() {\n  try {\n    let a = document.getElementsByTagName(\"audio\");\n    if (a && a.length > 0) {\n      for ( let i in a ) {\n        let audio = a[i];\n        let isPausedByRalneno =  audio.getAttribute( \"audio-paused-by-ralneno\");\n        if (isPausedByRalneno == \"true\") {\n          audio.removeAttribute( \"audio-paused-by-ralneno\");\n          audio.play();\n        }\n      }\n    }\n  } catch (e) {\n  }\n})();");
                }
            }
            this.holder.webView.requestFocus();
        } else {
            // 4 is INVISIBLE; a background tab's WebView is paused only once it has stopped
            // loading.
            this.holder.container.setVisibility(4);
            if (!this.isLoading()) {
                this.holder.webView.onPause();
            }
            if (AppUtils.isKitKatOrLater()) {
                // Pauses playing audio and marks each element so the script above can restart it
                // when the tab is current again.
                this.holder.evaluateJs(null,
                        "(function() {\n  try {\n    let a = document.getElementsByTagName(\"audio\");\n    if (a && a.length > 0) {\n      for ( let i in a ) {\n        let audio = a[i];\n        if (! audio.paused) {\n          audio.pause();\n          audio.setAttribute( \"audio-paused-by-ralneno\", \"true\" );\n        }\n      }\n    }\n  } catch (e) {\n  }\n})();");
            }
        }
    }

    /**
     * Sets the entry's user agent on the WebView; returns true only when it was applied. It
     * refuses a null entry, the same tabId as the current entry, or, when both tabIds are null,
     * the same user agent. Without a view or a user agent nothing changes.
     */
    public final boolean applyEntry(LinkTarget entry) {
        if (entry == null) {
            return false;
        }
        LinkTarget current = pendingEntry;
        if (current != null) {
            Long currentTabId = current.tabId;
            if (currentTabId != null && currentTabId.equals(entry.tabId)) {
                return false;
            }
        }
        if (current != null && current.tabId == null && entry.tabId == null) {
            String userAgent = entry.userAgent;
            if (userAgent != null && TextUtils.equals(userAgent, current.userAgent)) {
                return false;
            }
        }
        if (this.holder != null) {
            WebSettings settings = this.holder.webView.getSettings();
            if (entry.userAgent != null) {
                // Non-persistent entries post a MultiTask with the entry's label.
                if (!entry.persistent) {
                    String title = entry.getDisplayLabel();
                    ViewUtils.post(new MultiTask(title, false, 3));
                }
                settings.setUserAgentString(entry.userAgent);
                pendingEntry = entry;
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the view from the layout and the recent-tabs list and destroys it. flag true skips
     * every save; otherwise a suspended tab only posts CallbackRunnable(1) and a live one posts a
     * write of its history to stateDir/state. The clients are detached before destroying so no
     * callbacks arrive afterwards.
     */
    public final void destroyView(boolean flag, ImageLoadRequest bitmap) {
        if (holder == null) {
            // Without a view only CallbackRunnable(0) is posted, and only when flag is false.
            if (!flag)
                ViewUtils.post(new CallbackRunnable(0, bitmap));
            return;
        }
        FrameLayout view = holder.container;
        Tab tab = (Tab) owner.owner;
        TabManager manager = (TabManager) ((TabGroup) tab.tabModel.owner).owner.owner;
        ChromeLayout chrome = ((MainActivity) manager.tabState.activity).browserLayout;
        chrome.contentsFrame.removeView(view);
        manager.recentTabs.remove(tab);
        if (!flag) {
            if (suspended) {
                ViewUtils.post(new CallbackRunnable(1, bitmap));
            } else {
                ((Tab) owner.owner).stateDir.mkdirs();
                File file = new File(((Tab) owner.owner).stateDir, "state");
                TabWebView _this = holder.webView;
                ViewUtils.post(new DispatchTask(_this, file, bitmap, 5, false));
            }
        }
        progress = 100;
        loader.dismiss(false);
        holder.webView.setWebChromeClient(null);
        holder.webView.setWebViewClient(null);
        holder.webView.setDownloadListener(null);
        WebView webView = holder.webView;
        webView.onPause();

        // On API level 17 the internal scroller is force-finished through reflection and the view
        // is handed to TabUiTask after 1000 ms instead of destroyed here; reflection failures are
        // ignored.
        if (Build.VERSION.SDK_INT == 17) {
            TabWebView webView2 = holder.webView;
            // Stop the pending scroller before the view is destroyed.
            try {
                Field providerField = WebView.class.getDeclaredField("mProvider");
                providerField.setAccessible(true);
                Object provider = providerField.get(webView2);
                Field scrollerField = provider.getClass().getDeclaredField("mScroller");
                scrollerField.setAccessible(true);
                Object scroller = scrollerField.get(provider);
                Method method = scroller.getClass().getDeclaredMethod("forceFinished", boolean.class);
                method.invoke(scroller, Boolean.TRUE);
            } catch (Exception ex) {
            }
            TabWebView webView3 = holder.webView;
            TabUiTask task = new TabUiTask(3, webView3);
            nav.postDelayed(task, 1000L);
        } else {
            holder.webView.destroy();
        }
        // Cleared last so the steps above can still reach the view.
        holder = null;
    }

    /**
     * Posts TabStateUpdater only when no load is running.
     */
    public final void scheduleResume() {
        if (!isLoading()) {
            TabStateUpdater runnable = new TabStateUpdater(this, 0);
            ViewUtils.post(runnable);
        }
    }

    /**
     * Loads stateDir/state once and keeps it until restoreState consumes it; a missing file or one
     * without state gives false.
     */
    public final boolean hasSavedState() {
        if (savedState == null) {
            Tab tab = (Tab) owner.owner;
            savedState = TabHistory.load(new File(tab.stateDir, "state"));
        }
        TabHistory obj = savedState;
        return obj != null && obj.hasState();
    }

    /**
     * Names the archive after the SHA-1 of the URL in lowercase hex, 20 bytes giving 40
     * characters, plus ".mhtml" from KitKat on or ".webarchivexml" before. The same URL always
     * maps to the same file, so saves, restoreOrLoad and discardState all find it.
     */
    public final File getArchiveFile() {
        String url = this.url;
        File stateDir = ((Tab) owner.owner).stateDir;
        StringBuilder builder = new StringBuilder();
        String digest = null;
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(url.getBytes(), 0, url.length());
            StringBuilder hex = new StringBuilder(url.length() * 2);
            byte[] bytes = sha1.digest();
            for (int index = 0; index < bytes.length; index++) {
                hex.append(String.format("%02x", Byte.valueOf(bytes[index])));
            }
            digest = hex.toString();
        } catch (Exception ex) {
        }
        builder.append(digest);
        if (AppUtils.isKitKatOrLater()) {
            builder.append(".mhtml");
        } else {
            builder.append(".webarchivexml");
        }
        String name = builder.toString();
        return new File(stateDir, name);
    }

    public final Bitmap getFavicon() {
        Bitmap bitmap;
        if (holder == null) {
            bitmap = null;
        } else {
            bitmap = holder.webView.getFavicon();
        }
        // A zero-width or zero-height favicon counts as none.
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0)
            return bitmap;
        return null;
    }

    public final String getUserAgent() {
        // Without a view the app's default user agent is reported.
        if (holder == null) {
            return AppInfo.getUserAgent();
        } else {
            return holder.webView.getSettings().getUserAgentString();
        }
    }

    /**
     * Replaces any existing view, posting a save of its history first, and builds a fully
     * configured WebView. Afterwards the pending entry is applied, visibility is updated, and the
     * container is added to the contents frame.
     */
    public final void createWebView() {
        if (holder != null) {
            destroyView(false, null);
        }
        NavigationManager navigation = nav;
        holder = new TabView(navigation.mainActivity, new ControllerHolder(this));
        // A new view has none of the bridges yet.
        bridgesAdded = false;
        // The JavaScript bridge is added only from API level 17 on.
        if (AppUtils.isJellyBeanMr1OrLater()) {
            holder.webView.addJavascriptInterface(new SlexAPIObject(this), JsBridgeConfig.bridgeName);
        }
        holder.webView.setVerticalFadingEdgeEnabled(false);
        holder.container.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        holder.setBackgroundColor(Color.WHITE);
        holder.webView.setVerticalScrollBarEnabled(true);
        holder.webView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        WebSettings settings = holder.webView.getSettings();
        String encodingName = AppInfo.appContext.getString(R.string.encoding_default_value);
        settings.setDefaultTextEncodingName(encodingName);
        // From Android 10, force dark is allowed only when the stored value is 3, and in night
        // mode the WebView background then becomes transparent.
        if (AppUtils.isAndroid10OrLater()) {
            int value = AppSettings2.readStoredValue();
            holder.webView.setForceDarkAllowed(value == 3);
            settings.setForceDark(value == 3 ? WebSettings.FORCE_DARK_AUTO : WebSettings.FORCE_DARK_OFF);
            int nightModeFlags = AppInfo.appContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES && value == 3) {
                holder.webView.setBackgroundColor(0);
            }
        }
        if (!AppUtils.isKitKatOrLater()) {
            settings.setDefaultZoom(WebSettings.ZoomDensity.valueOf(AppSettings.instance.defaultZoom.get()));
        }
        settings.setNeedInitialFocus(false);
        AppSettings2 handler = AppSettings.instance;
        settings.setLoadWithOverviewMode(handler.loadWithOverview.get());
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(Tab.getLayoutAlgorithm(handler.autoFitPages.get()));
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(!handler.alwaysOpenInSameTab.get());
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        try {
            File dbPath = AppInfo.appContext.getDir("webview-database", Context.MODE_PRIVATE);
            settings.setDatabasePath(dbPath.getPath());
        } catch (Exception ex) {
        }
        File geolocPath = AppInfo.appContext.getDir("webview-geolocation", Context.MODE_PRIVATE);
        settings.setGeolocationDatabasePath(geolocPath.getPath());
        settings.setGeolocationEnabled(true);
        AppSettings2 formSettings = AppSettings.instance;
        boolean saveFormData = formSettings.saveFormData.get();
        // Form-data saving is applied only before Marshmallow, and password saving only below API
        // level 18.
        if (!AppUtils.isMarshmallowOrLater()) {
            settings.setSaveFormData(saveFormData);
        }
        int sdk = Build.VERSION.SDK_INT;
        if (sdk < 18) {
            try {
                boolean savePassword = formSettings.securitySavePassword.get();
                if (sdk < 18) {
                    settings.setSavePassword(savePassword);
                }
            } catch (Exception e) {
            }
        }
        AppSettings2 displaySettings = AppSettings.instance;
        TextSizeSettingsFragment.applyTextZoom(settings, displaySettings.textZoomValue.get(), displaySettings.minFontSizeValue.get());
        WebView pluginView = holder.webView;
        boolean alwaysEnablePlugins = displaySettings.detailsAlwaysEnablePlugins.get();
        WebSettings.PluginState state = alwaysEnablePlugins ? WebSettings.PluginState.ON : WebSettings.PluginState.ON_DEMAND;
        pluginView.getSettings().setPluginState(state);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        String userAgent = AppInfo.getUserAgent();
        settings.setUserAgentString(userAgent);
        if (AppUtils.isLollipopOrLater()) {
            WebCompat.apply(settings);
            TabWebView view = holder.webView;
            boolean acceptCookies = displaySettings.privacyAcceptCookies.get();
            boolean blockThirdParty = displaySettings.privacyBlockThirdPartyCookies.get();
            if (view != null && AppUtils.isLollipopOrLater()) {
                boolean enableThirdParty = false;
                // Third-party cookies are accepted only when cookies are accepted and third-party
                // blocking is off.
                if (acceptCookies && !blockThirdParty) {
                    enableThirdParty = true;
                }
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptThirdPartyCookies(view, enableThirdParty);
            }
        }
        TabView holder11 = holder;
        holder11.webView.setWebViewClient(new TabWebViewClient(this));
        TabView holder12 = holder;
        holder12.webView.setWebChromeClient(new CustomWebChromeClient(this));
        TabView holder13 = holder;
        holder13.webView.setDownloadListener(new TabDownloadListener(this));
        LinkTarget entry = pendingEntry;
        if (entry != null) {
            // Cleared before applyEntry, which would otherwise compare the entry with itself and
            // refuse it.
            pendingEntry = null;
            applyEntry(entry);
        }
        updateVisibility();
        holder.setTranslationEnabled(navigation.mainActivity.isFullscreen);
        FrameLayout view17 = holder.container;
        Tab tab = (Tab) owner.owner;
        TabController managerRef = ((TabGroup) tab.tabModel.owner).owner;
        ChromeLayout barLayout = ((MainActivity) ((TabManager) managerRef.owner).tabState.activity).browserLayout;
        // A failure to add the container is ignored, leaving the tab without a visible view.
        try {
            barLayout.contentsFrame.addView(view17, ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.fillParams());
        } catch (Exception ex1) {
        }
        if (tab.isCurrent()) {
            barLayout.aboutBlank.setVisible(tab.isNewTabPage());
        }
        ViewUtils.postDelayed(new TaskRunnable(managerRef, 6, tab), 50L);
    }

    public final boolean isDifferentUrl(String newUrl) {
        // Requires a colon, so "about:blank" counts as a URL while a bare word does not; null or
        // the current URL gives false.
        return newUrl != null && newUrl.contains(":") && !newUrl.equals(url);
    }

    public final boolean isLoading() {
        return progress < 100;
    }

    public final boolean isBlank() {
        // True when a URL is set but no view shows it yet.
        return holder == null && !TextUtils.isEmpty(url);
    }

    /**
     * Builds a fresh live view, restores the saved history or loads the URL instead; with create
     * true a restored page is reloaded as well.
     */
    public final void reloadTab(boolean create) {
        destroyView(false, null);
        suspended = false;
        createWebView();
        if (restoreState()) {
            if (create) {
                holder.webView.reload();
            }
        } else {
            loadUrl(this.url, null);
        }
    }

    public final void loadUrl(String url, String referrer) {
        // A suspended tab showing its archive is rebuilt as a live view before it loads a
        // different non-file URL.
        if (suspended && url != null && !TextUtils.equals(url, this.url)
                && !url.startsWith("file:")) {
            reloadTab(false);
            owner.updateTabState(true);
        }
        ViewUtils.post(new DispatchTask(this, url, referrer, 2));
    }

    /**
     * Reloads a live view, or rebuilds a suspended or view-less tab; afterwards the archive file
     * is deleted and lastUrl is cleared so the next saveStateThen writes again.
     */
    public final void discardState() {
        if (!isBlank() && !suspended) {
            TabView p = holder;
            if (p != null) {
                p.webView.reload();
                scheduleResume();
            }
        } else {
            reloadTab(true);
            scheduleResume();
            owner.updateTabState(false);
        }
        File archiveFile = getArchiveFile();
        archiveFile.delete();
        lastUrl = null;
    }

    /**
     * The old state file is deleted for a live tab with a view, then the view's history write is
     * posted. With abort true an archive save follows with runnable as its callback, and a live
     * tab's favicon is rewritten atomically as PNG.
     */
    public final void saveState(boolean abort, ResizeEventRunnable runnable) {
        if (!isBlank() && !suspended) {
            new File(((Tab) owner.owner).stateDir, "state").delete();
        }
        if (holder != null) {
            ((Tab) owner.owner).stateDir.mkdirs();
            if (!suspended) {
                File file = new File(((Tab) owner.owner).stateDir, "state");
                TabWebView tabView = holder.webView;
                ViewUtils.post(new DispatchTask(tabView, file, null, 5, false));
            }
            if (abort) {
                saveStateThen(runnable);
            }
            if (!isBlank() && !suspended) {
                new File(((Tab) owner.owner).stateDir, "favicon").delete();
                Bitmap bitmap = getFavicon();
                if (bitmap != null) {
                    File file = new File(((Tab) owner.owner).stateDir, "favicon");
                    byte[] buffer = AppUtils.bitmapToPngBytes(bitmap);
                    AppInfo.writeAtomically(file, buffer);
                }
            }
        }
    }

    /**
     * Requires a view; TabHistory fills the bundle that WebView.restoreState reads, and the cached
     * state is dropped so the next check rereads the file.
     */
    public final boolean restoreState() {
        if (!hasSavedState()) {
            return false;
        }
        TabHistory tabHistory = savedState;
        WebView tabWebView = holder.webView;
        Bundle bundle = new Bundle();
        tabHistory.saveState(bundle);
        tabWebView.restoreState(bundle);
        savedState = null;
        return true;
    }

    /**
     * Acts only when there is no view but a URL is set. A LinkTarget that opens the URL itself
     * makes the owner reload instead. Otherwise, with the offline-tab setting and an existing
     * archive, the archive file loads with JavaScript off and the tab becomes suspended; else the
     * history is restored or the URL is loaded.
     */
    public final void restoreOrLoad() {
        if (holder == null && isBlank()) {
            LinkTarget entry = (LinkTarget) SettingsHolder.instance.getElementByPattern(url).get();
            if (entry != null && entry.openUrl(url)) {
                owner.reload();
                return;
            }
            createWebView();
            File file;
            if (AppSettings.instance.offlineTab.get() && (file = getArchiveFile()).exists()) {
                suspended = true;
                String url2 = Uri.fromFile(file).toString();
                disableScriptForFile(holder.webView, url2);
                holder.webView.loadUrl(url2);
            } else {
                disableScriptForFile(holder.webView, url);
                applyEntry(entry);
                if (!restoreState()) {
                    loadUrl(url, null);
                }
            }
            scheduleResume();
            owner.updateTabState(false);
        }
    }

    /**
     * Skips the archive for a missing view, a suspended tab, an unchanged, file:, content: or
     * empty URL, or any listed prefix, posting runnable anyway so callers always continue. While
     * loading it sets inWhitelist for resumeTab to retry; otherwise it refreshes BackgroundQueues
     * and posts the save with runnable attached.
     */
    public final void saveStateThen(Runnable runnable) {
        if (holder == null || suspended
                || url.equals(lastUrl) || url.startsWith("file:") || url.startsWith("content:") ||
                TextUtils.isEmpty(url)) {
            if (runnable != null) {
                ViewUtils.post(runnable);
            }
            return;
        }
        boolean skipped = false;
        for (String prefix : skipPrefixes) {
            if (url.startsWith(prefix)) {
                skipped = true;
                break;
            }
        }
        if (skipped) {
            if (runnable != null) {
                ViewUtils.post(runnable);
            }
        } else if (isLoading()) {
            // Saved again once the page has finished loading.
            inWhitelist = true;
            if (runnable != null) {
                ViewUtils.post(runnable);
            }
        } else {
            inWhitelist = false;
            String url2 = this.url;
            BackgroundQueues.queues.refresh();
            ViewUtils.post(new DispatchTask(this, url2, runnable, 3));
        }
    }
}
