package app.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import app.browser2.AppSettings;
import app.json.JsonArray;
import app.json.JsonElement;
import app.json.JsonObject;
import app.json.NameValue;
import app.net.HttpRequest;
import app.settings2.DelegatingAdapter;
import common.JsonParser;
import http.ContentTypeHeader;

/**
 * Helpers shared by the whole app: the main thread, JSON values and files, HTTP, download
 * folders and layout parameters. An instance is a task that shows a progress dialog while
 * runInBackground works off the main thread, then runs the Runnable it returns on the main
 * thread.
 */
public abstract class ViewUtils {
    /** Set by the first BaseActivity created. */
    public static Thread mainThread;
    public static Handler mainHandler;
    /** assets/blob_dl.js, read once by TabDownloadListener. */
    public static String blobDownloadScript;

    private ProgressDialog dialog;

    /**
     * Shows a progress dialog with messageId and starts the work. Both happen from the main
     * queue, so a task made on the main thread has its fields set before runInBackground reads
     * them.
     */
    public ViewUtils(Activity activity, int messageId) {
        post(() -> {
            this.dialog = new ProgressDialog(activity);
            this.dialog.setMessage(activity.getString(messageId));
            this.dialog.setIndeterminate(true);
            this.dialog.setCancelable(false);
            this.dialog.show();
            runInBackground(() -> {
                Runnable next = null;
                try {
                    next = runInBackground();
                } catch (Exception e) {
                    // The task failed: the dialog closes and nothing follows.
                    e.printStackTrace();
                }
                Runnable result = next;
                post(() -> {
                    this.dialog.dismiss();
                    if (result != null) {
                        result.run();
                    }
                });
            });
        });
    }

    /**
     * Runs on a worker thread; the returned Runnable, if any, runs on the main thread after the
     * dialog has closed.
     */
    public abstract Runnable runInBackground() throws Exception;

    // Main thread

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /** Drops runnable if it is still waiting in the main queue. */
    public static void removeCallbacks(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }

    /** Runs runnable at once on the main thread, or posts it there from any other thread. */
    public static void runOnUiThread(Runnable runnable) {
        if (Thread.currentThread() == mainThread) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /** Runs runnable on a worker thread. */
    public static void runInBackground(Runnable runnable) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
    }

    // Layout parameters

    /** Full width, own height, for a vertical LinearLayout. */
    public static LinearLayout.LayoutParams createLayoutParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Own size, placed by gravity inside a FrameLayout. */
    public static FrameLayout.LayoutParams createLayoutParams(int gravity) {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
    }

    /** Fills the parent both ways. */
    public static ViewGroup.LayoutParams fillParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** An equal share of a horizontal LinearLayout's width, at its full height. */
    public static LinearLayout.LayoutParams weightParams() {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
    }

    /** Margins in dp. */
    public static void setMargins(ViewGroup.MarginLayoutParams params, int left, int top, int right, int bottom) {
        params.setMargins(AppInfo.dpToPx(left), AppInfo.dpToPx(top), AppInfo.dpToPx(right), AppInfo.dpToPx(bottom));
    }

    // JSON values. Every getter takes a null container or a missing or mistyped value as absent.

    public static String getString(JsonObject json, String name, String defaultValue) {
        String value = json == null ? null : textOf(json.get(name));
        return value == null ? defaultValue : value;
    }

    public static String getString(JsonArray array, int index) {
        return textOf(elementAt(array, index));
    }

    public static int getInt(JsonObject json, String name, int defaultValue) {
        Number value = numberOf(json, name);
        return value == null ? defaultValue : value.intValue();
    }

    /** 0 when absent. */
    public static long getLong(JsonObject json, String name) {
        Number value = numberOf(json, name);
        return value == null ? 0L : value.longValue();
    }

    public static boolean getBoolean(JsonObject json, String name, boolean defaultValue) {
        JsonElement element = getElement(json, name);
        if (element instanceof NameValue && ((NameValue) element).value instanceof Boolean) {
            return (Boolean) ((NameValue) element).value;
        }
        return defaultValue;
    }

    public static JsonElement getElement(JsonObject json, String name) {
        return json == null ? null : json.get(name);
    }

    public static JsonArray getArray(JsonObject json, String name) {
        JsonElement element = getElement(json, name);
        return element instanceof JsonArray ? (JsonArray) element : null;
    }

    public static JsonObject getObject(JsonObject json, String name) {
        JsonElement element = getElement(json, name);
        return element instanceof JsonObject ? (JsonObject) element : null;
    }

    public static JsonObject getObject(JsonArray array, int index) {
        JsonElement element = elementAt(array, index);
        return element instanceof JsonObject ? (JsonObject) element : null;
    }

    /** Null for null, malformed text or text that is not an object. */
    public static JsonObject parseJson(String text) {
        if (text == null) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parse(new StringReader(text));
            return element instanceof JsonObject ? (JsonObject) element : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Null when the file is missing, unreadable or not a JSON object. */
    public static JsonObject readJson(File file) {
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonElement element = JsonParser.parse(reader);
            return element instanceof JsonObject ? (JsonObject) element : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Writes json to a file beside file, then renames it over file, so a failed write leaves the
     * old contents in place.
     */
    public static boolean writeJson(File file, JsonObject json) {
        File temp = new File(file.getPath() + ".tmp");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(temp), StandardCharsets.UTF_8)) {
            writer.write(json.toString());
        } catch (IOException | RuntimeException e) {
            temp.delete();
            return false;
        }
        return temp.renameTo(file);
    }

