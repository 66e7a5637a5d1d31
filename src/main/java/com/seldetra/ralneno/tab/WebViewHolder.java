/*
 * Owns one tab's WebView and its lifecycle: creation with preference-driven settings and clients,
 * lazy restore, reload and teardown. It saves state to files in the tab's data directory: "state",
 * "favicon" and a URL-named archive. A tab is unloaded when it has a URL but no WebView;
 * restoreTab rebuilds the view from the archive or the saved state. Page start and finish handlers
 * do several jobs: they add or remove the JS bridges, re-enable JavaScript, record history, run
 * extension and page-info lookups, replay deferred loads, and pause or resume WebView timers. Much
 * of the work is posted to the UI thread as task objects.
 */
package com.seldetra.ralneno.tab;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.seldetra.common.ChoiceDialogBuilder;
import com.seldetra.common.ContextHolder;
import app.util.ViewUtils;
import com.seldetra.common.Utils;
import com.seldetra.ralneno.AppState;
import com.seldetra.ralneno.Preferences;
import com.seldetra.ralneno.WebViewPaths;
import com.seldetra.ralneno.action.Action;
import com.seldetra.ralneno.history.HistoryManager;
import com.seldetra.ralneno.input.InputLock;
import com.seldetra.ralneno.input.InputState;
import com.seldetra.ralneno.jsapi.JsApiConstants;
import com.seldetra.ralneno.jsapi.JsApiSettings;
import com.seldetra.ralneno.main.MainController;
import com.seldetra.ralneno.pageinfo.PageInfoManager;
import com.seldetra.ralneno.pageinfo.PageInfoTask;
import com.seldetra.ralneno.profile.SiteProfile;
import com.seldetra.ralneno.profile.SiteProfileManager;
import com.seldetra.ralneno.settings.WebSettingsHelper;
import com.seldetra.ralneno.slex.ExtensionLookupTask;
import com.seldetra.ralneno.slex.ExtensionManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.garlerio.android.ralneno.R;

final public class WebViewHolder
{

  protected static final AppState app = AppState.INSTANCE;

  private static final Pattern[] MARKET_URL_PATTERNS = {Pattern.compile("https?://market.android.com/(details\\?.+)"), Pattern.compile("https?://market.android.com/(search\\?.+)"), Pattern.compile("https?://play.google.com/store/apps/(details\\?.+)"), Pattern.compile("https?://play.google.com/store/(search\\?.+)")};
  /**
   * Null while the tab is unloaded or after destroyWebView.
   */
  public RalnenoWebView webView = null;
  TabOwner tabOwner;
  public String url;
  /**
   * Derived from url by Utils.toUrlKey; the constructor and updateUrlAndTitle keep it in step with
   * url.
   */
  String urlKey;
  public String title;
  /**
   * 100 means idle: isLoading tests progress < 100, and destroyWebView resets it to 100.
   */
  public int progress = 100;
  /**
   * True while the WebView shows a saved archive file instead of the live page. It stops state
   * saving, history entries, JS-bridge changes and deferred loads.
   */
  public boolean loadingFromCache = false;
  public SiteProfile dataHolder;
  /**
   * loadOrRun skips loading while url equals this value; reloadPage clears it.
   */
  String lastFaviconUrl = null;
  /**
   * Set when loadOrRun is called mid-load; onPageFinished then runs loadOrRun again.
   */
  boolean pendingLoad = false;
  boolean popupBlocked;
  /**
   * Attached and detached together with webView.
   */
  View customView;

  WebViewHolder(final WebViewHolder source)
  {
    // Copies the source's owner, URL, title and site profile.
    this(source.tabOwner, source.url, source.title, source);
  }

  WebViewHolder(final TabOwner tab_owner, final String url, final String title, final WebViewHolder source)
  {
    this(tab_owner, url, title, (source == null ? null : source.dataHolder));
  }

