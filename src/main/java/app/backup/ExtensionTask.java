/*
 * Runs one of two background jobs and returns a Runnable for its outcome. A DispatchTask request
 * selects kind 0, which writes a full backup and returns a MessageRunnable toast. A
 * BackgroundTask2 request selects kind 1, which reads a userscript from a content URI, a file URI
 * or HTTP, splits the metadata header from the body, fetches the icon, looks up the store's
 * existing record and returns an InstallDialogRunnable. Failures return an AppTask code, an
 * error-dialog runnable or null. Each constructor gives the superclass a message resource id for
 * its job.
 */
package app.backup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import app.autofill.BackgroundTask2;
import app.browser2.BaseActivity;
import app.chrome.TaskRunner;
import app.extensions.ExtensionInfo;
import app.extensions.InstallDialogRunnable;
import app.extensions.UserScriptStore;
import js.JsCallTask;
import app.legacy.DispatchTask;
import app.net.HttpRequest;
import app.ui.AppTask;
import app.util.AppInfo;
import app.util.AppUtils;
import app.util.CookieParser;
import app.util.HttpResponse;
import app.util.ViewUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.regex.Matcher;

import jp.co.garlerio.android.ralneno.R;

public final class ExtensionTask extends ViewUtils {

    // 0: create a backup, 1: download and parse a userscript extension
    public final int kind;
    /**
     * Cast to DispatchTask or BackgroundTask2 according to kind. It carries either the backup
     * target or the URL, fallback name and owning store.
     */
    public final Runnable request;

    public ExtensionTask(DispatchTask request, BaseActivity baseActivity) {
        super(baseActivity, R.string.creating_backup);
        this.kind = 0;
        this.request = request;
    }

    public ExtensionTask(BackgroundTask2 request, BaseActivity baseActivity) {
        super(baseActivity, R.string.processing_download_extension);
        this.kind = 1;
        this.request = request;
    }

