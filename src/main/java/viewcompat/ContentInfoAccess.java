package viewcompat;

import android.content.ClipData;
import android.view.ContentInfo;

/**
 * Read access to a platform ContentInfo: its clip, flags and source, and the wrapped object.
 */
public interface ContentInfoAccess {
    ClipData getClip2();

    int getClipFlags();

    int getSource2();

    ContentInfo getContentInfo();
}
