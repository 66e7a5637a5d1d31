/*
 * Represents one browser tab: a WebTab holding the page, the TabController that places it in a
 * TabGroup, and up to three views (a tab-list entry, a strip entry and a page indicator). One
 * constructor builds a tab from explicit values, writes its favicon and saved state under
 * files/tab-state/<guid>, registers it and starts loading. The other restores a tab from a JSON
 * record or from another tab's content, and registers it without loading. Navigation and scrolling
 * go to the live web view in content.holder, and suspended tabs fall back to their saved history.
 * Many methods reach the group and manager by casting tabModel.owner to TabGroup and that group's
 * owner.owner to TabManager.
 */
package com.seldetra.ralneno.tab;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.async.AsyncTask2;
import app.autofill.CallableTask;
import app.autofill.ScriptCommand;
import app.backup.ActionCallback;
import app.bookmark.AppDatabases;
import app.bookmark.BookmarkRepository;
import app.bookmark.QueryCallable;
import app.browser.LinkTarget;
import com.seldetra.ralneno.main.MainActivity;
import app.browser2.AppSettings2;
import app.browser2.AppSettings;
import app.browser2.NavigationManager;
import app.dialog.AlertDialogBuilder;
import app.extensions.ScriptRegistry;
import app.json.JsonObject;
import app.legacy.ObjectHolder;
import app.threads.SerialQueue;
import app.thumbnail.ThumbnailCache;
import app.util.AppInfo;
import app.util.AppUtils;
import app.util.ViewUtils;
import app.util.WorkerExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.garlerio.android.ralneno.R;

public final class Tab {
	/**
	 * Shared singleton, used to reach the top activity for dialogs and intents and to check
	 * whether the main activity is up.
	 */
	public static final NavigationManager navigationManager = NavigationManager.INSTANCE;

	/**
	 * Controller passed in by the creator; both constructors register this tab through its addTab,
	 * and its owner is cast to TabGroup throughout.
	 */
	public TabController tabModel;
	/**
	 * Holds the URL, title, favicon, live view holder and saved state; each constructor builds it
	 * with its own new TabController(this).
	 */
	public WebTab content;
	/**
	 * Tab-list entry, created by addViews; stays null until then, so every use checks it first.
	 */
	public TabView3 tabView;
	/**
	 * Strip entry, created by attachViews.
	 */
	public TabHolder stripView;
	/**
	 * Created by addViews; activate dereferences it for both the old and the new tab without a
	 * null check, so addViews must run before activate.
	 */
	public ImageView pageIndicator;
	/** Pending icon reset (TabActionRunnable kind 0), cancelled when an icon arrives. */
	public TabActionRunnable dataHolder;
	/** Pending thumbnail capture (TabUpdateRunnable mode 3). */
	public TabUpdateRunnable spareHolder;

	/**
	 * Names the state directory; a restored record without a GUID gets a fresh UUID.
	 */
	public String guid;

