/*
 * Controls a tab's WebView navigation. It decides which URL loads the app takes over, answers
 * resource requests with empty bodies for disallowed file URLs and ad-blocked third-party hosts,
 * and shows dialogs for form resubmission, SSL errors, HTTP authentication and client
 * certificates. Both shouldOverrideUrlLoading overloads end in handleUrlLoad, and both
 * shouldInterceptRequest overloads end in buildInterceptResponse; the two share the file-URL rule
 * in isUrlAllowed. State mostly lives on the WebTab: ready is set when a page starts, and title is
 * set to each main-frame URL before a load is decided.
 */
package com.seldetra.ralneno.tab;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.security.KeyChain;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;

import app.adblock.AdBlockHolder;
import app.adblock.AdBlocker;
import app.adblock.DomainTrie;
import app.alert.AlertDialogParams;
import app.autofill.DispatchTask;
import app.browser.LinkTarget;
import app.browser.SettingsHolder;
import app.browser2.AppSettings;
import app.browser2.NavigationManager;
import app.dialog.AlertDialogBuilder;
import app.extensions.ExtensionServices;
import app.extensions.FileInstallTask;
import app.extensions.UserScriptStore;
import app.util.AppInfo;
import app.util.AppUtils;
import app.util.ViewUtils;

import com.seldetra.ralneno.main.MainActivity;

import jp.co.garlerio.android.ralneno.R;

public final class TabWebViewClient extends WebViewClient
{

	public final WebTab tab;

	/**
	 * Set by the first onFormResubmission; while it is true, later resubmissions are declined by
	 * sending dontResend without showing a dialog.
	 */
	public boolean resubmitPrompted = false;

	public TabWebViewClient (WebTab tab)
	{

		this.tab = tab;
	}

	/**
	 * ページの読み込みを開始を開始するとき
	 *
	 * @param view Webビュー
	 * @param url  URL
	 */
	@Override
	public void onPageStarted (WebView view, String url, Bitmap favicon)
	{

		// Marks that a page has started; handleUrlLoad reads this to decide whether a redirect
		// claimed by a link target also needs a TabUiTask.
		tab.ready = true;

		// The remaining start-of-page work runs later on the UI thread as TaskRunnable kind 9,
		// which carries the favicon.
		ViewUtils.post(new TaskRunnable(this, 9, favicon));
	}

	/**
	 * ページの読み込みを終了するとき
	 *
	 * @param view Webビュー
	 * @param url  URL
	 */
	@Override
	public void onPageFinished (WebView view, String url)
	{

		if (view == null)
		{
			return;
		}

		try
		{
			final String viewUrl = view.getUrl();
			// Only for pages on two specific hosts, focus is dropped and requested again after
			// loading finishes; any exception is swallowed because only focus is affected.
			if (!TextUtils.isEmpty(viewUrl) && (viewUrl.startsWith("https://www.google.co.jp") || viewUrl.startsWith("https://m.youtube.com")))
			{
				view.clearFocus();
				view.requestFocus();
			}
		}
		catch (Exception ignored)
		{
			// ignored
		}
	}

	/**
	 * 外部Activityへの遷移について
	 *
	 * @return true: オーバーライドした false: オーバーライドしない
	 */
	@Override
	public boolean shouldOverrideUrlLoading (WebView view, String url)
	{

		return handleUrlLoad(url, false, true);
	}

	@Override
	public boolean shouldOverrideUrlLoading (WebView view, WebResourceRequest request)
	{

		// On API 31 and later, a main-frame GET to http or https can be handed to an installed
		// non-browser app that is the default handler, if the setting allows it. The request must
		// come from a user gesture, or be a redirect within 800 ms of the tab's last activity. For
		// example, lastActivity 10,000 and now 10,650 give 650, which is at most 800 and
		// qualifies. If no such app exists, startActivity throws and the load continues below.
		if (Build.VERSION.SDK_INT >= 31)
		{
			if (request.isForMainFrame() && AppSettings.instance.openHttpLinksInSupportedApps.get())
			{
				final Uri uri = request.getUrl();
				if (uri != null && (request.hasGesture() || (request.isRedirect() && SystemClock.uptimeMillis() - tab.lastActivity <= 800)))
				{
					final String method = request.getMethod();
					if (method != null && method.equalsIgnoreCase("GET"))
					{
						final String scheme = uri.getScheme();
						if ((scheme != null && scheme.equalsIgnoreCase("http")) || (scheme != null && scheme.equalsIgnoreCase("https")))
						{
							final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER | Intent.FLAG_ACTIVITY_REQUIRE_DEFAULT);
							try
							{
								AppInfo.appContext.startActivity(intent);
								return true;
							}
							catch (Exception e)
							{
								// ignore, continue request
							}
						}
					}
				}
			}
		}

