package app.net;

import app.util.BaseHttpEntity;

/**
 * An HTTP request on its own unconnected HttpURLConnection. ViewUtils.execute sets the method,
 * sends entity when there is one and reads the answer.
 */
public final class HttpRequest extends BaseHttpEntity {
    /** Body of a POST (a StringBody or StreamBody), or null. */
    public BaseHttpEntity entity;
    public final String method;

    /**
     * A POST; the body goes in entity.
     */
    public HttpRequest(String url) {
        super(url, false);
        this.method = "POST";
    }

    /**
     * Kind 1 is a HEAD request, which reads the headers only; any other kind is a GET. The byte
     * only tells this constructor apart.
     */
    public HttpRequest(String url, int kind, byte unused) {
        super(url, false);
        this.method = kind == 1 ? "HEAD" : "GET";
    }

    /**
     * Null while BaseHttpEntity's constructor runs, so the connection keeps its GET until execute
     * sets this method.
     */
    @Override
    public String getMethod() {
        return this.method;
    }
}
