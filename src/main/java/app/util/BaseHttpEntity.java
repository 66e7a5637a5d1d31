/*
 * Abstract base whose single public `connection` field holds a different kind of object depending
 * on how it was built: nothing, a LinkedHashMap, an HttpURLConnection opened from a URL string, or
 * a ContentTypeHeader once setStringBody runs. Subclasses of either role override getMethod,
 * isStreaming, writeTo, setHighlighted, onDrop and the rest; the base versions either do nothing,
 * return an empty method, or throw UnsupportedOperationException. The URL constructor calls the
 * overridable getMethod while the object is still being built, so a subclass override runs before
 * that subclass's own field initialisers.
 */
package app.util;

import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;

import http.ContentTypeHeader;

public abstract class BaseHttpEntity {
    /**
     * setHeader casts this to HttpURLConnection, so it only works on an entity built with the URL
     * constructor whose open succeeded and before setStringBody replaces the field.
     */
    public Object connection;

    public BaseHttpEntity(boolean ignored) {
    }

    public BaseHttpEntity() {
        this.connection = new LinkedHashMap();
    }

    /**
     * On a malformed URL or an I/O failure while opening, the trace is printed and connection is
     * left null instead of throwing; analyzeJsScope true turns off caching, and a non-empty
     * getMethod result becomes the request method, otherwise HttpURLConnection keeps its default
     * GET.
     */
    public BaseHttpEntity(String data, boolean analyzeJsScope) {
        try {
            HttpURLConnection openConnection = (HttpURLConnection) new URL(data).openConnection();
            connection = openConnection;
            if (analyzeJsScope) {
                openConnection.setUseCaches(false);
            }
            String method = getMethod();
            if (!TextUtils.isEmpty(method)) {
                openConnection.setRequestMethod(method);
                return;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            this.connection = null;
        } catch (IOException e2) {
            e2.printStackTrace();
            this.connection = null;
        }
    }

    /**
     * Set an HTTP header.
     */
    public void setHeader(String header, String value) {
        ((HttpURLConnection) this.connection).setRequestProperty(header, value);
    }

    // This class serves both HTTP entities and drag targets. Each member below belongs to one of
    // the two, and a subclass overrides the ones of its own role; the others throw.
    public boolean isStreaming() {
        throw new UnsupportedOperationException();
    }

    public void writeTo(OutputStream outputStream) throws IOException {
        throw new UnsupportedOperationException();
    }

    /**
     * Rejects streaming entities; does nothing otherwise.
     */
    public void consumeContent2() throws IOException {
        // Relies on isStreaming, which throws in this base class, so a subclass must override
        // isStreaming before calling this.
        if (isStreaming()) {
            throw new UnsupportedOperationException("streaming entity does not implement consumeContent()");
        }
    }

    public void setHighlighted(boolean z) {
        throw new UnsupportedOperationException();
    }

    public void onDrop(Object obj) {
        throw new UnsupportedOperationException();
    }

    public long getContentLength() {
        throw new UnsupportedOperationException();
    }

    public void release() {
        throw new UnsupportedOperationException();
    }

    public String getMethod() {
        return "";
    }

    public void reset() {
    }

    public void setStringBody(String typeOfMatch) {
        // A null argument clears connection to null rather than storing a header.
        this.connection = typeOfMatch != null ? new ContentTypeHeader(typeOfMatch) : null;
    }
}