  WebViewHolder(final TabOwner tab_owner, final String url, final String title, final SiteProfile dataHolder)
  {
    tabOwner = tab_owner;
    // A null url or title is stored as "", so later equals and startsWith calls on them never meet
    // null.
    this.url = (url == null ? "" : url);
    this.urlKey = Utils.toUrlKey(this.url);
    this.title = (title == null ? "" : title);
    this.dataHolder = dataHolder;
    geolocationPrompt = new GeolocationPrompt(new TabWebViewCallbacks(this, (byte)0));
  }

  static String getArchiveExtension()
  {
    // The archive format follows the WebView engine: ".mhtml" on Chromium, ".webarchivexml"
    // otherwise.
    return (Utils.usesChromiumWebView() ? ".mhtml" : ".webarchivexml");
  }

  private void postProgress(final int new_progress)
  {
    ViewUtils.post(new PostProgressTask(this, new_progress));
  }

  void saveArchive(final String archive_url, final Runnable callback)
  {
    final File file = ContextHolder.createTempFile();
    // The archive is written to a temp file first. The callback receives that file together with
    // archive_url and the caller's runnable.
    webView.saveWebArchive(file.getAbsolutePath(), false, new SaveArchiveCallback(this, archive_url, file, callback));
  }

  /**
   * The URL is replaced only when isNewUrl accepts it, and a null title counts as "". The owner is
   * notified once even if both change. Example: with url "about:blank", calling this with
   * "about:blank" and title "B" over "A" changes only the title and notifies once.
   */
  void updateUrlAndTitle(final String new_url, String new_title)
  {
    boolean changed = false;
    if (isNewUrl(new_url))
    {
      url = new_url;
      urlKey = Utils.toUrlKey(new_url);
      changed = true;
    }

    if (new_title == null)
    {
      new_title = "";
    }

    if (!new_title.equals(title))
    {
      title = new_title;
      changed = true;
    }

    if (changed)
    {
      tabOwner.onUrlOrTitleChanged();
    }
  }

  /**
   * The load is skipped and only the callback is posted when any of these hold: there is no
   * WebView, an archive is shown, the URL equals lastFaviconUrl, or the URL is a file URL. During
   * a load, the load is deferred by pendingLoad while the callback is still posted at once. When
   * idle, the load is posted with a snapshot of url, and the callback is handed to that task.
   */
  private void loadOrRun(final Runnable callback)
  {
    if (this.webView == null || this.loadingFromCache || this.url.equals(this.lastFaviconUrl) || this.url.startsWith("file:"))
    {
      if (callback != null)
      {
        ViewUtils.post(callback);
      }

      return;
    }
    if (isLoading())
    {
      pendingLoad = true;
      if (callback != null)
      {
        ViewUtils.post(callback);
      }
    }
    else
    {
      pendingLoad = false;
      final String new_url = url;
      MainController.getInstance().state.update();
      final Object[] logArgs = { url };
      ViewUtils.post(new LoadUrlTask(this, new_url, callback));
    }
  }

  static void disableJsForFile(final WebView web_view, final String url)
  {
    if (url.startsWith("file:"))
    {
      web_view.getSettings().setJavaScriptEnabled(false);
    }
  }

  final boolean isNewUrl(final String target_url)
  {
    // Null, text without a colon, or the current URL all count as not new. For example, "example"
    // is rejected because it has no colon.
    return (target_url != null && target_url.contains(":") && !target_url.equals(url));
  }

  static boolean handleExternalUrl(final String url)
  {
    if (!ContextHolder.isMarketUnavailable())
    {
      for (final Pattern pattern : MARKET_URL_PATTERNS)
      {
        final Matcher matcher = pattern.matcher(url);
        if (matcher.find())
        {
          try
          {
            app.getActivity().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://" + matcher.group(1))));
            return true;
          }
          catch (ActivityNotFoundException ex1)
          {
            try
            {
              app.getActivity().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://search")));
            }
            catch (ActivityNotFoundException ignored)
            {
            }
            return true;
          }
        }
      }
    }
    if (!url.startsWith("file") && !url.startsWith("http") && !url.startsWith("https") && !url.startsWith("javascript") && !url.startsWith("about"))
    {
      try
      {
        final Intent intent = Intent.parseUri(url, 1);
        intent.addCategory("android.intent.category.BROWSABLE");
        intent.setComponent(null);
        app.getActivity().startActivity(intent);
        return true;
      }
      catch (ActivityNotFoundException ex) {}
      catch (URISyntaxException ex2) {}
    }
    return false;
  }

