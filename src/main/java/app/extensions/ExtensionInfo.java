/*
 * Holds one user script's metadata and code in memory and connects it to the shared store and the
 * UI. Saving and updating build an ExtensionSaveTask from the current fields and run it on the
 * store's executor, with a callback chained after it. Icons come from the held bitmap or from a
 * ThumbnailTask. createDetailView builds the dialog body for viewing, installing and updating. A
 * static initializer builds, once per process, the JavaScript source of the SLEX_ helper functions
 * and two randomized name parts.
 */
package app.extensions;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

import jp.co.garlerio.android.ralneno.R;

import app.async.AsyncTask2;
import common.FileNameUtils;
import app.autofill.ScriptCommand;
import app.backup.ActionCallback;
import app.browser2.NavigationManager;
import app.minetra.FaviconCallback;
import app.minetra.ThumbnailTask;
import app.util.AppInfo;
import app.util.AppUtils;
import app.util.MainThreadCallback;
import js.JsProcedure;

public final class ExtensionInfo {
    public static final NavigationManager navigation = NavigationManager.INSTANCE;

    public static final String jsBridgeScript;
    /**
     * A randomized prefix, fixed for the lifetime of the process, made from a fixed text and a
     * random alphanumeric part.
     */
    public static final String notificationCallbackPrefix;
    /**
     * A fixed text followed by eight characters drawn with SecureRandom, so it changes on every
     * process start.
     */
    public static final String guardToken;

    /**
     * galleryUrl and key are final; the other fields can be edited in place and are written back
     * by updateInDatabase.
     */
    public final String galleryUrl;
    public final String key;
    public String name;
    public String author;
    public String description;
    public String version;
    /**
     * Required resources, one per line of the stored text; the set drops duplicate lines and keeps
     * them in first-seen order.
     */
    public LinkedHashSet requires;
    public Bitmap icon;
    public String code;
    public String sourcePath;
    public String updateUrl;
    public Boolean enabled;
    /**
     * Stays null until the row has been inserted; a null id makes saving insert a row and makes
     * loadIcon skip the database.
     */
    public Long id;
    public String extraInfo;

    public ExtensionInfo(
            Long id,
            String galleryUrl,
            String key,
            String name,
            String author,
            String description,
            String version,
            String requiresStr,
            Bitmap icon,
            String code,
            String sourcePath,
            String updateUrl,
            Boolean enabled
    ) {
        this.id = id;
        this.galleryUrl = galleryUrl;
        this.key = key;
        this.name = name;
        this.author = author;
        this.description = description;
        this.version = version;
        // The text is split on newlines, so it must not be null. An empty string gives a set
        // holding one empty string, which joins back to an empty string and is then shown as none.
        this.requires = new LinkedHashSet(Arrays.asList(requiresStr.split("\n")));
        this.icon = icon;
        this.code = code;
        this.sourcePath = sourcePath;
        this.updateUrl = updateUrl;
        this.enabled = enabled;
    }

    /**
     * Writes the extension together with its icon column: a null id inserts a new row, otherwise
     * the row is updated including the icon. FaviconCallback is chained to run after the task,
     * with the include and exclude lists.
     */
    public static void saveExtension(ExtensionInfo extension, ArrayList includedUrls, ArrayList excludedUrls) {
        UserScriptStore database = ExtensionServices.database;
        database.taskExecutor.submit(new ExtensionSaveTask(
                database,
                extension.id,
                true,
                extension.galleryUrl,
                extension.key,
                extension.name,
                extension.author,
                extension.description,
                extension.version,
                TextUtils.join("\n", extension.requires),
                extension.icon,
                extension.code,
                extension.sourcePath,
                extension.updateUrl,
                extension.enabled,
                extension
        )).then(new FaviconCallback(extension, includedUrls, excludedUrls));
    }

    /**
     * Builds the view from plain values, so it also serves extensions not saved yet. requires is
     * the newline-joined text; empty lists and an empty requires text show the none string.
     */
    public static View createDetailView(
            String name,
            String author,
            String description,
            String version,
            String requires,
            Bitmap iconBitmap,
            String code,
            ArrayList includedUrls,
            ArrayList excludedUrls
    ) {

        View view = navigation.inflate2(R.layout.slex_dialog);

        ImageView iconView = (ImageView) view.findViewById(R.id.icon);

        if (iconBitmap == null) {
            iconView.setImageResource(R.drawable.ic_extension_default);
        }
        else {
            iconView.setImageBitmap(iconBitmap);
        }

        ((TextView) view.findViewById(R.id.name)).setText(name);
        ((TextView) view.findViewById(R.id.author)).setText("By " + author);
        ((TextView) view.findViewById(R.id.version)).setText(version);
        ((TextView) view.findViewById(R.id.description)).setText(description);

        ((TextView) view.findViewById(R.id.included_urls)).setText(
                includedUrls.isEmpty() ? AppInfo.appContext.getString(R.string.none) : TextUtils.join("\n", includedUrls)
        );
        ((TextView) view.findViewById(R.id.excluded_urls)).setText(
                excludedUrls.isEmpty() ? AppInfo.appContext.getString(R.string.none) : TextUtils.join("\n", excludedUrls)
        );
        ((TextView) view.findViewById(R.id.requires)).setText(
                requires.length() == 0 ? AppInfo.appContext.getString(R.string.none) : requires
        );

        // The limit is 10 * 1024 = 10240 characters of source. A 10241-character script gets only
        // the closing tags, while a shorter one also gets the prettyPrint() call, which is why
        // JavaScript is enabled next. The code is HTML-escaped, so it shows as text inside the pre
        // element.
        WebView codeView = (WebView) view.findViewById(R.id.code);
        codeView.getSettings().setJavaScriptEnabled(true);

        // large scripts are shown without syntax highlighting
        codeView.loadDataWithBaseURL(
                null,
                FileNameUtils.concat(
                        "<html><head>" +
                                "<link href=\"file:///android_asset/prettify-ext.css?a=1\" rel=\"stylesheet\"> " +
                                "<script src=\"file:///android_asset/prettify.js\"></script> " +
                                "</head>" +
                                "<body>" +
                                "<pre id=\"code_area\" class=\"prettyprint\">" +
                                TextUtils.htmlEncode(code),
                        code.length() > 10 * 1024 ?
                                "</pre></body></html>" :
                                "</pre>" +
                                        "<script>prettyPrint();</script>" +
                                        "</body></html>"
                ),
                null,
                "UTF-8",
                null
        );

        return view;
    }

