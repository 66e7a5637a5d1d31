/*
 * Picks a file name for a download. It first guesses from the URL, Content-Disposition and MIME
 * type. For http and https URLs whose guess has no extension known to MimeTypeMap, it requests the
 * headers from the server and guesses again. Exceptions are printed and the first guess is kept.
 */
package app.util;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.net.HttpURLConnection;
import java.util.concurrent.Callable;

import app.net.HttpRequest;

public final class DownloadTask implements Callable {
    /**
     * kind chooses the branch in call; first to fourth hold that branch's values as Objects and
     * are cast back when used.
     */
    public final int kind;
    public final String url;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    // Constructor for kind 0
    public DownloadTask(final String url, final String contentDisposition, final String mimeType, final String referer, final String userAgent) {
        kind = 0;
        this.url = url;
        this.first = contentDisposition;
        this.second = mimeType;
        this.third = referer;
        this.fourth = userAgent;
    }

    @Override
    public Object call() {
        switch (kind) {
        case 0: {
            final String contentDisposition = (String)first;
            final String mimeType = (String)second;
            final String referer = (String)third;
            final String userAgent = (String)fourth;
            // downloadfile is the fallback base name when nothing better can be derived.
            String name = AppUtils.guessFileName(url, contentDisposition, mimeType, "downloadfile");
            try {
                // startsWith("http") covers both http and https; other schemes keep the first
                // guess.
                if (url.startsWith("http")) {
                    String ext = AppUtils.getFileExtension(name);
                    // Example: report.pdf has a known extension and skips the request, while a
                    // guess with no extension triggers it.
                    if (TextUtils.isEmpty(ext) || !MimeTypeMap.getSingleton().hasExtension(ext)) {
                        // A 3-second connect timeout keeps the name lookup from stalling the start
                        // of the download for long.
                        HttpRequest request = new HttpRequest(url, 1, (byte) 0);
                        ((HttpURLConnection)request.connection).setConnectTimeout(3000);
                        if (!TextUtils.isEmpty(referer)) {
                            request.setHeader("Referer", referer);
                        }
                        HttpResponse response = ViewUtils.execute(request, userAgent);
                        String header1 = ((HttpURLConnection)response.request.target).getHeaderField("content-disposition");
                        // Missing headers become empty strings, and the connection is disconnected
                        // once both headers are read.
                        String disposition = header1 == null ? "" : header1;
                        String header2 = ((HttpURLConnection)response.request.target).getHeaderField("content-type");
                        String type = header2 == null ? "" : header2;
                        ((HttpURLConnection)response.request.target).disconnect();
                        // The normalized type and the server's disposition replace the first guess
                        // entirely.
                        type = AppUtils.extractMimeType(type);
                        name = AppUtils.guessFileName(url, disposition, type, "downloadfile");
                    }
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return name;
        }
        default: {
            // Only kind 0 is ever built: the download-record store that kind 1 wrote to is not
            // part of the app.
            return null;
        }
        }
    }
}