		final Uri uri = request.getUrl();

		// Unlike the single-argument overload, which fixes these flags as false and true, this
		// passes the request's real redirect and main-frame flags.
		return handleUrlLoad(uri.toString(), request.isRedirect(), request.isForMainFrame());
	}

	/*
	 * 読み込みが許可されていないURLやAdBlock対象のURLの場合は、代替のレスポンスを返します。
	 *
	 * @param url          URL
	 * @param forMainFrame メインフレームかどうか
	 * @return 代替のレスポンス、またはnull
	 */
	public final WebResourceResponse buildInterceptResponse (String url, boolean forMainFrame)
	{

		// A disallowed file URL gets an empty HTML body even in the main frame, so a blank page is
		// shown instead of the file.
		if (!isUrlAllowed(url))
		{
			return new WebResourceResponse("text/html", "UTF-8", new EmptyInputStream(0));
		}

		// Ad blocking applies only to subresources, and it is skipped on some search and video
		// pages identified by the page host or URL.
		if (!forMainFrame)
		{
			final AdBlocker blocker = AdBlockHolder.blocker;
			final String host = tab.host;
			final String pageUrl = tab.url;
			// 一部の検索ページや動画ページではブロックしない
			if (AppSettings.instance.adBlockEnabled.get()
				&& (TextUtils.isEmpty(host) || !host.endsWith("search.yahoo.co.jp") || (!TextUtils.isEmpty(pageUrl) && pageUrl.startsWith("https://search.yahoo.co.jp/amp/")))
				&& (TextUtils.isEmpty(host) || !host.endsWith("search.vendor.example"))
				&& (TextUtils.isEmpty(pageUrl) || !pageUrl.contains("sp.nicovideo.jp/watch/")))
			{
				final String requestHost = (url == null) ? null : Uri.parse(url).getHost();
				// A request host ending with the page host counts as first-party and is never
				// blocked. For example, on page host example.com, cdn.example.com passes, while
				// ads.other.net is checked against the rules.
				if (requestHost != null && (TextUtils.isEmpty(host) || !requestHost.endsWith(host)))
				{
					final boolean blocked;
					synchronized (blocker.rules)
					{
						// The rules are matched under their own lock, given the host and its last
						// character index; the blocked counter is then raised under the blocker's
						// own lock.
						blocked = blocker.rules.matches(requestHost, requestHost.length() - 1);
					}
					if (blocked)
					{
						synchronized (blocker)
						{
							blocker.blockedCount += 1;
						}
						return new WebResourceResponse("text/html", "UTF-8", new EmptyInputStream(1));
					}
				}
			}
		}

		return null;
	}

	@Override
	public WebResourceResponse shouldInterceptRequest (WebView view, String url)
	{

		// This overload cannot tell which frame a request belongs to, so every request is treated
		// as a subresource and may be ad-blocked.
		return buildInterceptResponse(url, false);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest (WebView view, WebResourceRequest request)
	{

		return buildInterceptResponse(request.getUrl().toString(), request.isForMainFrame());
	}


	/*
	 * @see android.webkit.WebViewClient#onFormResubmission(android.webkit.WebView, android.os.Message, android.os.Message)
	 */
	@Override
	public void onFormResubmission (WebView view, Message dontResend, Message resend)
	{

		if (resubmitPrompted)
		{
			try
			{
				dontResend.sendToTarget();
			}
			catch (Exception e)
			{
				// Delivery failures are only logged; the resubmission simply stays unanswered
				// here.
				e.printStackTrace();
			}
		}
		else
		{
			// The flag is set before the dialog appears. OK sends resend, while Cancel or
			// dismissing the dialog sends dontResend.
			resubmitPrompted = true;
			final AlertDialogBuilder builder = new AlertDialogBuilder(WebTab.nav.getTopPage());
			builder.setMessage(R.string.has_already_been_submitted_postdata);
			builder.setPositiveButton(android.R.string.ok, new DialogSendMessageListener(this, resend, 1));
			builder.setNegativeButton(android.R.string.cancel, new DialogSendMessageListener(this, dontResend, 0));
			((AlertDialogParams) builder.params).onCancelListener = new CancelMessageListener(this, dontResend);
			builder.show();
		}
	}

	/**
	 * エラーによってページの読み込みに失敗したとき。
	 */
	@Override
	public void onReceivedSslError (WebView view, SslErrorHandler handler, SslError error)
	{
		// With the warnings off nobody is asked, so the error is refused as for other URLs below.
		if (!AppSettings.instance.securityWarning.get())
		{
			handler.cancel();
			return;
		}

		// A null error compares as an empty URL. The dialog is offered only when the error URL
		// equals the tab's title (which handleUrlLoad sets to each main-frame URL) or its url;
		// errors for anything else are cancelled.
		final String url = (error == null) ? "" : error.getUrl();
		// エラーURLが現在のURLだったら
		if (TextUtils.equals(url, tab.title) || TextUtils.equals(url, tab.url))
		{
			final AlertDialogBuilder alertDialog = new AlertDialogBuilder(WebTab.nav.getTopPage());
			alertDialog.setTitle(R.string.security_warning);
			alertDialog.setMessage(R.string.this_site_has_ssl_certificate_error);
			alertDialog.setPositiveButton(R.string.ssl_continue, new SslErrorClickListener(handler, 1));
			alertDialog.setNegativeButton(android.R.string.cancel, new SslErrorClickListener(handler, 0));
			((AlertDialogParams) alertDialog.params).onCancelListener = new CancelListener(2, handler);
			alertDialog.show();
		}
		else
		{
			handler.cancel();
		}
	}

	@Override
	public void onLoadResource (WebView view, String url)
	{

		if (!tab.suspended)
		{
			WebTab.disableScriptForFile(view, url);
		}
	}

	/**
	 * @see WebViewClient#onReceivedHttpAuthRequest(WebView, HttpAuthHandler, String, String)
	 */
	@Override
	public void onReceivedHttpAuthRequest (WebView view, final HttpAuthHandler handler, final String host, final String realm)
	{
		// Check if we have a saved password
		String httpAuthUsername = null;
		String httpAuthPassword = null;

		// Saved credentials are looked up only when the handler permits it: from Oreo on in
		// WebViewDatabase, and before that in the WebView itself. A result without exactly two
		// entries is ignored.
		if (handler.useHttpAuthUsernamePassword() && view != null)
		{
			final String[] credentials;
			if (AppUtils.isOreoOrLater())
			{
				final Context context = AppInfo.appContext;
				final WebViewDatabase webViewDatabase = WebViewDatabase.getInstance(context);
				credentials = webViewDatabase.getHttpAuthUsernamePassword(host, realm);
			}
			else
			{
				credentials = view.getHttpAuthUsernamePassword(host, realm);
			}
			if (credentials != null && credentials.length == 2)
			{
				httpAuthUsername = credentials[0];
				httpAuthPassword = credentials[1];
			}
		}

		// When both parts are found, authentication proceeds without asking the user.
		if (httpAuthUsername != null && httpAuthPassword != null)
		{
			handler.proceed(httpAuthUsername, httpAuthPassword);
			return;
		}

		final NavigationManager app = WebTab.nav;
		// The sign-in dialog is shown only while MainActivity is the top page; otherwise the
		// request is cancelled.
		if (app.getTopPage() instanceof MainActivity)
		{
			final View navigationArea = app.inflate2(R.layout.http_auth_dialog);
			final AlertDialogBuilder dialog = new AlertDialogBuilder(app.getTopPage());
			final AlertDialogParams params = (AlertDialogParams) dialog.params;
			params.title = AppInfo.appContext.getString(R.string.sign_in_to, host, realm);
			params.view = navigationArea;
			dialog.setPositiveButton(android.R.string.ok, new HttpAuthClickListener(navigationArea, view, host, realm, handler));
			dialog.setNegativeButton(android.R.string.cancel, new DialogClickListener(2, handler));
			params.onCancelListener = new CancelListener(1, handler);
			dialog.show();
		}
		else
		{
			handler.cancel();
		}
	}

	@Override
	public void onReceivedClientCertRequest (WebView view, ClientCertRequest request)
	{

		// The system key chooser replies through ClientCertAliasCallback, which holds the request;
		// the final null means no alias is preselected.
		KeyChain.choosePrivateKeyAlias(WebTab.nav.getTopPage(), new ClientCertAliasCallback(request), request.getKeyTypes(), request.getPrincipals(), request.getHost(), request.getPort(), null);
	}

	public final boolean isUrlAllowed (final String url)
	{

		// Only file: URLs are restricted. They pass when file URLs are allowed, or when offline
		// tabs are on and the URL exactly equals this tab's archive file URI. Any other scheme,
		// and a null or empty URL, is allowed.
		if (!TextUtils.isEmpty(url) && url.startsWith("file:"))
		{
			if (AppSettings.instance.allowFileUrl.get())
			{
				return true;
			}
			else if (AppSettings.instance.offlineTab.get())
			{
				final Uri fileUrl = Uri.fromFile(tab.getArchiveFile());
				if (TextUtils.equals(url, fileUrl.toString()))
				{
					return true;
				}
			}

			return false;
		}

		return true;
	}

	/**
	 * @return true: abort load
	 */
	public final boolean handleUrlLoad (final String url, final boolean isRedirect, final boolean isForMainFrame)
	{

		// The main-frame URL is recorded as the title before any check, which lets
		// onReceivedSslError match later errors against it.
		if (isForMainFrame) {
			tab.title = url;
		}

		// Once the tab is initialized, every load reaching this point is aborted.
		if (tab.initialized) {
			return true;
		}

		boolean openInOtherApp = false;
		// A pending PermissionTask is cancelled and cleared. Its presence makes a URL that passes
		// the checks below reload through UrlLoadRunnable kind 0.
		final PermissionTask listener = tab.listener;
		if (listener != null) {
			openInOtherApp = true;
			tab.holder.removeCallbacks(listener);
			tab.listener = null;
		}

		final TabRecord dest = WebTab.handleExternalUrl(url);
		// Only destination position 3 lets the load continue. A nonempty label then replaces the
		// URL with another one, loaded in this tab.
		if (dest.position != 3) {
			return true;
		}

		if (!TextUtils.isEmpty(dest.label)) {
			tab.loadUrl(dest.label, null);
			return true;
		}

		final UserScriptStore store = ExtensionServices.database;
		final String lastPathSegment = Uri.parse(url).getLastPathSegment();
		// A URL whose last path segment ends in .slex.js, in any letter case, is installed as an
		// extension through FileInstallTask instead of being loaded.
		if (lastPathSegment != null && lastPathSegment.toLowerCase().endsWith(".slex.js")) {
			new FileInstallTask(store, url, lastPathSegment, null).execute();
			return true;
		}

		final LinkTarget entry = (LinkTarget) SettingsHolder.instance.getElementByPattern(url).get();
		// A URL claimed by a link target is aborted. If it is a redirect that arrives before any
		// page has started, TabUiTask kind 4 is posted as well.
		if (entry != null && entry.openUrl(url)) {
			if (tab.ready || !isRedirect) {
				return true;
			}

			ViewUtils.post(new TabUiTask(4, this));
			return true;
		}

		// wyciwyg: and cid: URLs, and file URLs that isUrlAllowed rejects, are simply aborted.
		if (url.startsWith("wyciwyg:") || url.startsWith("cid:") || !isUrlAllowed(url)) {
			return true;
		}

		if (openInOtherApp) {
			ViewUtils.post(new UrlLoadRunnable(this, url, 0));
			return true;
		}
		else if (((Tab) tab.owner.owner).locked && tab.holder != null && !TextUtils.equals(tab.url, url)) {
			ViewUtils.post(new UrlLoadRunnable(this, url, 1));
			return true;
		}

		// A suspended tab passes a URL that differs from both its own URL and its WebView's
		// current URL to DispatchTask kind 4. A tab that is not suspended loads the URL through
		// loadUrl when applyEntry accepts the entry.
		if (tab.suspended) {
			if (tab.isDifferentUrl(url) && !url.equals(tab.holder.webView.getUrl())) {
				ViewUtils.post(new DispatchTask(4, this, entry, url));
				return true;
			}
		}
		else if (tab.applyEntry(entry)) {
			tab.loadUrl(url, null);
			return true;
		}

		// Returning false lets the WebView load the URL itself.
		return false;
	}
}