    @Override
    public final Runnable runInBackground() {
        switch (this.kind) {
            case 0:
                try {
                    DispatchTask backupRequest = (DispatchTask) request;
                    // arg2 is the BackupManager and arg1 the destination Uri. Only
                    // IllegalArgumentException becomes a failure toast, long and worded for the
                    // Android version; any other exception leaves this method.
                    BackupManager.backupAll((BackupManager) backupRequest.arg2, (Uri) backupRequest.arg1);
                    return new MessageRunnable(R.string.backup_created, false);
                } catch (IllegalArgumentException e) {
                    return new MessageRunnable(AppUtils.isAndroid10OrLater() ? R.string.backup_save_failed_msg_a10 : R.string.backup_save_failed_msg, true);
                }
            default:
                BackgroundTask2 download = (BackgroundTask2) this.request;
                String url = (String) download.key;
                ArrayList lines;
                // For a content URI, any exception returns null. For a file URI, a missing file
                // gives lines == null and so AppTask(18), while any other failure, such as a
                // malformed URI, returns null.
                if (url.startsWith("content://")) {
                    try {
                        lines = AppUtils.readLines(AppInfo.appContext.getContentResolver().openInputStream(Uri.parse(url)));
                    } catch (Exception e) {
                        return null;
                    }
                } else if (url.startsWith("file://")) {
                    try {
                        File file = new File(new URI(url));
                        try {
                            lines = AppUtils.readLines(new FileInputStream(file));
                        } catch (FileNotFoundException e) {
                            lines = null;
                        }
                    } catch (Exception e) {
                        return null;
                    }
                } else {
                    HttpRequest httpRequest = new HttpRequest(url, 0, (byte) 0);
                    // The request carries the app's version code in a custom header and is sent
                    // with the app's user agent.
                    httpRequest.setHeader("x-ralneno-mobile-for-android", String.valueOf(AppInfo.getVersionCode()));
                    HttpResponse response = ViewUtils.execute(httpRequest, AppInfo.getUserAgentWithRalneno());
                    if (!response.isSuccess()) {
                        // A failed request shows its error. A read failure instead falls through
                        // to lines == null.
                        return new app.autofill.DispatchTask(BackupManager.log.getTopPage(),
                                AppInfo.appContext.getString(R.string.extension_install_failed), response.error);
                    }
                    // A successful response can still carry an error, which leaves lines null. An
                    // IOException while reading records its message on the response and also
                    // leaves lines null. Closing the reader also closes the response stream, and
                    // that happens in every case.
                    if (response.error == null) {
                        BufferedReader bufferedReader = null;
                        try {
                            bufferedReader = new BufferedReader(new InputStreamReader(response.stream, response.charset));
                            ArrayList arrayList = new ArrayList<>();
                            while (true) {
                                String line = bufferedReader.readLine();
                                if (line == null) {
                                    break;
                                }
                                arrayList.add(line);
                            }
                            lines = arrayList;
                        } catch (IOException e) {
                            response.setError(e.getLocalizedMessage());
                            lines = null;
                        } finally {
                            if (bufferedReader != null) {
                                try {
                                    bufferedReader.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    } else {
                        lines = null;
                    }
                }
                // AppTask(18) covers every read that ended with lines == null.
                if (lines == null) {
                    return new AppTask(18);
                }

                // Metadata lines sit between the userscript header and footer; all other lines form the script body.
                StringBuilder sb = new StringBuilder();
                CookieParser cookieParser = new CookieParser(0);
                boolean inHeader = false;
                boolean headerFound = false;
                int size = lines.size();
                // Example: blank, header, "@include a", "@include b", footer, blank, code. The
                // first blank is skipped because the body is still empty, and the header and
                // footer lines are dropped. Both include values go into one list under their key,
                // in order. The second blank is also skipped, so the body is the code line plus a
                // newline. Header lines that do not match METADATA_PATTERN are dropped, and a
                // second header after headerFound stays in the body.
                for (int index = 0; index < size; index++) {
                    String line = (String) lines.get(index);
                    if (inHeader) {
                        if (UserScriptStore.USERSCRIPT_FOOTER_PATTERN.matcher(line).matches()) {
                            inHeader = false;
                            headerFound = true;
                            continue;
                        }
                        Matcher matcher = UserScriptStore.METADATA_PATTERN.matcher(line);
                        if (matcher.matches()) {
                            String key = matcher.group(1);
                            String value = matcher.group(2);
                            ArrayList values = (ArrayList) cookieParser.cookies.get(key);
                            if (values == null) {
                                values = new ArrayList<>();
                                cookieParser.cookies.put(key, values);
                            }
                            values.add(value);
                        }
                        continue;
                    }
                    if (!headerFound && UserScriptStore.USERSCRIPT_HEADER_PATTERN.matcher(line).matches()) {
                        inHeader = true;
                        continue;
                    }
                    if (sb.length() > 0 || line.length() > 0) {
                        sb.append(line);
                        sb.append("\n");
                    }
                }
                // An unclosed header gives AppTask(19), and no header at all gives AppTask(20).
                if (inHeader) {
                    return new AppTask(19);
                }
                if (!headerFound) {
                    return new AppTask(20);
                }
                // lang is passed to every metadata lookup below: "ja" under a Japanese locale and
                // "en" otherwise.
                String lang = AppUtils.isJapaneseLocale() ? "ja" : "en";
                String host = Uri.parse(url).getHost();
                // For the two gallery hosts the install is identified by @gallery-id and origin
                // stays null. For any other host origin comes from @origin, defaulting to the
                // download URL, and galleryId stays null.
                boolean fromGallery = "extensions.gallery.example".equals(host) || "extensions.gallery-mirror.example".equals(host);
                String galleryId = fromGallery ? UserScriptStore.findScriptValue(lang, cookieParser, "@gallery-id", null) : null;
                String origin = fromGallery ? null : UserScriptStore.findScriptValue(lang, cookieParser, "@origin", url);
                // The name falls back to the request's payload. description and require join every
                // value returned by findScripts with newlines.
                String name = UserScriptStore.findScriptValue(lang, cookieParser, "@name", (String) download.payload);
                String author = UserScriptStore.findScriptValue(lang, cookieParser, "@author", "");
                String description = TextUtils.join("\n", UserScriptStore.findScripts(lang, cookieParser, "@description"));
                String version = UserScriptStore.findScriptValue(lang, cookieParser, "@version", "");
                String requires = TextUtils.join("\n", UserScriptStore.findScripts(lang, cookieParser, "@require"));
                String icon = UserScriptStore.findScriptValue(lang, cookieParser, "@icon", "");
                Bitmap bitmap = null;
                if (icon != null) {
                    if (!icon.startsWith("http://") && !icon.startsWith("https://")) {
                        try {
                            bitmap = AppUtils.decodeBitmap(ViewUtils.loadBytes(icon));
                        } catch (IOException e) {
                        }
                    } else {
                        HttpResponse iconResponse = ViewUtils.execute(new HttpRequest(icon, 0, (byte) 0), AppInfo.getUserAgentWithRalneno());
                        try {
                            if (iconResponse.isSuccess() && iconResponse.error == null) {
                                bitmap = BitmapFactory.decodeStream(iconResponse.stream);
                            }
                        } finally {
                            if (iconResponse.stream != null) {
                                try {
                                    iconResponse.stream.close();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }
                String body = sb.toString();
                ArrayList includes = UserScriptStore.findScripts(lang, cookieParser, "@include");
                ArrayList excludes = UserScriptStore.findScripts(lang, cookieParser, "@exclude");
                UserScriptStore userScriptStore = (UserScriptStore) download.owner;
                // submit(...).get() blocks this background thread until the store's executor has
                // run the JsCallTask for this origin and gallery id. The ExtensionInfo it returns
                // goes to the install dialog along with the parsed fields.
                ExtensionInfo extensionInfo = (ExtensionInfo) userScriptStore.taskExecutor.submit(new JsCallTask(1, userScriptStore, origin, galleryId)).get();
                return new InstallDialogRunnable(this, extensionInfo, galleryId, origin, name, author, description, version, requires, bitmap, body, includes, excludes);
        }
    }
}
