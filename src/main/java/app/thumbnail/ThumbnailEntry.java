package app.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The thumbnail of one url. A stored one is decoded from its PNG on the first content() call; a
 * new capture sets bitmap and ready. id is null until the row is written.
 */
public final class ThumbnailEntry {
    public Long id;
    public final String url;
    public Bitmap bitmap;
    public boolean ready;
    private byte[] png;

    public ThumbnailEntry(Long id, String url, byte[] png) {
        this.id = id;
        this.url = url;
        this.png = png;
    }

    public Bitmap content() {
        if (!ready) {
            bitmap = png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
            png = null;
            ready = true;
        }
        return bitmap;
    }
}
