/*
 * Runs an asynchronous result on the main thread through one of several handlers chosen by kind,
 * with target and extra carrying the context each handler needs. The handlers inject extension
 * scripts into a page, complete a link hit-test task, build an extension update list and then
 * query all extensions, refresh user-script icons, start a download, open a URL in an app or the
 * store, and fill a custom button list. Each branch casts result, target and extra to the types it
 * expects, so the producer must pass matching objects or a ClassCastException follows.
 */
package com.seldetra.ralneno.tab;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.seldetra.ralneno.websearch.WebSearchActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import app.actionable.AddButtonClickListener;
import app.actionable.CustomButtonAdapter;
import app.actionable.CustomButtonListFragment;
import app.actionable.ItemClickListener;
import app.browser2.AppSettings;
import app.bookmark.ItemLongClickListener;
import app.async.AsyncTask2;
import common.FileNameUtils;
import app.extensions.CategoryRowItem;
import app.extensions.ExtensionInfo;
import app.extensions.ExtensionServices;
import app.extensions.ExtensionQueryAll;
import app.extensions.ExtensionRowItem;
import app.extensions.NotificationCallBuilder;
import app.extensions.ScriptInjector;
import app.extensions.ScriptRegistry;
import app.extensions.UserScriptStore;
import js.JsProcedure;
import jp.co.garlerio.android.ralneno.R;
import app.websearch.suggest.SearchEngine;
import app.util.AppInfo;
import app.util.AppUtils;
import app.util.DownloadStartListener;
import app.util.MainThreadCallback;
import app.util.ViewUtils;
import app.widget.AppUiHelper;

// kindの値で結果の処理を切り替えるコールバック
public final class TabResultCallback extends MainThreadCallback {
    /**
     * Values 0 to 5 have their own case in handle; any other value shows the button list.
     */
    public final int kind;
    public final Object extra;
    public final Object target;