  void onPageFinished()
  {
    CookieSyncManager.getInstance().sync();
    tabOwner.onLoadFinished();
    tabOwner.updateNavigation();
    // url is captured before the asynchronous lookups, so their callbacks can compare against the
    // URL that finished.
    final String finished_url = url;
    if (!loadingFromCache && pendingLoad)
    {
      loadOrRun(null);
    }

    final ExtensionManager extension_manager = ExtensionManager.getInstance();
    extension_manager.executor.submit(new ExtensionLookupTask(extension_manager, url)).then(new SlexMatchCallback(this, finished_url));
    final PageInfoManager page_info_manager = PageInfoManager.getInstance();
    page_info_manager.executor.submit(new PageInfoTask(page_info_manager, url)).then(new PageInfoCallback(this));
    // Archive pages are kept out of history.
    if (!loadingFromCache)
    {
      HistoryManager.getInstance().add(title, url, getFavicon());
      if (url.contains("://m.youtube.com/"))
      {
        // get() waits for the profile lookup before handling the URL.
        final SiteProfile profile = SiteProfileManager.getInstance().find(url).get();
        if (profile != null)
        {
          profile.handleUrl(url);
        }
      }
    }

    // Undoes the timer resume that onPageStarted makes for an active tab while the app is not
    // resumed. Timers run only while such a load is in progress.
    if (tabOwner.isActive() && !app.resumed)
    {
      pauseTimers2();
    }
  }

  void onPageStarted()
  {
    tabOwner.onLoadStarted(loadingFromCache);
    // A new load makes any scheduled reload obsolete.
    cancelPendingReload();
    if (!loadingFromCache)
    {
      // The native bridges are only exposed to trusted pages
      if (!jsInterfacesAdded && Utils.isTrustedUrl(url))
      {
        webView.addJavascriptInterface(new JsExternal(this), "external");
        webView.addJavascriptInterface(new JsRalnenoMobile(this), "RalnenoMobile");
        jsInterfacesAdded = true;
      }
      else if (jsInterfacesAdded && !Utils.isTrustedUrl(url))
      {
        webView.removeJavascriptInterface("external");
        webView.removeJavascriptInterface("RalnenoMobile");
        jsInterfacesAdded = false;
      }

      // Re-enables JavaScript that disableJsForFile turned off for a file URL.
      if (!webView.getSettings().getJavaScriptEnabled() && !url.startsWith("file://"))
      {
        webView.getSettings().setJavaScriptEnabled(true);
      }

      TabUrlRegistry.getInstance().notifyUrlKey(urlKey);
    }

    if (tabOwner.isActive() && !app.resumed)
    {
      resumeTimers2();
    }
  }

  void performTabBarCentering()
  {
    InputLock.acquire();
    final int mode = InputState.mode;
    InputLock.release();
    // Feedback constant 0 is the long-press haptic.
    webView.performHapticFeedback(0);
    Action.SCROLL_TAB_BAR_CENTERING_ACTIVE.perform();
  }

  final File getArchiveFile()
  {
    final String base_url = url;
    // The file name comes from the URL, so the same URL always maps to the same archive in the
    // tab's data directory.
    return new File(tabOwner.getDataDir(), Utils.toFileName(base_url) + WebViewHolder.getArchiveExtension());
  }

  /**
   * Returns true only when a scheduled reload was actually removed.
   */
  final boolean cancelPendingReload()
  {
    if (pendingReload != null)
    {
      webView.removeCallbacks(pendingReload);
      pendingReload = null;
      return true;
    }
    return false;
  }