    /**
     * Saves the edited fields without touching the stored icon. The false flag selects the update
     * statement that has no icon column, so the null icon is bound only when id is null and a row
     * is inserted. ActionCallback runs afterwards.
     */
    public void updateInDatabase() {
        UserScriptStore database = ExtensionServices.database;
        database.taskExecutor.submit(new ExtensionSaveTask(
                database,
                id,
                false,
                galleryUrl,
                key,
                name,
                author,
                description,
                version,
                TextUtils.join("\n", requires),
                null,
                code,
                sourcePath,
                updateUrl,
                enabled,
                this
        )).then(new ActionCallback(10, this));
    }

    /**
     * Hands the icon to onIconReady in both cases. A held bitmap, or a missing id, is wrapped in
     * AsyncTask2 directly, possibly as null; otherwise a ThumbnailTask reads it from the store by
     * id on the store's executor.
     */
    public void loadIcon(MainThreadCallback onIconReady) {
        (icon != null || id == null ? new AsyncTask2(icon) : ExtensionServices.database
                .taskExecutor
                .submit(new ThumbnailTask(ExtensionServices.database, id, this, 1)))
                .then(onIconReady);
    }

    static {
        // The six helpers below are each backed by their own ScriptCommand or ShareProcedure
        // instance, each built with a different argument.
        JsProcedure downloadProc = new ScriptCommand(2);
        JsProcedure downloadBundleProc = new ScriptCommand(3);
        JsProcedure shareUrlProc = new ShareProcedure(0);
        JsProcedure shareTextProc = new ShareProcedure(1);
        JsProcedure httpGetProc = new ScriptCommand(4);
        JsProcedure httpPostProc = new ScriptCommand(5);

        // SLEX_httpGet appends the data to the URL: url 'a' with {x:1,y:2} becomes 'a?x=1&y=2',
        // with keys and values URI-encoded. SLEX_httpPost builds the same pairs without the '?',
        // here 'x=1&y=2', and passes url and param as separate fields. Missing arguments become
        // null or an empty string. SLEX_addStyle adds a new style element to head and inserts the
        // rule at index 0.
        jsBridgeScript =
                "function SLEX_download(url,filename){" +
                        downloadProc.buildScript("'url': url||null, 'filename': filename||null") +
                        "}\n" +
                        "function SLEX_downloadBundle(urls,foldername){" +
                        downloadBundleProc.buildScript("'urlsJson': urls||null, 'foldername': foldername||null") +
                        "}\n" +
                        "function SLEX_shareUrl(url){" +
                        shareUrlProc.buildScript("'url': url||null") +
                        "}\n" +
                        "function SLEX_shareText(text,subject){" +
                        shareTextProc.buildScript("'text': text||null, 'subject': subject||null") +
                        "}\n" +
                        "function SLEX_httpGet(url,data){" +
                        "url=url||'';var i=0;for(key in (data||{})){url+=(i++==0?'?':'&')+encodeURIComponent(key)+'='+encodeURIComponent(data[key]);}return " +
                        httpGetProc.buildScript("'urlWithParam': url") +
                        "}\n" +
                        "function SLEX_httpPost(url,data){" +
                        "var param='';var i=0;for(key in (data||{})){param+=(i++==0?'':'&')+encodeURIComponent(key)+'='+encodeURIComponent(data[key]);}return " +
                        httpPostProc.buildScript("'url': url||'', 'param': param") +
                        "}\n" +
                        "function SLEX_addStyle(str){ var style = document.createElement('style'); style.setAttribute('type', 'text/css'); var head = document.getElementsByTagName('head')[0]; head.appendChild(style); style.sheet.insertRule(str, 0); }\n";

        notificationCallbackPrefix = "SLEX_notificationCallback_" + AppUtils.randomAlphanumericString(10) + "_";

        // random suffix of 8 characters
        StringBuilder guardBuilder = new StringBuilder("slex_guard_");
        // nextInt(chars.length) picks an index from 0 to length minus one, so each character comes
        // from RANDOM_CHARS.
        SecureRandom random = new SecureRandom();
        StringBuilder suffix = new StringBuilder(8);
        for (int i = 0; i < 8; i++) {
            char[] chars = AppUtils.RANDOM_CHARS;
            suffix.append(chars[random.nextInt(chars.length)]);
        }
        guardToken = guardBuilder.append(suffix.toString()).toString();
    }
}
