/*
 * A single Runnable that does one of sixteen unrelated jobs, chosen by kind. The jobs include
 * autofill edits, downloads, loading a URL into a tab, saving tab history, refilling an adapter,
 * and running callables for handlers or async tasks. Others show dialogs, store thumbnails, share
 * files and bind views. The four generic fields mean something different for each kind, and each
 * constructor fills them in its own order. The constructor used must match the types the kind's
 * case casts each field to, or the mismatch shows up only at run time as a ClassCastException.
 */
package app.autofill;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.tab.TabWebViewClient;
import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabRecord;
import com.seldetra.ralneno.tab.WebTab;
import com.seldetra.ralneno.tab.TabController;
import com.seldetra.ralneno.tab.LegacyTabHistory;
import com.seldetra.ralneno.tab.ChromiumTabHistory;
import com.seldetra.ralneno.tab.TabHistory;
import com.seldetra.ralneno.tab.TabGroup;
import com.seldetra.ralneno.tab.TabScriptCallback;
import com.seldetra.ralneno.tab.TabManager;

import app.alert.AlertDialogParams;

import app.animation.AnimationHelper;
import app.animation.AnimationTarget;

import app.async.AsyncTask2;

import app.backup.ActionCallback;

import app.binder.ViewBinder;

import app.browser.LinkTarget;
import app.browser.SettingsHolder;
import app.browser.ViewModeDatabase;

import app.browser2.BaseActivity;
import app.browser2.DownloadTask;
import app.browser2.NavigationManager;

import app.chrome.TaskRunner;

import app.minetra.TabListAdapter;


import app.dialog.AlertDialogBuilder;

import app.extensions.NotificationCallBuilder;
import app.extensions.ExtensionInfo;
import app.extensions.ExtensionServices;
import app.extensions.FileInstallTask;
import app.extensions.ScriptInjector;
import app.extensions.ScriptRegistry;
import app.extensions.UserScriptStore;

import androidx.core.content.FileProvider;

import app.legacy.LegacyTask;
import app.legacy.ObjectHolder;
import app.threads.SerialQueue;

import common.FileNameUtils;

import app.thumbnail.ThumbnailCache;
import app.thumbnail.ThumbnailEntry;

import app.util.AppInfo;
import app.util.AppUtils;
import app.util.ResultCallback;
import app.util.SaveThumbnailTask;
import app.util.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import jp.co.garlerio.android.ralneno.R;

public final class DispatchTask implements Runnable {
	public final int kind;
	public final Object owner;
	public final Object callback;
	public final Object arg;
	
	/**
	 * Parameter order is kind, owner, callback, then a String arg.
	 */
	public DispatchTask(int kind, Object owner, Object callback, String arg) {
		this.kind = kind;
		this.owner = owner;
		this.callback = callback;
		this.arg = arg;
	}
	
