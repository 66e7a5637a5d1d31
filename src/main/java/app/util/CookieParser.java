/*
 * Extracts one named cookie from a single name=value string, strips whitespace and one pair of
 * surrounding double quotes, decodes the value and stores it in the cookies map under the
 * requested name. How it decodes depends on the header encoding: type 9 means plain UTF-8
 * percent-decoding, and any other type expects a charset''text form. An empty, non-matching or
 * undecodable input leaves the map unchanged.
 */
package app.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import data.EncodedValue;
import encoding.HeaderEncoding;

public final class CookieParser {

    public final HashMap cookies;

    public CookieParser(int i) {
        switch (i) {
            case 1:
                this.cookies = new HashMap();
                return;
            default:
                this.cookies = new HashMap();
                return;
        }
    }

    public void parseCookie(String cookie, String cookieName, HeaderEncoding encoding) {
        String str = null;
        if (!TextUtils.isEmpty(cookie)) {
            // Only the first '=' splits name from value, so "a=b=c" gives name "a" and value
            // "b=c".
            int separatorIndex = cookie.indexOf("=");
            if (separatorIndex >= 0) {
                String key = cookie.substring(0, separatorIndex);
                if (!TextUtils.isEmpty(key)) {
                    String trimmedKey = key.trim();
                    // Only the parsed name is lowercased, so a cookieName containing uppercase
                    // letters can never match.
                    if (!TextUtils.isEmpty(trimmedKey) && TextUtils.equals(trimmedKey.toLowerCase(), cookieName)) {
                        String value = cookie.substring(separatorIndex + 1);
                        if (!TextUtils.isEmpty(value)) {
                            String trimmedValue = value.trim();
                            if (!TextUtils.isEmpty(trimmedValue)) {
                                // Strips the quotes only when both ends are quotes and the length
                                // is at least 2. For example, "\"abc\"" becomes abc, while a lone
                                // quote character stays as it is.
                                if (trimmedValue.length() > 1 && trimmedValue.charAt(0) == '\"' && trimmedValue.charAt(trimmedValue.length() - 1) == '\"') {
                                    trimmedValue = trimmedValue.substring(1, trimmedValue.length() - 1);
                                }
                                if (!TextUtils.isEmpty(trimmedValue)) {
                                    str = trimmedValue;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(str)) {
            String decoded = decodeString(str, encoding);
            if (!TextUtils.isEmpty(decoded)) {
                // A later call for the same cookie name replaces the earlier value.
                this.cookies.put(cookieName, decoded);
                return;
            }
        }
    }

    // Decodes a value of the form charset''text
    static String decodeWithCharset(String str) {
        try {
            EncodedValue encodedValue;
            if (!TextUtils.isEmpty(str)) {
                // The first '' splits the value. For example, utf-8''a%20b gives charset utf-8 and
                // text a%20b, which decodes to "a b".
                int indexOf = str.indexOf("''");
                if (indexOf >= 0) {
                    String charset = str.substring(0, indexOf);
                    String text = str.substring(indexOf + 2);
                    if (!TextUtils.isEmpty(charset) && !TextUtils.isEmpty(text)) {
                        encodedValue = new EncodedValue(1);
                        encodedValue.text = text;
                        encodedValue.charset = charset;
                    } else {
                        encodedValue = null;
                    }
                } else {
                    encodedValue = null;
                }
            } else {
                encodedValue = null;
            }
            if (encodedValue == null) {
                return null;
            }
            return URLDecoder.decode(encodedValue.text, encodedValue.charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    static String decodeString(String str, HeaderEncoding headerEncoding) {
        // Any type other than 9 routes the value through the charset''text path, so a bare
        // percent-encoded value yields null there.
        if (headerEncoding.type != 9) {
            return decodeWithCharset(str);
        }
        try {
            return URLDecoder.decode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