  final void loadUrl(final String target_url)
  {
    if (webView != null)
    {
      webView.loadUrl(target_url);
    }
  }

  final void storeFavicon(final String url, final byte[] icon)
  {
    ViewUtils.post(new StoreFaviconTask(this, url, icon));
  }

  /**
   * Rebuilds the WebView. destroyWebView(false) writes the state file before loadingFromCache is
   * cleared, so archive-backed views skip that write. The new view is a live one, and
   * restoreFromState reads the saved state back. If nothing is restored, an empty favicon is
   * stored; if state is restored and load is true, the page is reloaded.
   */
  final void reload(final boolean load)
  {
    destroyWebView(false);
    loadingFromCache = false;
    createWebView();
    if (!restoreFromState())
    {
      storeFavicon(url, null);
    }
    else if (load)
    {
      webView.reload();
    }
  }

  /**
   * The old state file is deleted first, so a failed write leaves no stale state. The callback is
   * passed on only when a WebView exists and load is true; otherwise it is never run. The favicon
   * file is removed and rewritten only when the view has a usable icon, so a tab without one has
   * no favicon file.
   */
  final void saveState(final boolean load, final Runnable callback)
  {
    if (!isUnloaded() && !loadingFromCache)
    {
      getStateFile().delete();
    }

    if (webView != null)
    {
      tabOwner.getDataDir().mkdirs();
      if (!loadingFromCache)
      {
        WebViewState.save(getStateFile(), webView);
      }

      if (load)
      {
        loadOrRun(callback);
      }

      if (!isUnloaded() && !loadingFromCache)
      {
        getFaviconFile().delete();
        final Bitmap favicon = getFavicon();
        if (favicon != null)
        {
          ContextHolder.writeFile(getFaviconFile(), Utils.toBytes(favicon));
        }
      }
    }
  }

  /**
   * Returns true only when a profile was applied. Null is ignored, and so is a profile whose id
   * equals the current non-null id: current "a" and new "a" returns false without reapplying. The
   * profile is stored only when a WebView exists and applyTo accepts its settings.
   */
  public final boolean attachDataHolder(final SiteProfile data_holder)
  {
    if (data_holder != null && !(dataHolder != null && dataHolder.id != null && dataHolder.id.equals(data_holder.id)))
    {
      if (webView != null && data_holder.applyTo(webView.getSettings()))
      {
        dataHolder = data_holder;
        return true;
      }
      return false;
    }
    return false;
  }

  /**
   * save_state true skips writing the state file, and archive-backed views never write it. Clients
   * and the download listener are removed before pausing, so the dying view makes no further calls
   * into this holder. With a provider WebView, the internal scroller is force-finished through
   * reflection, ignoring any failure, and destroy is delayed 1000 ms through DestroyTask.
   * Otherwise the view is destroyed at once.
   */
  final void destroyWebView(final boolean save_state)
  {
    if (this.webView != null)
    {
      if (!loadingFromCache && !save_state)
      {
        tabOwner.getDataDir().mkdirs();
        WebViewState.save(getStateFile(), webView);
      }

      this.progress = 100;
      tabOwner.detachViews(webView, customView);
      this.webView.setWebChromeClient(null);
      this.webView.setWebViewClient(null);
      this.webView.setDownloadListener(null);
      this.webView.onPause();
      if (Utils.hasWebViewProvider())
      {
        final RalnenoWebView web_view = this.webView;
        // Stop the internal scroller before the delayed destroy
        try
        {
          final Field provider_field = WebView.class.getDeclaredField("mProvider");
          provider_field.setAccessible(true);
          final Object provider = provider_field.get(web_view);
          final Field scroller_field = provider.getClass().getDeclaredField("mScroller");
          scroller_field.setAccessible(true);
          final Object scroller = scroller_field.get(provider);
          final Method finish_animations = scroller.getClass().getDeclaredMethod("forceFinished", Boolean.TYPE);
          finish_animations.invoke(scroller, true);
        }
        catch (Exception ex3) {}

        final RalnenoWebView delayed_web_view = this.webView;
        app.postDelayed(new DestroyTask(this, delayed_web_view), 1000L);
      }
      else
      {
        this.webView.destroy();
      }

      this.webView = null;
      this.customView = null;
      tabOwner.onWebViewDestroyed();
    }
  }