	/**
	 * A javascript: URL that gathers the page's visible text from the body and each iframe. It
	 * skips SCRIPT, NOSCRIPT and STYLE nodes and anything with display none. Text nodes are
	 * trimmed of whitespace and U+3000 and joined with single spaces. Nodes whose box lies fully
	 * outside the viewport are dropped, but depth-0 elements get no box check. Errors are shown
	 * with alert(), and the text goes to ScriptCommand(1).buildScript under the key 'text'.
	 */
	public static final String concatTextScript = "javascript:(function(){ function concatVisibleTextNode(obj, depth) {" +
			"   var str = '';" +
			"   if(!obj) {" +
			"     return str;" +
			"   }" +
			"   try {" +
			"     var reTrim = new RegExp('\\S(.*\\S|$)');" +
			"     var range = document.createRange();" +
			"     for(var child = obj.firstChild; child; child = child.nextSibling) {" +
			"       if(child.nodeName == 'SCRIPT' || child.nodeName == 'NOSCRIPT' || child.nodeName == 'STYLE' ||" +
			"          (child.style && child.style.display == 'none')) {" +
			"         continue;" +
			"       }" +
			"       if(child.nodeType == 3) {" +
			"         if(range && range.getBoundingClientRect) {" +
			"           range.selectNode(child);" +
			"           var rect = range.getBoundingClientRect();" +
			"           if(!rect || rect.left > window.innerWidth || 0 > rect.right || rect.top > window.innerHeight || 0 > rect.bottom) {" +
			"             continue;" +
			"           }" +
			"           var trimmedText = child.nodeValue.replace(/^[\\s\u3000]+|[\\s\u3000]+$/g, '');" +
			"           if(trimmedText.length > 0) {" +
			"             str += trimmedText + ' ';" +
			"           }" +
			"         }" +
			"       } else if (child.nodeType == 1) {" +
			"         var computedStyle = window.getComputedStyle(child, '');" +
			"         if (computedStyle && computedStyle.display == 'none') {" +
			"           continue;" +
			"         }" +
			"         if(depth >= 1 && child.getBoundingClientRect) {" +
			"           var rect = child.getBoundingClientRect();" +
			"           if(!rect || rect.left > window.innerWidth || 0 > rect.right || rect.top > window.innerHeight || 0 > rect.bottom) {" +
			"             continue;" +
			"           }" +
			"         }" +
			"         str += concatVisibleTextNode(child, depth+1);" +
			"       }" +
			"     }" +
			"   } catch(e) {" +
			"     alert(e);" +
			"   }" +
			"   return str;" +
			" }" +
			" function concatAllVisibleTextNode() {" +
			"   var str = concatVisibleTextNode(document.getElementsByTagName('body')[0], 0);" +
			"   var frames = document.getElementsByTagName('iframe');" +
			"   for(var i = 0; i < (frames ? frames.length : 0); ++i) {" +
			"     try {" +
			"       str += concatVisibleTextNode(frames[i].contentWindow.document.getElementsByTagName('body')[0], 0);" +
			"     } catch(e) {" +
			"     }" +
			"   }" +
			"   return str;" +
			" }" +
			new ScriptCommand(1).buildScript("'text': concatAllVisibleTextNode()") +
			";})();";

	/**
	 * Milliseconds since the epoch; set at construction, restored from JSON when nonzero, and
	 * refreshed by activate.
	 */
	public long lastActiveTime;
	/**
	 * Per-tab directory holding "favicon" and "state" files; the first constructor writes them and
	 * closeTab passes their paths to destroyView.
	 */
	public final File stateDir;
	public Bitmap thumbnail;
	/**
	 * When true, close asks for confirmation first.
	 */
	public boolean locked = false;
	/**
	 * Set once by closeTab; it makes later closeTab calls and activate calls return at once.
	 */
	public boolean closed = false;
	public final ScriptRegistry observer;

	/**
	 * Mean of the tab and usual-sites thumbnail widths, with integer division: 101 and 120 give
	 * 221 / 2 = 110.
	 */
	public final static int thumbnailWidth;
	public final static int thumbnailHeight;
	static {
		thumbnailWidth = (AppInfo.getDimensionPixelSize(R.dimen.thumbnail_width_for_tab)
				+ AppInfo.getDimensionPixelSize(R.dimen.thumbnail_width_for_usualsites)) / 2;
		// Height is the mean of the two heights plus 2, e.g. 80 and 90 give 85 + 2 = 87.
		thumbnailHeight = (AppInfo.getDimensionPixelSize(R.dimen.thumbnail_height_for_tab)
				+ AppInfo.getDimensionPixelSize(R.dimen.thumbnail_height_for_usualsites)) / 2 + 2;
	}

