/*
 * Streams name/value pairs as a URL-encoded form body: put queues pairs, and read produces the
 * bytes lazily, so a long value is encoded in pieces instead of all at once. Pairs a=1 and b=x&y
 * give a=1&b=x%26y. A null or empty value yields just name=.
 */
package app.util;

import android.util.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;

public final class RequestParams extends InputStream {
    /**
     * Pairs not yet started; a put made after reading has begun is still appended to the end of
     * the body.
     */
    public final LinkedList pending = new LinkedList();

    /**
     * value is the value being encoded and valueOffset its next unencoded char. buffer holds the
     * current encoded piece, bufferPos the next byte to return, and paramCount decides whether an
     * & separator comes first.
     */
    public String value;

    public byte[] buffer;
    public int paramCount = 0;
    public int bufferPos = 0;
    public int valueOffset = 0;

    public final void put(String name, String value) {
        pending.offer(Pair.create(name, value));
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        if (buffer == null) {
            throw new NullPointerException();
        }
        if (byteOffset < 0 || byteCount < 0 || byteCount > buffer.length - byteOffset) {
            throw new IndexOutOfBoundsException();
        }
        if (byteCount == 0) {
            return 0;
        }
        // The checks follow InputStream's contract, then the base class fills the array by calling
        // read() byte by byte.
        return super.read(buffer, byteOffset, byteCount);
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read() throws UnsupportedEncodingException {
        // An exhausted buffer is dropped so the next piece gets built.
        if (buffer != null && bufferPos >= buffer.length) {
            buffer = null;
        }
        if (buffer == null) {
            if (value != null) {
                // values are encoded in chunks of up to 4092 characters
                int newValueOffset = Math.min(valueOffset + 4092, value.length());
                // Steps back one char so a surrogate pair is never split between chunks. Example:
                // a 5000-char value gives chunks 0 to 4092 and 4092 to 5000, but if char 4091 is a
                // high surrogate the first chunk ends at 4091.
                if (newValueOffset < value.length() && Character.isHighSurrogate(value.charAt(newValueOffset - 1))) {
                    newValueOffset--;
                }
                // Nothing of this value is left, so it is cleared and the next pair is taken.
                if (valueOffset == newValueOffset) {
                    value = null;
                } else {
                    buffer = URLEncoder.encode(value.substring(valueOffset, newValueOffset), "UTF-8").getBytes();
                    bufferPos = 0;
                    valueOffset = newValueOffset;
                    return buffer[bufferPos++];
                }
            }
            // Null from poll means every pair has been written, which ends the stream with -1.
            Pair pair = (Pair)pending.poll();
            if (pair == null) {
                return -1;
            }
            StringBuilder sb = new StringBuilder();
            if (paramCount++ != 0) {
                sb.append("&");
            }
            sb.append(URLEncoder.encode((String)pair.first, "UTF-8")).append("=");
            // The separator, name and = go out first; the value is set up to be encoded when this
            // buffer runs out.
            buffer = sb.toString().getBytes();
            bufferPos = 0;
            value = (String)pair.second;
            valueOffset = 0;
        }
        return buffer[bufferPos++];
    }
}