  final boolean isUnloaded()
  {
    return (webView == null && !TextUtils.isEmpty(url));
  }

  final boolean isWebViewNull()
  {
    return webView == null;
  }

  public final boolean isLoading()
  {
    return progress < 100;
  }

  /**
   * A runnable queued on the WebView; cancelPendingReload removes it.
   */
  Runnable pendingReload;
  /**
   * Reset by createWebView, since a new view has no bridges yet.
   */
  boolean jsInterfacesAdded;

  /**
   * Acts only on an unloaded tab. A site profile may handle the URL itself, in which case no
   * WebView is built. Otherwise, when archives are enabled and one exists, it is loaded with
   * JavaScript off and marked as cached, and state restore is skipped. Without an archive, the
   * profile is attached, and saved state is restored or an empty favicon stored. Either way,
   * progress is started and the owner told.
   */
  final void restoreTab()
  {
    if (webView != null || !isUnloaded())
    {
      return;
    }
    final SiteProfile data_holder = SiteProfileManager.getInstance().find(url).get();
    if (data_holder != null && data_holder.handleUrl(url))
    {
      tabOwner.onHandledExternally();
    }
    else
    {
      createWebView();
      final boolean update_favicon;
      if (Preferences.getInstance().loadArchives.get())
      {
        final File archive_file = getArchiveFile();
        if (archive_file.exists())
        {
          loadingFromCache = true;
          final String archive_url = Uri.fromFile(archive_file).toString();
          final Object[] logArgs = { archive_url };
          disableJsForFile(webView, archive_url);
          webView.loadUrl(archive_url);
          update_favicon = false;
        }
        else
        {
          update_favicon = true;
        }
      }
      else
      {
        update_favicon = true;
      }

      if (update_favicon)
      {
        disableJsForFile(webView, url);
        attachDataHolder(data_holder);
        if (!restoreFromState())
        {
          storeFavicon(url, null);
        }
      }

      loadIfNotLoading();
      tabOwner.onRestored(false);
    }
  }

  /**
   * Cached by hasSavedState and cleared by restoreFromState, so a loaded state is applied at most
   * once.
   */
  WebViewState savedState;

  /**
   * Loads the state file lazily. A null load is retried on the next call, and a loaded but invalid
   * state counts as none.
   */
  final boolean hasSavedState()
  {
    if (savedState == null)
    {
      savedState = WebViewState.load(getStateFile());
    }
    return (savedState != null && savedState.isValid());
  }

  public final void reloadPage()
  {
    final Object[] logArgs = { url };
    // Unloaded or archive-backed tabs are rebuilt through reload(true), so the live page replaces
    // the archive.
    if (isUnloaded() || loadingFromCache)
    {
      reload(true);
      loadIfNotLoading();
      tabOwner.onRestored(false);
    }
    else if (webView != null)
    {
      webView.reload();
      loadIfNotLoading();
    }

    // The archive is deleted in every case, and lastFaviconUrl is cleared so the next loadOrRun is
    // not skipped for this URL.
    getArchiveFile().delete();
    lastFaviconUrl = null;
  }

  final String getDataTitle()
  {
    return (dataHolder == null ? null : dataHolder.getTitle());
  }

  /**
   * Only the active tab attaches its views and takes focus. It resumes only while the app is
   * resumed, and inactive tabs are paused.
   */
  final void updateFocus()
  {
    if (tabOwner.isActive())
    {
      tabOwner.attachViews(webView, customView);
    }

    if (webView != null)
    {
      if (tabOwner.isActive())
      {
        if (app.resumed)
        {
          webView.onResume();
        }

        webView.requestFocus();
      }
      else
      {
        webView.onPause();
      }
    }
  }

