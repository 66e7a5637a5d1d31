/*
 * Holds a string body that is encoded to bytes once at construction, labelled text/plain with its
 * charset, and written out whole on every writeTo call.
 */
package app.net;

import app.util.BaseHttpEntity;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class StringBody extends BaseHttpEntity implements Cloneable {

    public final byte[] bytes;

    public StringBody(final String s, final String charset)
            throws UnsupportedEncodingException {
        super(false);
        if (s == null) {
            throw new IllegalArgumentException("Source string may not be null");
        }
        String csname = charset;
        if (csname == null) {
            // A null charset falls back to ISO-8859-1, and the same name goes into the content
            // type; an unknown name makes getBytes throw UnsupportedEncodingException.
            csname = "ISO-8859-1";
        }
        this.bytes = s.getBytes(csname);
        final String strBody = "text/plain; charset=" + csname;
        setStringBody(strBody);
    }

    @Override
    public final long getContentLength() {
        // Counts bytes, not characters: "é" gives 2 in UTF-8 but 1 in ISO-8859-1.
        return this.bytes.length;
    }

    @Override
    public final boolean isStreaming() {
        return false;
    }

    @Override
    public final void writeTo(OutputStream outStream) throws IOException {
        outStream.write(bytes);
        outStream.flush();
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
