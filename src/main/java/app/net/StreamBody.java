/*
 * Wraps a RequestParams source as a request body of unknown length that is copied out in 2048-byte
 * chunks. After writeTo drains the source or consumeContent2 closes it, closed is true and
 * isStreaming turns false.
 */
package app.net;

import app.util.BaseHttpEntity;
import app.util.RequestParams;

import java.io.IOException;
import java.io.OutputStream;

public final class StreamBody extends BaseHttpEntity {

    public final RequestParams source;
    public boolean closed;

    public StreamBody(RequestParams source) {
        super(false);
        closed = false;
        this.source = source;
    }

    @Override
    public final long getContentLength() {
        // -1 signals that the length is unknown.
        return -1;
    }

    @Override
    public final boolean isStreaming() {
        return !closed;
    }

    @Override
    public final void writeTo(final OutputStream outputStream) throws IOException {
        byte[] buf = new byte[2048];
        int len;
        while ((len = source.read(buf, 0, 2048)) != -1) {
            outputStream.write(buf, 0, len);
        }
        // Only the flag is set here; writeTo closes neither the source nor outputStream.
        closed = true;
    }

    @Override
    public final void consumeContent2() throws IOException {
        closed = true;
        source.close();
    }
}