  /**
   * On Chromium, the view is drawn into a bitmap of its content size. At 4 bytes per pixel, 1080 ×
   * 5000 needs 21,600,000 bytes. Older engines draw a captured Picture instead. A zero size, a
   * missing view or any exception gives null.
   */
  public final Bitmap captureThumbnail()
  {
    try
    {
      if (Utils.usesChromiumWebView())
      {
        final int width = (this.webView == null ? 0 : this.webView.getContentWidth());
        final int height = (this.webView == null ? 0 : this.webView.getContentHeight_());
        if (width > 0 && height > 0)
        {
          final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
          final Canvas canvas = new Canvas(bitmap);
          webView.draw(canvas);
          if (bitmap != null)
          {
            return bitmap;
          }
        }

        return null;
      }

      final Picture picture = (this.webView == null ? null : this.webView.capturePicture());
      if (picture != null && picture.getWidth() > 0 && picture.getHeight() > 0)
      {
        final Bitmap bitmap = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        picture.draw(canvas);
        if (bitmap != null)
        {
          return bitmap;
        }
      }

      return null;
    }
    catch (Exception ex) {}
    return null;
  }

  public final void showEncodingMenu()
  {
    if (webView != null)
    {
      // The first argument of each add is the encoding name passed on. The current default
      // encoding is preselected, and EncodingSelectTask receives the choice.
      new ChoiceDialogBuilder<String>().add("Latin-1", R.string.encoding_latin1).add("UTF-8", R.string.encoding_utf8).add("GBK", R.string.encoding_gbk).add("Big5", R.string.encoding_big5).add("ISO-2022-JP", R.string.encoding_iso2022jp).add("SHIFT_JIS", R.string.encoding_jis).add("EUC-JP", R.string.encoding_eucjp).add("EUC-KR", R.string.encoding_euckr).show(app.getActivity(), R.string.text_encoding, webView.getSettings().getDefaultTextEncodingName(), new EncodingSelectTask(this));
    }
  }

