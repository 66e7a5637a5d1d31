package app.util;

import android.text.TextUtils;

import data.EncodedValue;

/**
 * Type information carried by a data: URL ("data:image/png;base64,...").
 */
public abstract class BookmarkType {
    /**
     * The MIME type and charset of the data: URL, or null when url is no data: URL or has no
     * comma. An empty type gives a null mimeType.
     */
    public static EncodedValue getTypeInfo(String url) {
        if (!ViewUtils.isDataUrl(url)) {
            return null;
        }
        int comma = url.indexOf(',');
        if (comma < 0) {
            return null;
        }
        EncodedValue info = new EncodedValue(0);
        String[] parts = url.substring(5, comma).split(";");
        info.mimeType = TextUtils.isEmpty(parts[0]) ? null : parts[0].trim().toLowerCase();
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i].trim();
            if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                info.charset = part.substring(8);
            }
        }
        info.text = url.substring(comma + 1);
        return info;
    }
}