	/**
	 * The state directory is created only when there is a favicon or state to write. The favicon
	 * is written atomically as PNG, and the state with a plain stream whose IOException is
	 * swallowed, so a failed write leaves the file partial or absent without any error reaching
	 * the caller.
	 */
	public Tab(TabController handler, int index, String guid, String url, int backgroundColor, String userAgent,
			boolean userAgentSilent, Bitmap favicon, byte[] state) {
		tabModel = handler;
		observer = new ScriptRegistry(this);
		this.guid = guid;
		stateDir = new File(AppInfo.appContext.getFilesDir(), "tab-state/" + guid);
		lastActiveTime = System.currentTimeMillis();

		if (favicon != null || state != null) {
			stateDir.mkdir();
			if (favicon != null) {
				AppInfo.writeAtomically(new File(stateDir, "favicon"), AppUtils.bitmapToPngBytes(favicon));
			}
			if (state != null) {
				FileOutputStream stream = null;
				try {
					stream = new FileOutputStream(new File(stateDir, "state"));
					stream.write(state);
				} catch (IOException e) {
				} finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}

		// A user agent is wrapped in a LinkTarget only when given; null leaves the WebTab without
		// an entry.
		LinkTarget entry = userAgent == null ? null : LinkTarget.forUrl(userAgent, userAgentSilent);
		content = new WebTab(new TabController(this), url, null, backgroundColor, entry);
		tabModel.addTab(this, index, null);
		// Loading starts only after the tab has been added to the controller at the requested
		// index.
		content.restoreOrLoad();
	}

	/**
	 * With a null tabInfo every field keeps its default, so the tab gets a new GUID, the current
	 * time and no URL. A non-null rewindHandler passes that tab's WebTab instead of a user-agent
	 * entry. No load is started here; activate later calls restoreOrLoad.
	 */
	public Tab(TabController handler, int index, JsonObject tabInfo, Tab rewindHandler) {
		tabModel = handler;
		observer = new ScriptRegistry(this);
		String url = null, pageTitle = null;
		int backgroundColor = 0;
		if (tabInfo != null) {
			guid = ViewUtils.getString(tabInfo, "GUID", null);
			locked = ViewUtils.getBoolean(tabInfo, "LOCKED", false);
			url = ViewUtils.getString(tabInfo, "URL", null);
			pageTitle = ViewUtils.getString(tabInfo, "NAME", null);
			backgroundColor = ViewUtils.getInt(tabInfo, "THEME_COLOR", 0);
			lastActiveTime = ViewUtils.getLong(tabInfo, "LAST_ACTIVE_TIME");
		}
		// Covers both a missing and an empty GUID.
		if (TextUtils.isEmpty(guid)) {
			guid = AppUtils.generateUuid();
		}
		// A stored time of 0 counts as unset and is replaced by now.
		if (lastActiveTime == 0) {
			lastActiveTime = System.currentTimeMillis();
		}
		stateDir = new File(AppInfo.appContext.getFilesDir(), "tab-state/" + guid);
		if (rewindHandler == null) {
			String userAgent = ViewUtils.getString(tabInfo, "USER_AGENT", null);
			boolean userAgentSilent = ViewUtils.getBoolean(tabInfo, "USER_AGENT_SILENT", false);
			LinkTarget entry = userAgent == null ? null : LinkTarget.forUrl(userAgent, userAgentSilent);
			content = new WebTab(new TabController(this), url, pageTitle, backgroundColor, entry);
		} else {
			content = new WebTab(new TabController(this), url, pageTitle, backgroundColor, rewindHandler.content);
		}
		tabModel.addTab(this, index, null);
	}

	/**
	 * The strip title is refreshed only inside the tabView check, so a tab with a strip entry but
	 * no list entry keeps its old strip title.
	 */
	public static void updateTitleViews(Tab tab) {
		TabView3 tabView = tab.tabView;
		if (tabView != null) {
			String title = tab.getDisplayTitle();
			TextView titleView = tabView.tabView.title;
			if (titleView != null) {
				titleView.setText(title);
			}
			TabHolder stripView = tab.stripView;
			if (stripView != null) {
				String stripTitle = tab.getDisplayTitle();
				TextView stripTitleView = stripView.view.title;
				if (stripTitleView != null) {
					stripTitleView.setText(stripTitle);
				}
			}
		}
	}

	/**
	 * True gives TEXT_AUTOSIZING on KitKat or later and NARROW_COLUMNS before it; false always
	 * gives NORMAL.
	 */
	public static WebSettings.LayoutAlgorithm getLayoutAlgorithm(boolean autoFit) {
		if (autoFit) {
			if (AppUtils.isKitKatOrLater()) {
				return WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING;
			}
			return WebSettings.LayoutAlgorithm.NARROW_COLUMNS;
		}
		return WebSettings.LayoutAlgorithm.NORMAL;
	}

	/**
	 * The "most visited" new-tab type (also the default) leaves the tab untouched; any other type
	 * loads the configured home URL with no referrer.
	 */
	public void openHomePage() {
		AppSettings2 prefs = AppSettings.instance;
		if (!"TAB_MOST_VISITED".equals(prefs.preferences.getString("TAB_NEW_TAB_TYPE", "TAB_MOST_VISITED"))) {
			loadUrl(prefs.tabHomeUrl.get(), null);
		}
	}

	/**
	 * Always shows a chooser for ACTION_VIEW of the URL in a new task, without auto-launching a
	 * single choice. On Marshmallow and later, http and https links also get alternate intents
	 * that name each other installed browser and, for YouTube links, the YouTube app.
	 */
	public static void openExternally(String url) {
		Uri target = Uri.parse(url);
		if (target == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, target);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Intent chooserIntent = Intent.createChooser(intent, AppInfo.appContext.getString(R.string.complete_action_using));
		chooserIntent.putExtra(Intent.EXTRA_AUTO_LAUNCH_SINGLE_CHOICE, false);

		if (AppUtils.isMarshmallowOrLater()) {
			String scheme = target.getScheme();
			if (TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https")) {
				PackageManager packageManager = AppInfo.appContext.getPackageManager();
				/* ブラウザが存在するかどうかをチェック */
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.com/"));
				// infos1 lists the default handlers for the URL itself; infos2 lists every handler
				// of a generic https page, that is, the installed browsers.
				List<ResolveInfo> infos1 = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
				List<ResolveInfo> infos2 = packageManager.queryIntentActivities(i, PackageManager.MATCH_ALL);

				/* infos1にも含まれるブラウザはinfos2から除外する */
				for (int iPos2 = infos2.size() - 1; iPos2 >= 0; --iPos2) {
					ResolveInfo info2 = infos2.get(iPos2);
					for (int iPos1 = 0; iPos1 < infos1.size(); ++iPos1) {
						ResolveInfo info1 = infos1.get(iPos1);
						if (TextUtils.equals(info2.activityInfo.packageName, info1.activityInfo.packageName)
								&& TextUtils.equals(info2.activityInfo.name, info1.activityInfo.name)) {
							infos2.remove(iPos2);
						}
					}
				}

				ArrayList<Intent> alternateIntentList = new ArrayList<Intent>();
				if (infos2.size() > 0) {
					/* 自分以外のブラウザのAlternateIntentを用意する */
					for (int iPos2 = 0; iPos2 < infos2.size(); ++iPos2) {
						ResolveInfo info2 = infos2.get(iPos2);
						// This app's own package is skipped so it never offers itself as an
						// alternate browser.
						if (!TextUtils.equals(info2.activityInfo.packageName, AppInfo.appContext.getPackageName())) {
							Intent alternateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							alternateIntent.setClassName(info2.activityInfo.packageName, info2.activityInfo.name);
							alternateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							alternateIntentList.add(alternateIntent);
						}
					}
				}
				// Runs only when the URL mentions youtube.com and extractYoutubeUrl returns a
				// non-empty URL.
				if (url != null && url.contains("youtube.com")) {
					String youtubeUrl = LinkTarget.extractYoutubeUrl(url);
					if (!TextUtils.isEmpty(youtubeUrl)) {
						int iPos = 0;
						// Linear search for an alternate already aimed at the YouTube app's
						// package; iPos equal to the size afterwards means none was found.
						while (iPos < alternateIntentList.size()) {
							Intent alternateIntent = alternateIntentList.get(iPos);
							ComponentName component = alternateIntent.getComponent();
							if (component != null && TextUtils.equals(component.getPackageName(), "com.google.android.youtube")) {
								break;
							}
							++iPos;
						}
						if (iPos == alternateIntentList.size()) {
							/* AlternateIntentにYoutubeが存在しないなら、追加を試みる */
							Intent alternateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeUrl));
							List<ResolveInfo> infos3 = packageManager.queryIntentActivities(alternateIntent, PackageManager.MATCH_ALL);
							if (infos3 != null && infos3.size() > 0) {
								alternateIntentList.add(alternateIntent);
							}
						}
					}
				}
				// The extra is set only when at least one alternate exists.
				if (alternateIntentList.size() > 0) {
					Parcelable[] alternateIntents = new Parcelable[alternateIntentList.size()];
					alternateIntentList.toArray(alternateIntents);
					chooserIntent.putExtra(Intent.EXTRA_ALTERNATE_INTENTS, alternateIntents);
				}
			}
		}

