/*
 * Decides what happens when a WebView starts a download. blob: URLs are read by an asset script
 * run in the page, and the reply comes back through WebMessageSender to a
 * DownloadPermissionCallback. Other URLs are first offered to an external viewer when streaming is
 * enabled and the response is not an attachment. If no other activity takes the URL, a file named
 * *.slex.js is installed as an extension; anything else is downloaded after the storage permission
 * request.
 */
package com.seldetra.ralneno.tab;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.seldetra.ralneno.main.MainActivity;

import app.browser2.AppSettings;
import app.browser2.NavigationManager;
import app.extensions.ExtensionServices;
import app.extensions.FileInstallTask;
import app.extensions.UserScriptStore;
import app.util.AppInfo;
import app.util.AppUtils;
import app.util.DownloadStartListener;
import app.util.ViewUtils;
import app.util.WebMessageSender;

/**
 * Download start handler gets called by WebView
 */
public final class TabDownloadListener implements DownloadListener {

    public TabDownloadListener(WebTab tab) {
        super();
        this.tab = tab;
    }

    public final WebTab tab;

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String contentType, long unused_contentLength) {

        // blob: URLs can only be read by a script running in the page
        if (!TextUtils.isEmpty(url) && url.startsWith("blob:")) {
            WebView webView = tab.holder.webView;
            DownloadPermissionCallback task = new DownloadPermissionCallback(this, userAgent, contentDisposition, contentType);
            // Below KitKat, or with no WebView, a blob download is dropped.
            if (webView != null && AppUtils.isKitKatOrLater()) {
                // A random four-character suffix gives this request its own message name, so the
                // page's reply can be matched to it.
                String targetName = "MsgId_" + AppUtils.randomAlphanumericString(4);
                String js;
                synchronized (ViewUtils.class) {
                    if (TextUtils.isEmpty(ViewUtils.blobDownloadScript)) {
                        try {
                            ViewUtils.blobDownloadScript = AppInfo.readAssetText("blob_dl.js");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The asset is read once and cached in ViewUtils; a failed read leaves the
                    // cache empty, so it is retried on the next blob download.
                    js = ViewUtils.blobDownloadScript;
                }
                // The script is a format string that takes the blob URL and the message name, in
                // that order.
                String script = String.format(js, url, targetName);
                webView.evaluateJavascript(script, new WebMessageSender(webView, task, targetName));
            }
        } else {
            if (AppSettings.instance.streamingEnabled.get() && (contentDisposition == null || !contentDisposition.regionMatches(true, 0, "attachment", 0, 10)) && (TextUtils.isEmpty(url) || !url.startsWith("file://"))) {
                // レスポンスのMimeTypeを取得
                String fileMimeType = contentType;
                // Without a Content-Type, the type is guessed from the URL's extension (e.g.
                // .../clip.mp4 gives video/mp4); an unknown extension leaves it empty.
                if (TextUtils.isEmpty(contentType)) {
                    String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                    fileMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    if (fileMimeType == null) {
                        fileMimeType = "";
                    }
                }

                Intent intent = new Intent("android.intent.action.VIEW");
                Uri uri = Uri.parse(url);
                // An empty type sends the intent with data only, so any activity that handles the
                // URI can match.
                if (TextUtils.isEmpty(fileMimeType)) {
                    intent.setData(uri);
                } else {
                    intent.setDataAndType(uri, fileMimeType);
                }

                ResolveInfo resolveInfo = null;
                try {
                    // 65536 is PackageManager.MATCH_DEFAULT_ONLY, which limits matches to
                    // activities that accept the default category; a lookup error leaves
                    // resolveInfo null.
                    resolveInfo = AppInfo.appContext.getPackageManager().resolveActivity(intent, 65536);
                } catch (Exception ignored) {
                }

                if (resolveInfo != null) {
                    NavigationManager app = WebTab.nav;
                    ComponentName currentPage = app.getTopPage().getComponentName();
                    String resolvedPageName = resolveInfo.activityInfo.packageName;
                    String resolvedClassName = resolveInfo.activityInfo.name;
                    // The external launch happens only when the resolved activity differs from the
                    // app's current top page, so the URL is not handed back to the same screen.
                    if (!currentPage.getPackageName().equals(resolvedPageName) || !currentPage.getClassName().equals(resolvedClassName)) {
                        try {
                            app.getTopPage().startActivity(intent);
                            // A successful launch ends handling; if either exception is caught,
                            // control falls through to the download path below.
                            return;
                        } catch (ActivityNotFoundException e) {
                            uri.getScheme();
                            Log.getStackTraceString(e);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            UserScriptStore db = ExtensionServices.database;
            String fileName = URLUtil.guessFileName(url, contentDisposition, contentType);
            // The extension check lowercases the guessed file name, so ".SLEX.JS" also counts as
            // an extension file.
            if (!fileName.toLowerCase().endsWith(".slex.js")) {
                MainActivity mainActivity = WebTab.nav.mainActivity;
                // requestポーミッションを取得している。
                mainActivity.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", new DownloadStartListener(mainActivity, url, userAgent, contentDisposition, contentType, this.tab.url));
                return;
            }
            // SLEX保存時(拡張ファイルDL時の処理)
            new FileInstallTask(db, url, fileName, null).execute();
        }
    }
}