  final Bitmap getFavicon()
  {
    Bitmap bitmap = (webView == null ? null : webView.getFavicon());
    // A zero-width or zero-height favicon counts as no favicon.
    if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0)
    {
      return bitmap;
    }
    bitmap = null;
    return bitmap;
  }

  final File getFaviconFile()
  {
    return new File(tabOwner.getDataDir(), "favicon");
  }

  /**
   * WebView timers are process-wide, so when this tab has no view, a throwaway WebView is created
   * just to make the call.
   */
  final void resumeTimers2()
  {
    (webView == null ? new WebView(app.mainActivity) : webView).resumeTimers();
  }

  final void pauseTimers2()
  {
    (webView == null ? new WebView(app.mainActivity) : webView).pauseTimers();
  }

  /**
   * Replaces any existing view, whose destruction writes its state. Settings come from
   * preferences, and default zoom is applied only on older engines. The database, app-cache and
   * geolocation paths are computed once and kept in WebViewPaths. Clients are attached after
   * settings, then the profile is reapplied, focus is updated and the owner is notified.
   */
  @SuppressLint({"AddJavascriptInterface"})
  final void createWebView()
  {
    if (webView != null)
    {
      destroyWebView(false);
    }

    webView = new RalnenoWebView(app.mainActivity, new WebViewClientCallbacks(this, (byte) 0));
    jsInterfacesAdded = false;
    if (JsApiSettings.isEnabled())
    {
      webView.addJavascriptInterface(new SlexAPIObject(this), JsApiConstants.interfaceName);
    }

    webView.setVerticalFadingEdgeEnabled(false);
    webView.setScrollBarStyle(0);
    webView.getSettings().setDefaultTextEncodingName(ContextHolder.getContext().getString(R.string.encoding_default_value));
    if (!Utils.usesChromiumWebView())
    {
      webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.valueOf(Preferences.getInstance().defaultZoom.get()));
    }

    webView.getSettings().setNeedInitialFocus(false);
    webView.getSettings().setLoadWithOverviewMode(Preferences.getInstance().loadWithOverviewMode.get());
    webView.getSettings().setUseWideViewPort(true);
    webView.getSettings().setLayoutAlgorithm(LayoutAlgorithmMapper.toLayoutAlgorithm(Preferences.getInstance().layoutAlgorithm.get()));
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setSupportMultipleWindows(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    webView.getSettings().setDomStorageEnabled(true);

    try
    {
      final WebSettings settings = webView.getSettings();
      final WebViewPaths webview_paths = WebViewPaths.getInstance();
      if (webview_paths.databasePath == null)
      {
        // The database and app-cache paths live in the cache directory, while geolocation uses a
        // private app directory (mode 0).
        webview_paths.databasePath = new File(ContextHolder.getContext().getCacheDir(), "webview-database").getPath();
      }

      settings.setDatabasePath(webview_paths.databasePath);
    }
    catch (Exception ex1) {}

    webView.getSettings().setDatabaseEnabled(true);

    try
    {
      // 8388608 bytes is 8 MiB; failures setting it are ignored.
      webView.getSettings().setAppCacheMaxSize(8388608L);
    }
    catch (Exception ex2) {}

    final WebSettings settings2 = webView.getSettings();
    final WebViewPaths appcache_path = WebViewPaths.getInstance();
    if (appcache_path.appCachePath == null)
    {
      appcache_path.appCachePath = new File(ContextHolder.getContext().getCacheDir(), "webview-appcache").getPath();
    }

    settings2.setAppCachePath(appcache_path.appCachePath);
    webView.getSettings().setAppCacheEnabled(true);

    final WebSettings settings3 = webView.getSettings();
    final WebViewPaths geolocation_path = WebViewPaths.getInstance();
    if (geolocation_path.geolocationPath == null)
    {
      geolocation_path.geolocationPath = ContextHolder.getContext().getDir("webview-geolocation", 0).getPath();
    }

    settings3.setGeolocationDatabasePath(geolocation_path.geolocationPath);
    webView.getSettings().setGeolocationEnabled(true);

    webView.getSettings().setSaveFormData(Preferences.getInstance().saveFormData.get());
    if (!Utils.savePasswordUnsupported())
    {
      try
      {
        webView.getSettings().setSavePassword(Preferences.getInstance().savePassword.get());
      }
      catch (Exception ex3) {}
    }

    WebSettingsHelper.apply(webView.getSettings(), Preferences.getInstance().webSettingsMode.get(), Preferences.getInstance().webSettingsModeValue.get());
    webView.setPluginAlwaysOn(Preferences.getInstance().pluginsAlwaysOn.get());

    webView.getSettings().setBuiltInZoomControls(true);
    webView.getSettings().setDisplayZoomControls(false);

    webView.setWebViewClient(new RalnenoWebViewClient(this, (byte) 0));
    webView.setWebChromeClient(new CustomWebChromeClient(this));
    webView.setDownloadListener(new DownloadTask(this, (byte) 0));
    if (dataHolder != null)
    {
      // dataHolder is cleared first so attachDataHolder's same-id check does not skip applying it
      // to the new view.
      final SiteProfile saved_holder = dataHolder;
      dataHolder = null;
      attachDataHolder(saved_holder);
    }

    updateFocus();
    tabOwner.onWebViewCreated();
  }

  final void loadIfNotLoading()
  {
    // Posting progress 0 only while idle keeps a running load's progress from being reset.
    if (!isLoading())
    {
      postProgress(0);
    }
  }

  /**
   * Requires a WebView. The cached state is consumed, so a second call reloads it from the file.
   */
  private boolean restoreFromState()
  {
    if (!hasSavedState())
    {
      return false;
    }
    final Bundle bundle = new Bundle();
    savedState.writeTo(bundle);
    webView.restoreState(bundle);
    savedState = null;
    return true;
  }

  private File getStateFile()
  {
    return new File(tabOwner.getDataDir(), "state");
  }

  GeolocationPrompt geolocationPrompt;

}