		navigationManager.getTopPage().startActivity(chooserIntent);
	}

	public void loadUrl(String url, String referrer) {
		content.loadUrl(url, referrer);
	}

	/**
	 * The child is inserted right after this tab: at index 2 it goes to 3. If this tab is not in
	 * the group, indexOf gives -1 and the child lands at 0. Passing this as rewindHandler hands
	 * this tab's WebTab to the child's WebTab, and a non-empty URL is loaded with this page's URL
	 * as referrer.
	 */
	public Tab createChildTab(String url) {
		Tab childTab = new Tab(tabModel, ((TabGroup) tabModel.owner).tabs.indexOf(this) + 1, null, this);
		if (!TextUtils.isEmpty(url)) {
			childTab.loadUrl(url, content.url);
		}
		return childTab;
	}

	public void activate() {
		if (closed || isCurrent()) {
			return;
		}
		lastActiveTime = System.currentTimeMillis();
		// The previous active tab is read before selectTab so it can be repainted as inactive
		// afterwards.
		Tab current = ((TabManager) ((TabGroup) tabModel.owner).owner.owner).getActiveTab();
		tabModel.selectTab(this);
		if (current != null) {
			current.content.updateVisibility();
			current.refreshSelection();
			current.pageIndicator.setImageResource(R.drawable.pageindicator_deactive);
		}
		pageIndicator.setImageResource(R.drawable.pageindicator_active);
		content.restoreOrLoad();
		content.updateVisibility();
		refreshSelection();
	}

	/**
	 * Does nothing without a live view. With bottom true it jumps to the maximum vertical offset
	 * and keeps the horizontal position; otherwise it scrolls down by one view height.
	 */
	public void scrollPageDown(boolean bottom) {
		TabView holder = content.holder;
		if (holder == null) {
			// no views.
			return;
		}
		TabWebView webView = holder.webView;

		int before = webView.getScrollY();
		if(bottom) {
			webView.scrollTo(webView.getScrollX(), webView.getVerticalScrollOffsetMax());
		} else {
			webView.scrollBy(0, webView.getHeight());
		}

		int after = webView.getScrollY();
	}

	/**
	 * Mirror of scrollPageDown: top jumps to y = 0, and otherwise it scrolls up by one view
	 * height.
	 */
	public void scrollPageUp(boolean top) {
		TabView holder = content.holder;
		if (holder == null) {
			// no views.
			return;
		}
		View webView = holder.webView;

		int before = webView.getScrollY();
		if(top) {
			webView.scrollTo(webView.getScrollX(), 0);
		} else {
			webView.scrollBy(0, -webView.getHeight());
		}

		int after = webView.getScrollY();
	}

	/**
	 * The status icons of both views show the new lock flag together with the content's suspended
	 * flag; a missing view is skipped.
	 */
	public void setLocked(boolean locked) {
		this.locked = locked;
		if (tabView != null) {
			tabView.tabView.setStatusIcon(locked, content.suspended);
		}
		if (stripView != null) {
			stripView.view.setStatusIcon(locked, content.suspended);
		}
	}

	/**
	 * True only when this tab's group is the manager's current group and this tab is that group's
	 * active tab.
	 */
	public boolean isCurrent() {
		TabGroup parent = (TabGroup) tabModel.owner;
		TabManager grandParent = (TabManager) parent.owner.owner;
		return grandParent.currentGroup == parent && parent.activeTab == this;
	}

	/**
	 * The arrow uses the group's tab color and is shown only for the current tab.
	 */
	public void refreshSelection() {
		if (tabView == null) {
			return;
		}

		boolean isSelected = isCurrent();
		tabView.tabView.setArrowVisible(((TabGroup) tabView.tab.tabModel.owner).getTabColor(), isSelected);
	}

	/**
	 * A tab with no live view always reports false, even if its saved history could go back.
	 */
	public boolean canGoBack() {
		WebTab content = this.content;
		TabView holder = content.holder;
		return holder != null && (holder.webView.canGoBack()
				|| content.suspended && content.hasSavedState() && content.savedState.canGoBack());
	}

	/**
	 * The live history is used first and returns at once; nothing happens when there is no view.
	 */
	public void goBack() {
		WebTab content = this.content;
		TabView holder = content.holder;
		if (holder != null) {
			if (holder.webView.canGoBack()) {
				content.holder.webView.goBack();
				return;
			}
			// A suspended tab with saved history can still step back. Its live view is rebuilt from
			// the saved state first, then the navigation is reported.
			if (content.suspended && content.hasSavedState() && content.savedState.canGoBack()) {
				content.reloadTab(false);
				content.holder.webView.goBack();
				content.owner.updateTabState(true);
				content.scheduleResume();
			}
		}
	}

	/**
	 * Like canGoBack, it needs a live view before saved history is consulted.
	 */
	public boolean canGoForward() {
		WebTab content = this.content;
		TabView holder = content.holder;
		return holder != null && (holder.webView.canGoForward()
				|| content.suspended && content.hasSavedState() && content.savedState.canGoForward());
	}

	public void goForward() {
		WebTab content = this.content;
		TabView holder = content.holder;
		if (holder != null) {
			if (holder.webView.canGoForward()) {
				content.holder.webView.goForward();
				return;
			}
			// Same as goBack: the live view is rebuilt from the saved state before stepping forward
			// through the saved history of a suspended tab.
			if (content.suspended && content.hasSavedState() && content.savedState.canGoForward()) {
				content.reloadTab(false);
				content.holder.webView.goForward();
				content.owner.updateTabState(true);
				content.scheduleResume();
			}
		}
	}

	/**
	 * With no live view, this and the two edge checks all return true, so a viewless tab counts as
	 * clamped and at both edges.
	 */
	public boolean isHorizontallyClamped() {
		return content.holder == null || content.holder.webView.horizontallyClamped;
	}

	public boolean isAtLeftEdge() {
		return content.holder == null || content.holder.webView.getScrollX() <= 0;
	}

	public boolean isAtRightEdge() {
		// At the right edge once scrollX reaches the view's maximum horizontal offset.
		return content.holder == null || content.holder.webView.getScrollX() >= content.holder.webView.getHorizontalScrollOffsetMax();
	}

	/**
	 * Builds the strip entry. When tab titles are on, the favicon is shown at once if present, or
	 * if the page is non-blank and not suspended, in which case it may be null. Otherwise a
	 * FaviconLoader (mode 1) runs on the worker executor and TabImageCallback kind 0 receives the
	 * result.
	 */
	public void attachViews(LinearLayout strip, int index) {
		stripView = new TabHolder(this, locked, content.suspended, thumbnail, strip, index);
		if (AppSettings.instance.titleTypeTab.get()) {
			final Bitmap favicon = content.getFavicon();
			if (favicon != null || !content.isBlank() && !content.suspended) {
				stripView.view.setThumbnail(favicon, stripView.tab.isNewTabPage());
			} else {
				WorkerExecutor.executor.runAsync(new FaviconLoader(this, 1)).then(new TabImageCallback(this, 0));
			}
		}
	}

	/**
	 * Builds the tab-list entry and inserts it and the page indicator at the same index in their
	 * two layouts. The favicon (loader mode 0, callback 2) and the site thumbnail (ThumbnailCache
	 * task 11, callback 3) load asynchronously. The join animation runs only when animate is true.
	 * setLocked is called last because it needs the views to exist.
	 */
	public void addViews(LinearLayout strip, LinearLayout container, int index, boolean animate) {
		tabView = new TabView3(((TabManager) ((TabGroup) tabModel.owner).owner.owner).tabState, this);
		tabView.tabView.setDividerVisible(content.isBlank());
		String title = getDisplayTitle();
		TextView titleView = tabView.tabView.title;
		if (titleView != null) {
			titleView.setText(title);
		}
		WorkerExecutor.executor.runAsync(new FaviconLoader(this,  0)).then(new TabImageCallback(this, 2));
		refreshSelection();
		ThumbnailCache siteData = ThumbnailCache.instance;
		String url = content.url;
		siteData.executor.submit(new CallableTask(siteData, 11, url)).then(new TabImageCallback(this, 3));

		View rootElement = tabView.tabView.container;
		strip.addView(rootElement, index);
		if (animate) {
			Animation animation = AnimationUtils.loadAnimation(AppInfo.appContext, R.anim.tab_join);
			rootElement.startAnimation(animation);
		}

		pageIndicator = new ImageView(AppInfo.appContext);
		pageIndicator.setImageResource(R.drawable.pageindicator_deactive);
		container.addView(pageIndicator, index);
		setLocked(locked);
	}

	/**
	 * A locked tab only shows a confirmation dialog; "yes" goes to DialogClickListener kind 0, and
	 * "no" does nothing.
	 */
	public void close() {
		if (locked) {
			final AlertDialogBuilder alert = new AlertDialogBuilder(navigationManager.getTopPage());
			alert.setTitle(android.R.string.dialog_alert_title);
			alert.setMessage(R.string.do_you_close_locked_tab);
			alert.setPositiveButton(android.R.string.yes, new DialogClickListener(0, this));
			alert.setNegativeButton(android.R.string.no, null);
			alert.show();
		} else {
			closeTab(true);
		}
	}

	/**
	 * The closed flag makes this run at most once. Title, URL, color, user agent and favicon are
	 * captured and handed to destroyView in an ImageLoadRequest, together with the paths of the
	 * favicon and state files in stateDir.
	 */
	public void closeTab(boolean activateMostRecentTab) {
		if (closed) {
			return;
		}
		closed = true;

		WebTab content = this.content;
		String snapshotTitle = content.pageTitle;
		String snapshotUrl = content.url;
		TabView holder = content.holder;
		// The color comes from the live view, or from savedScrollY when there is no view.
		int snapshotBackgroundColor = holder == null ? content.savedScrollY : holder.backgroundColor;
		LinkTarget entry = content.pendingEntry;
		String snapshotEffectiveUserAgent = entry == null ? null : entry.getEffectiveUserAgent();
		LinkTarget currentEntry = this.content.pendingEntry;
		boolean snapshotIsPersistentUserAgent = currentEntry == null ? false : currentEntry.persistent.booleanValue();
		Bitmap snapshotFaviconBitmap = this.content.getFavicon();

		File backupFaviconFile = new File(stateDir, "favicon");
		File backupStateFile = new File(stateDir, "state");
		this.content.destroyView(false, new ImageLoadRequest(snapshotUrl, backupStateFile, snapshotFaviconBitmap, backupFaviconFile, snapshotTitle, snapshotBackgroundColor, snapshotEffectiveUserAgent, snapshotIsPersistentUserAgent));

		// URL and user-agent data are read again after destroyView to build the history entry.
		TabController controller = this.tabModel;
		WebTab closingContent = this.content;
		String url = closingContent.url;
		LinkTarget urlEntry = closingContent.pendingEntry;
		String userAgent = urlEntry == null ? null : urlEntry.getEffectiveUserAgent();
		LinkTarget persistentEntry = this.content.pendingEntry;
		boolean isPersistent = persistentEntry == null ? false : persistentEntry.persistent.booleanValue();
		TabGroup group = (TabGroup) controller.owner;
		// The tab leaves its group before history is recorded and the UI is updated.
		TabGroup.unjoinTab(group, this, activateMostRecentTab);

		TabManager factory = (TabManager) group.owner.owner;
		// An empty URL records no history; otherwise HistoryAddRunnable runs on the saver's serial
		// queue.
		if (url.length() > 0) {
			ObjectHolder saver = factory.saver;
			HistoryAddRunnable runnable = new HistoryAddRunnable(saver, guid, url, snapshotBackgroundColor, userAgent, isPersistent);
			((SerialQueue) saver.tertiary).execute(runnable);
		}

		MainActivity activity = (MainActivity) factory.tabState.activity;
		// The tab counter and minimize-on-close run only while the main activity is up. The task
		// goes to the back only when the closed tab is the activity's pendingTab and the preference
		// is on.
		if (navigationManager.mainActivity != null) {
			activity.browserLayout.bottomBar.refresh(true);
			if (this == activity.pendingTab &&
					AppSettings.instance.minimizeWhenIntentTabClosed.get()) {
				activity.moveTaskToBack(true);
			}
		}
		// The current group shows its active tab only when the caller asked for the most recent
		// tab to be activated.
		if (activateMostRecentTab && factory.currentGroup != null) {
			factory.currentGroup.showActiveTab();
		}
	}

	public String getDisplayTitle() {
		if (isNewTabPage()) {
			return AppInfo.appContext.getString(R.string.new_tab_page);
		}
		String title = content.pageTitle;
		if (TextUtils.isEmpty(title)) {
			return content.url.replaceFirst("^https?:/+", "");
		}
		return title;
	}

	/**
	 * Unlike getDisplayTitle, this returns the full URL and never the new-tab string.
	 */
	public String getTitleOrUrl() {
		String title = content.pageTitle;
		if (!TextUtils.isEmpty(title)) {
			return title;
		}
		return content.url;
	}

	/**
	 * True when there is no live view and the content is not blank.
	 */
	public boolean isNewTabPage() {
		return content.holder == null && !content.isBlank();
	}

	/**
	 * Returns a task that completes with null at once for the new-tab page. Otherwise a
	 * QueryCallable of kind 3 on the bookmark database looks up the URL, and ActionCallback kind 4
	 * passes the result to the returned task.
	 */
	public AsyncTask2 loadThumbnail() {
		AsyncTask2 dst = new AsyncTask2();
		if (isNewTabPage()) {
			dst.complete(null);
		} else {
			BookmarkRepository library = AppDatabases.database;
			String url = content.url;
			library.executor.submit(new QueryCallable(library, url, 3)).then(new ActionCallback(4, dst));
		}
		return dst;
	}
}
