/*
 * Carries the outcome of running the HttpURLConnection held in a DelegatingAdapter's target:
 * either an error message or an open stream with its charset and length. The constructor triggers
 * the request through getResponseCode and decides success; a non-null error marks failure, and
 * readString and getParser both return null once it is set. readString drains the stream into text
 * and closes it, while getParser hands the same stream to an XML pull parser, so only one of them
 * can consume the body.
 */
package app.util;

import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

import app.settings2.DelegatingAdapter;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class HttpResponse {

    public String error;

    public InputStream stream;

    public String charset = "UTF-8";

    public long contentLength;

    public DelegatingAdapter request;

    public HttpResponse(Exception exc) {
        setError(exc.getLocalizedMessage());
    }

    public HttpResponse(DelegatingAdapter request, String httpMethod) {
        try {
            this.request = request;
            HttpURLConnection conn = (HttpURLConnection) request.target;
            int responseCode = conn.getResponseCode();
            // For a HEAD request, compared case-insensitively, no body is opened: stream and error
            // both stay null.
            if (!TextUtils.equals(TextUtils.isEmpty(httpMethod) ? "" : httpMethod.toUpperCase(), "HEAD")) {
                // HttpURLConnection throws IOException here for 4xx and 5xx codes, which the catch
                // below turns into the error message.
                InputStream inputStream = conn.getInputStream();
                stream = inputStream;
                if (responseCode == 200 && inputStream != null) {
                    // getContentLength returns -1 when the length is unknown, which readString
                    // maps to a starting buffer of 4096 chars.
                    contentLength = conn.getContentLength();
                    String charset = AppUtils.extractCharset(conn.getContentType());
                    if (!TextUtils.isEmpty(charset)) {
                        this.charset = charset;
                    }

                    String contentEncoding = conn.getContentEncoding();
                    if (!TextUtils.isEmpty(contentEncoding) && contentEncoding.equalsIgnoreCase("gzip")) {
                        // Constructing GZIPInputStream reads the gzip header at once, so a
                        // malformed header surfaces here as an IOException caught below.
                        stream = new GZIPInputStream(inputStream);
                    }
                    return;
                }
                // Reached only for codes other than 200 that did not throw, e.g. 204 with message
                // "No Content" gives "204: No Content".
                setError(String.format("%d: %s", responseCode, conn.getResponseMessage()));
                return;
            }
        } catch (IllegalStateException exc) {
            setError(exc.getLocalizedMessage());
        } catch (IOException exc) {
            setError(exc.getLocalizedMessage());
        }
    }

    public final String readString() {
        if (error != null) {
            return null;
        }
        InputStreamReader inputStreamReader;
        try {
            inputStreamReader = new InputStreamReader(stream, this.charset);
        } catch (UnsupportedEncodingException e) {
            try {
                stream.close();
            } catch (IOException ex) {
            }
            setError(e.getLocalizedMessage());
            return null;
        }
        String str;
        try {
            long contentLength = this.contentLength;
            // A length above Integer.MAX_VALUE wraps to a negative int when cast, e.g. 3000000000
            // becomes -1294967296, which trips the check below; the generic catch then closes the
            // reader and rethrows.
            int capacity = (int) (contentLength < 0L ? 4096L : contentLength);
            if (capacity < 0) {
                throw new IllegalArgumentException("Buffer capacity may not be negative");
            }
            char[] buffer = new char[capacity];
            char[] cArr = new char[1024];
            int count = 0;
            while (true) {
                int read = inputStreamReader.read(cArr);
                if (read == -1) {
                    break;
                }
                if (read < 0 || read > cArr.length) {
                    throw new IndexOutOfBoundsException();
                }
                if (read == 0) {
                    continue;
                }
                int newCount = count + read;
                // Growth doubles the buffer or jumps straight to the needed size: with capacity
                // 4096, count 4000 and read 1024, newCount 5024 yields a new array of 8192.
                if (newCount > buffer.length) {
                    char[] grown = new char[Math.max(buffer.length << 1, newCount)];
                    System.arraycopy(buffer, 0, grown, 0, count);
                    buffer = grown;
                }
                System.arraycopy(cArr, 0, buffer, count, read);
                count = newCount;
            }
            str = new String(buffer, 0, count);
            // Strip a leading byte order mark.
            if (str.length() > 0 && str.startsWith("\ufeff")) {
                str = str.substring(1);
            }
        } catch (IOException e2) {
            try {
                inputStreamReader.close();
            } catch (IOException ex) {
            }
            return null;
        } catch (Throwable t) {
            try {
                inputStreamReader.close();
            } catch (IOException ex) {
            }
            throw t;
        }
        try {
            inputStreamReader.close();
        } catch (IOException e) {
        }
        return str;
    }

    public final XmlPullParser getParser() {
        if (error != null) {
            return null;
        }
        XmlPullParser newPullParser = Xml.newPullParser();
        try {
            // Only setting the input is checked here; malformed XML is reported later by the
            // parser's own next calls.
            newPullParser.setInput(this.stream, this.charset);
            return newPullParser;
        } catch (XmlPullParserException e) {
            setError(e.getLocalizedMessage());
            return null;
        }
    }

    public final boolean isSuccess() {
        return this.error == null;
    }

    public final void setError(String str) {
        // A null or empty message becomes "Unknown Error", so error is never empty once set and
        // isSuccess reliably turns false.
        this.error = TextUtils.isEmpty(str) ? "Unknown Error" : str;
    }
}