    /** Writes json to the file called name in the app's files folder. */
    public static boolean writeJson(JsonObject json, String name) {
        return writeJson(new File(AppInfo.appContext.getFilesDir(), name), json);
    }

    private static JsonElement elementAt(JsonArray array, int index) {
        if (array == null || index < 0 || index >= array.elements.size()) {
            return null;
        }
        return array.elements.get(index);
    }

    private static String textOf(JsonElement element) {
        return element instanceof NameValue ? ((NameValue) element).getName() : null;
    }

    private static Number numberOf(JsonObject json, String name) {
        JsonElement element = getElement(json, name);
        if (!(element instanceof NameValue) || ((NameValue) element).value == null
                || ((NameValue) element).value instanceof Boolean) {
            return null;
        }
        try {
            return ((NameValue) element).getNumber();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // HTTP

    /**
     * Sends request with userAgent (none when null) and its body, if any, and returns the answer.
     * A failure to connect or send is the response's error.
     */
    public static HttpResponse execute(HttpRequest request, String userAgent) {
        HttpURLConnection connection = (HttpURLConnection) request.connection;
        if (connection == null) {
            return new HttpResponse(new IOException("No connection"));
        }
        try {
            connection.setRequestMethod(request.method);
            if (!TextUtils.isEmpty(userAgent)) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            BaseHttpEntity body = request.entity;
            if (body != null) {
                // After setStringBody an entity's connection holds its content type.
                if (body.connection instanceof ContentTypeHeader) {
                    connection.setRequestProperty("Content-Type", ((ContentTypeHeader) body.connection).contentType);
                }
                connection.setDoOutput(true);
                long length = body.getContentLength();
                if (length >= 0) {
                    connection.setFixedLengthStreamingMode(length);
                } else {
                    connection.setChunkedStreamingMode(0);
                }
                try (OutputStream out = connection.getOutputStream()) {
                    body.writeTo(out);
                }
            }
        } catch (IOException e) {
            return new HttpResponse(e);
        }
        return new HttpResponse(new DelegatingAdapter(request), request.method);
    }

    // Files and downloads

    /** Public Download folder of shared storage. */
    public static File getDefaultDownloadDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * The folder chosen last (DETAILS_LAST_DOWNLOAD_DIR) while it is usable, else the default one,
     * made if missing. Null when shared storage is not mounted or the folder can't be made.
     */
    public static File getDownloadDir() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        String last = AppSettings.instance.detailsLastDownloadDir.get();
        if (!TextUtils.isEmpty(last) && isUsableDirectory(new File(last))) {
            return new File(last);
        }
        File dir = getDefaultDownloadDir();
        dir.mkdirs();
        return isUsableDirectory(dir) ? dir : null;
    }

    /** A folder that can be listed and written into. */
    public static boolean isUsableDirectory(File dir) {
        return dir != null && dir.isDirectory() && dir.canRead() && dir.canWrite();
    }

    /**
     * Saves url to file: a data: URL is written at once, any other goes to the system download
     * manager with the page's user agent, referer and cookies.
     */
    public static void startDownload(Activity activity, File file, String url, String userAgent, String mimeType, String referer) {
        if (isDataUrl(url)) {
            writeDataUrl(file, url);
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        if (!TextUtils.isEmpty(mimeType)) {
            request.setMimeType(mimeType);
        }
        if (!TextUtils.isEmpty(userAgent)) {
            request.addRequestHeader("User-Agent", userAgent);
        }
        if (!TextUtils.isEmpty(referer)) {
            request.addRequestHeader("Referer", referer);
        }
        String cookie = CookieManager.getInstance().getCookie(url);
        if (!TextUtils.isEmpty(cookie)) {
            request.addRequestHeader("Cookie", cookie);
        }
        request.setTitle(file.getName());
        request.setDestinationUri(Uri.fromFile(file));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    public static boolean isDataUrl(String url) {
        return url != null && url.regionMatches(true, 0, "data:", 0, 5);
    }

    /** Writes the decoded contents of a data: URL to file; false when it can't. */
    public static boolean writeDataUrl(File file, String url) {
        byte[] data = decodeDataUrl(url);
        if (data == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The bytes of a data: URL, of a URI the content resolver opens (file:, content:,
     * android.resource:) or of a file path.
     */
    public static byte[] loadBytes(String location) throws IOException {
        if (isDataUrl(location)) {
            byte[] data = decodeDataUrl(location);
            if (data == null) {
                throw new IOException("Malformed data URL");
            }
            return data;
        }
        InputStream in = Uri.parse(location).getScheme() != null
                ? AppInfo.appContext.getContentResolver().openInputStream(Uri.parse(location))
                : new FileInputStream(location);
        if (in == null) {
            throw new IOException("Cannot open " + location);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** data:[type][;base64],payload; null without the comma or with bad base64. */
    private static byte[] decodeDataUrl(String url) {
        int comma = url.indexOf(',');
        if (comma < 5) {
            return null;
        }
        String payload = url.substring(comma + 1);
        if (url.substring(5, comma).toLowerCase().endsWith(";base64")) {
            try {
                return Base64.decode(payload, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return Uri.decode(payload).getBytes(StandardCharsets.UTF_8);
    }

    // Base64 text of the stored ciphertexts (AppInfo.encryptAes/decryptAes)

    public static String encodeBytes(byte[] data, int length) {
        return Base64.encodeToString(data, 0, length, Base64.NO_WRAP);
    }

    public static byte[] decodeBytes(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