	@Override
	public final void run() {
		final int kind = this.kind;
		int i = 0;
		final Object owner = this.owner;
		final Object callback = this.callback;
		final Object arg = this.arg;
		switch (kind) {
		case 0: {
			// Removes only the first entry whose template equals arg, and saves only when one was
			// removed. The callback is posted either way, so the caller always gets its signal.
			final AutofillStore store = (AutofillStore) owner;
			while (true) {
				final ArrayList<UrlTemplate> entries = store.entries;
				if (i >= entries.size()) {
					break;
				}
				if (entries.get(i).template.equals((String) arg)) {
					entries.remove(i);
					AutofillStore.save(store);
					break;
				}
				++i;
			}
			ViewUtils.post((BackPressTask) callback);
			return;
		}
		case 1: {
			// Here owner, callback and arg are all strings passed straight to DownloadTask; any
			// exception is printed and dropped.
			try {
				final NavigationManager provider = Tab.navigationManager;
				new DownloadTask(provider, provider.mainActivity, (String) arg, (String) callback, (String) owner);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		}
		case 2: {
			final String referrer = (String) callback;
			final WebTab webTab = (WebTab) owner;
			final TabController controller = webTab.owner;
			String url = (String) arg;
			if (TextUtils.isEmpty(url))
				return;
			// Any position other than 3 ends the load here, and the controller reloads only when
			// the tab has no web view holder yet.
			final TabRecord tabRecord = WebTab.handleExternalUrl(url);
			if (tabRecord.position != 3) {
				if (webTab.holder != null)
					return;
				controller.reload();
				return;
			}
			// A non-empty label from the record replaces the URL to load.
			if (!TextUtils.isEmpty(tabRecord.label)) {
				url = tabRecord.label;
			}
			final UserScriptStore scriptStore = ExtensionServices.database;
			final String lastPathSegment = Uri.parse(url).getLastPathSegment();
			// A path ending in ".slex.js", in any letter case, goes to the script installer
			// instead of being loaded as a page.
			if ((lastPathSegment != null) && (lastPathSegment.toLowerCase().endsWith(".slex.js"))) {
				new FileInstallTask(scriptStore, url, lastPathSegment, null).execute(new Void[0]);
				if (webTab.holder != null)
					return;
				controller.reload();
				return;
			}
			final String[] columns = ViewModeDatabase.COLUMNS;
			final LinkTarget linkTarget = (LinkTarget) SettingsHolder.instance.getElementByPattern(url).get();
			// A LinkTarget matched by URL pattern may open the URL itself; when it returns true,
			// nothing is loaded.
			if ((linkTarget != null) && linkTarget.openUrl(url)) {
				if (webTab.holder != null)
					return;
				controller.reload();
				return;
			}
			// The web view is created only when needed, and scripts are set for the URL before the
			// first load.
			if (webTab.holder == null) {
				webTab.createWebView();
				WebTab.disableScriptForFile(webTab.holder.webView, url);
			}
			webTab.applyEntry(linkTarget);
			// javascript: URLs are decoded and run without updating the tab's URL and title or
			// scheduling a resume.
			if (URLUtil.isJavaScriptUrl(url)) {
				webTab.holder.loadUrl(Uri.decode(url), referrer);
				return;
			}
			WebTab.updateUrlAndPageTitle(webTab, url, "");
			webTab.holder.loadUrl(url, referrer);
			webTab.scheduleResume();
			return;
		}
		case 3: {
			final WebTab webTab = (WebTab) owner;
			// On KitKat and later, the page is first checked by script, with this task passed to
			// the callback. Older versions save the archive at once.
			if (AppUtils.isKitKatOrLater()) {
				// Checks whether the page body is just the image at the page's own URL
				String script = 
						"(function() {" +
						"if (window && window.document && window.document.body) {" +
						"   var child = window.document.body.firstChild;" +
						"   if (child) {" +
						"       var tagName = child.tagName;" +
						"       if (tagName) {" +
						"           if (tagName.toLowerCase() == 'img') {" +
						"               if (child.src === document.URL) {" +
						"                   return true;" +
						"               }" +
						"           }" +
						"       }" +
						"   }" +
						"}" +
						"return false;" +
						"})();";
				webTab.holder.evaluateJs(new TabScriptCallback(2, this), script);
			} else {
				WebTab.saveArchive(webTab, (String) arg, (Runnable) callback);
			}
			return;
		}
		case 4: {
			final WebTab webTab = ((TabWebViewClient) owner).tab;
			webTab.reloadTab(false);
			webTab.applyEntry((LinkTarget) callback);
			webTab.loadUrl((String) arg, null);
			webTab.owner.updateTabState(false);
			return;
		}
		case 5: {
			final Bundle bundle = new Bundle();
			// The WebView state is saved into a bundle, then rebuilt as the history type that
			// matches the platform version. If rebuilding fails, nothing is written or reported.
			final WebBackForwardList saveState = ((WebView) arg).saveState(bundle);
			TabHistory tabHistory;
			if (AppUtils.isKitKatOrLater()) {
				tabHistory = new ChromiumTabHistory();
			} else {
				tabHistory = new LegacyTabHistory();
			}
			if (!(tabHistory.restoreState(saveState, bundle)))
				return;
			AppInfo.writeAtomically((File) callback, tabHistory);
			// owner is an optional listener; when it is null, no one is told after the file is
			// written.
			final ResultCallback resultCallback = (ResultCallback) owner;
			if (resultCallback == null)
				return;
			resultCallback.onResult(tabHistory);
			return;
		}
		case 6: {
			final TaskRunner taskRunner = (TaskRunner) owner;
			final TabListAdapter adapter = (TabListAdapter) taskRunner.payload;
			// Both lists are set before the filter runs again, so the filter sees them together;
			// then the adapter is told to redraw.
			adapter.childGroups = (ArrayList) arg;
			adapter.labelIds = (ArrayList) callback;
			adapter.applyFilter();
			((TabListAdapter) taskRunner.payload).notifyDataSetChanged();
			return;
		}
		case 7: {
			Object result = null;
			try {
				// Any exception leaves result null, so the receiver, reached through the handler
				// post, cannot tell a failure from a real null result.
				result = ((Callable) arg).call();
			} catch (Exception ex) {
			}
			final ResultCallback receiver = (ResultCallback) callback;
			((Handler) owner).post(new LegacyTask(receiver, 25, result));
			return;
		}
		case 8: {
			AnimationHelper.attach((View) arg, (AsyncTask2) callback);
			((ValueAnimator) owner).start();
			return;
		}
		case 9: {
			final Tab tab = (Tab) callback;
			final ExtensionInfo info = ((NotificationCallBuilder) owner).info;
			final String label = (String) arg;
			final ScriptRegistry observer = tab.observer;
			final ArrayList injectors = observer.injectors;
			final int size = injectors.size();
			while (true) {
				if (i >= size) {
					// Reached only after every injector was checked without a match for info, so
					// this path never adds a second injector for the same info.
					injectors.add(new ScriptInjector(observer, info, label));
					break;
				}
				final Object item = injectors.get(i);
				++i;
				final ScriptInjector injector = (ScriptInjector) item;
				// Compared by identity, not by equals.
				if (injector.element == info) {
					injector.label = label;
					break;
				}
			}
			((TabManager) ((TabGroup) tab.tabModel.owner).owner.owner).host.mainActivity
					.browserLayout.topBar.updateNotification(tab);
			return;
		}
		case 10: {
			final AsyncTask2 asyncTask2 = (AsyncTask2) arg;
			try {
				// Any Throwable, errors included, completes the task with null.
				asyncTask2.complete(((Callable) callback).call());
			} catch (Throwable t) {
				asyncTask2.complete(null);
			}
			return;
		}
		case 11: {
			final AsyncTask2 task = (AsyncTask2) arg;
			final SerialQueue taskExecutor = (SerialQueue) owner;
			try {
				// A permit from runningThreads is held only while the callable runs. An
				// interrupted acquire or a failing call completes the task with null.
				taskExecutor.runningThreads.acquire();
				try {
					task.complete(((Callable) callback).call());
				} finally {
					taskExecutor.runningThreads.release();
				}
			} catch (Exception ex) {
				task.complete(null);
			} finally {
				// Runs whatever the outcome, so the queue always marks this job done and moves on
				// to the next one.
				taskExecutor.onJobDone();
				taskExecutor.runNext();
			}
			return;
		}
		case 12: {
			final AlertDialogBuilder dialogBuilder = new AlertDialogBuilder((Activity) callback);
			final AlertDialogParams params = (AlertDialogParams) dialogBuilder.params;
			final String title = (String) arg;
			// A null title or message leaves the builder's default in place.
			if (title != null) {
				params.title = title;
			}
			final String message = (String) owner;
			if (message != null) {
				params.message = message;
			}
			dialogBuilder.show();
			return;
		}
		case 13: {
			final ThumbnailCache thumbnailCache = (ThumbnailCache) owner;
			final String url = (String) arg;
			final ThumbnailEntry found = ThumbnailCache.find(thumbnailCache, url);
			// A URL with no cached entry gets a new one with no id.
			final ThumbnailEntry thumbnailEntry = found == null ? new ThumbnailEntry(null, url, null) : found;
			thumbnailEntry.bitmap = (Bitmap) callback;
			thumbnailEntry.ready = true;
			// The current time goes to SaveThumbnailTask along with the entry's id and URL, and
			// ActionCallback 11 is chained on its result.
			final Long now = System.currentTimeMillis();
			final ThumbnailCache sharedCache = ThumbnailCache.instance;
			final Long id = thumbnailEntry.id;
			final String entryUrl = thumbnailEntry.url;
			sharedCache.executor.submit(new SaveThumbnailTask(sharedCache, id, entryUrl, thumbnailEntry, now))
					.then(new ActionCallback(11, thumbnailEntry));
			return;
		}
		case 14: {
			final NavigationManager cache = ((DownloadTask) owner).manager;
			final File file = (File) callback;
			final String type = (String) arg;
			final NavigationManager topPage = NavigationManager.INSTANCE;
			// The authority is the package name plus ".sharedimagefileprovider". It must match a
			// FileProvider declared for the app, or getUriForFile throws.
			final String authority = AppInfo.appContext.getPackageName() + ".sharedimagefileprovider";
			final Uri uri = FileProvider.getUriForFile(AppInfo.appContext, authority, file);
			final BaseActivity activity;
			final ObjectHolder shareBuilder = new ObjectHolder(activity = cache.getTopPage());
			((Intent) shareBuilder.primary).setType(type);
			shareBuilder.tertiary = null;
			// The stream list is attached only when a URI was made; otherwise the share carries
			// just the type.
			if (uri != null) {
				final ArrayList streams = new ArrayList<>();
				shareBuilder.tertiary = streams;
				streams.add(uri);
			}
			shareBuilder.secondary = activity.getText(R.string.share);
			final Intent shareIntent = shareBuilder.createShareIntent();
			cache.getTopPage().startActivity(shareIntent);
			return;
		}
		default: {
			((ViewBinder) owner).bind((View) arg, (FrameLayout) callback);
			return;
		}
		}
	}
	
	/**
	 * Parameter order is owner, arg, callback, then kind.
	 */
	public DispatchTask(Object owner, Object arg, Object callback, int kind) {
		this.kind = kind;
		this.owner = owner;
		this.arg = arg;
		this.callback = callback;
	}
	
	/**
	 * dummy is never read; it only gives this argument order its own signature.
	 */
	public DispatchTask(Object arg, Object callback, Object owner, int kind, boolean dummy) {
		this.kind = kind;
		this.arg = arg;
		this.callback = callback;
		this.owner = owner;
	}
	
	/**
	 * Always kind 12; title and message may each be null.
	 */
	public DispatchTask(Activity activity, String title, String message) {
		this.kind = 12;
		this.callback = activity;
		this.arg = title;
		this.owner = message;
	}
	
	/**
	 * Builds the kind 8 job, which attaches the view to the task and then starts the animator.
	 */
	public DispatchTask(View view, AnimationTarget target, AsyncTask2 task, ValueAnimator animator) {
		this.kind = 8;
		this.arg = view;
		this.callback = task;
		this.owner = animator;
	}
}