    public TabResultCallback(Object target, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public void handle(Object result) {
        switch (kind) {
            case 0: {  // 拡張機能適用
                // Here result is the list of extensions to apply, target is the WebTab, and extra
                // is the URL the list was computed for.
                ArrayList<ExtensionInfo> infoList = (ArrayList<ExtensionInfo>) result;
                WebTab tabSession = (WebTab) target;
                if (infoList != null && tabSession.holder != null) {
                    String url = (String) extra;
                    // Injection is skipped unless the tab still shows that same URL and has
                    // finished loading, so a late result can't run extension code on a different
                    // page.
                    if (url != null && url.equals(tabSession.url) && !tabSession.isLoading()) {
                        for (ExtensionInfo info : infoList) {
                            // The wrapped script is built once per extension and cached in
                            // extraInfo. Later results reuse it as is, so the random jQuery
                            // variable name stays the one from the first build.
                            if (info.extraInfo == null) {
                                String jqueryName = "jQuery" + AppUtils.randomAlphanumericString(32);
                                StringBuilder builder = new StringBuilder("javascript:(function(){'use strict';try {");
                                // The flag on window makes the script return early if it already
                                // ran in this page, so injecting it again does not run the
                                // extension twice.
                                String flagName = ExtensionInfo.guardToken + "_" + info.id;
                                builder.append("if (window['" + flagName + "']) return;");
                                builder.append("window['" + flagName + "'] = true;");
                                builder.append("var SLEX_locale=\"");
                                UserScriptStore manager = ExtensionServices.database;
                                builder.append(AppUtils.isJapaneseLocale() ? "ja" : "en");
                                builder.append("\";");
                                // Each entry in requires adds a prelude. 'api' adds the JS bridge
                                // script, 'api-notification' defines SLEX_showNotification,
                                // 'jquery' includes a private jQuery copy, and 'xpath' appends
                                // excludeIndex's script.
                                if (info.requires.contains("api")) {
                                    builder.append(ExtensionInfo.jsBridgeScript);
                                }
                                if (info.requires.contains("api-notification")) {
                                    JsProcedure notifyCall = new NotificationCallBuilder(info, 0);
                                    StringBuilder notification = new StringBuilder("function SLEX_showNotification(text,callback){");
                                    // The window callback hook, named by the prefix plus the
                                    // extension id, is defined only when the id is non-null. It
                                    // reports the callback's return value, or false when no
                                    // function was given.
                                    if (info.id != null) {
                                        JsProcedure callbackCall = new NotificationCallBuilder(info, 1);
                                        notification.append("window.");
                                        notification.append(ExtensionInfo.notificationCallbackPrefix);
                                        notification.append(info.id);
                                        notification.append("=function(){");
                                        notification.append(callbackCall.buildScript("'callback_result': (typeof callback == 'function') ? callback() : false"));
                                        notification.append("};\n");
                                    }
                                    builder.append(notification.append(notifyCall.buildScript("'text': text||null")).append("}\n")
                                            .toString());
                                }
                                // With jquery required, noConflict(true) moves the included copy
                                // into the randomly named variable and leaves any page jQuery in
                                // place; otherwise that variable is null. The extension code
                                // receives it as both $ and jQuery.
                                if (info.requires.contains("jquery")) {
                                    builder.append((String) manager.includeIndex.getScript());
                                    builder.append(";var ");
                                    builder.append(jqueryName);
                                    builder.append("=jQuery.noConflict(true);");
                                } else {
                                    builder.append("var ");
                                    builder.append(jqueryName);
                                    builder.append("=null;");
                                }
                                if (info.requires.contains("xpath")) {
                                    builder.append((String) manager.excludeIndex.getScript());
                                }
                                // The whole script sits inside try/catch, so a runtime error in
                                // the extension code is swallowed in the page instead of
                                // surfacing.
                                info.extraInfo = FileNameUtils.concat(builder.append("(function($,jQuery){\n").append(info.code)
                                        .append("\n})(").append(jqueryName).append(", "), jqueryName, ");} catch (e) {};})();");
                            }
                            TabWebView web = tabSession.holder.webView;
                            // Loading a javascript: URL runs the script in the page that is
                            // currently shown.
                            web.loadUrl(info.extraInfo);
                        }
                    }
                }
                break;
            }
            case 1:
                PageLink link = (PageLink) result;
                AsyncTask2 task = (AsyncTask2) extra;
                TabView tabView = ((WebTab) target).holder;
                // The task is completed with null when the view holder, the link or the hit-test
                // result is missing, so the waiting side always gets an answer.
                if (tabView == null || link == null) {
                    task.complete(null);
                } else {
                    WebView.HitTestResult ht = tabView.webView.getHitTestResult();
                    if (ht == null) {
                        task.complete(null);
                    } else {
                        TabInfo tabInfo = new TabInfo();
                        // The hit-test extra and type fill url and tabId, and the link's fields
                        // fill title and thumbnailUrl exactly as assigned here.
                        tabInfo.url = ht.getExtra();
                        tabInfo.tabId = ht.getType();
                        tabInfo.title = link.url;
                        tabInfo.thumbnailUrl = link.title;
                        task.complete(tabInfo);
                    }
                }
                break;
            case 2: // 拡張機能の更新情報
                @SuppressWarnings("unchecked") ArrayList<ExtensionInfo> infoList = (ArrayList<ExtensionInfo>) result;
                @SuppressWarnings("unchecked") ArrayList<Object> rowItems = (ArrayList<Object>) extra;
                // A header row and one row per extension are added only when updates exist. After
                // that the full extension query runs either way.
                if (!infoList.isEmpty()) {
                    rowItems.add(new CategoryRowItem(R.string.extensions_updates));
                    for (ExtensionInfo info : infoList) {
                        rowItems.add(new ExtensionRowItem(info));
                    }
                }

                UserScriptStore manager = ExtensionServices.database;
                // The query runs on the store's task executor, and its result is chained to a
                // ResultDispatcher with code 10 and this callback.
                manager.taskExecutor.submit(new ExtensionQueryAll(manager, false)).then(new ResultDispatcher(10, this));
                break;
            case 3: {  // ユーザースクリプトのアイコン更新
                HashMap<String, Bitmap> imageMap = (HashMap<String, Bitmap>) result;
                ArrayList<ScriptInjector> injectors = ((ScriptRegistry) target).injectors;
                for (ScriptInjector injector : injectors) {
                    ExtensionInfo info = injector.element;
                    // Icons are looked up by extension id, and an injector with no entry in the
                    // map keeps its current icon. extra runs once afterwards, whether or not any
                    // icon changed.
                    Bitmap icon = imageMap.get(info.id);
                    if (icon != null) {
                        info.icon = icon;
                    }
                }
                ((Runnable) extra).run();
                break;
            }
            case 4: {  // ダウンロード開始
                // result is the file name and extra is the target directory. The joined path
                // passes through uniqueFileName, and both branches below use the returned path.
                File destFile = new File((File) extra, (String) result);
                File usingFile = new File(AppUtils.uniqueFileName(destFile.getPath()));

                DownloadStartListener downloadStartListener = (DownloadStartListener) target;
                // The ask-when-downloading setting chooses between the custom dialog and starting the
                // download directly.
                if (AppSettings.instance.detailsAskWhenDownloading.get()) {
                    // The helper is created only for what its constructor does, and the instance
                    // isn't kept.
                    new AppUiHelper(downloadStartListener.activity, usingFile, downloadStartListener.url, downloadStartListener.userAgent, downloadStartListener.mimeType, downloadStartListener.referer);
                } else {
                    ViewUtils.startDownload(downloadStartListener.activity, usingFile, downloadStartListener.url, downloadStartListener.userAgent, downloadStartListener.mimeType, downloadStartListener.referer);
                }
                break;
            }
            case 5: {  // アプリで開く、無ければストアへ
                // result is the URL and target is the activity. Activities that can view the URL
                // are queried with MATCH_ALL on Marshmallow and later, and with MATCH_DEFAULT_ONLY
                // before that.
                String url = (String) result;
                WebSearchActivity activity = (WebSearchActivity) target;

                ResolveInfo match = null;
                PackageManager packageManager = AppInfo.appContext.getPackageManager();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent,
                        AppUtils.isMarshmallowOrLater() ?
                                PackageManager.MATCH_ALL :
                                PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resolveInfoList) {
                    if (TextUtils.equals(resolveInfo.activityInfo.packageName, null)) {
                        match = resolveInfo;
                        break;
                    }
                }

                // With no match, a view intent aimed at the store package is started. If that app
                // is absent, ActivityNotFoundException is swallowed and nothing opens.
                if (match == null) {  // 無かったのでPlayStoreへリダイレクト
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=null"));
                    marketIntent.setPackage("com.android.vending");
                    try {
                        activity.startActivity(marketIntent);
                    } catch (ActivityNotFoundException ignore) {
                    }
                } else {
                    Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // With a match, the URL is opened in that resolver's package explicitly.
                    appIntent.setPackage(match.activityInfo.packageName);
                    activity.startActivity(appIntent);
                }
                break;
            }
            default: { // ボタン一覧表示
                // result is the button list, target is the fragment, and extra is the root view
                // that holds the add button.
                LinkedList result2 = (LinkedList) result;

                CustomButtonListFragment fragment = (CustomButtonListFragment) target;
                // The list is stored on the fragment before the adapter is built from the
                // fragment. The item click, long-click and add listeners all receive this
                // callback.
                fragment.buttons = result2;

                fragment.listView.setAdapter(new CustomButtonAdapter(fragment));
                fragment.listView.setOnItemClickListener(new ItemClickListener(this));
                fragment.listView.setOnItemLongClickListener(new ItemLongClickListener(7, this));

                View addButton = ((View) extra).findViewById(R.id.add_button);
                addButton.setOnClickListener(new AddButtonClickListener(this));
                break;
            }
        }
    }

    public TabResultCallback(WebSearchActivity activity, SearchEngine searchEngine) {
        // Fixing kind 5 makes handle take the open-in-app branch, with the activity as target.
        this.kind = 5;
        this.extra = searchEngine;
        this.target = activity;
    }
}
