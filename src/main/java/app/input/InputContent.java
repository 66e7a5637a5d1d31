package app.input;

import android.content.ClipDescription;
import android.net.Uri;

/**
 * Content committed by an input method (an image, say): the content URI, its description and an
 * optional link. ObjectHolder kind 9 keeps it before API 25, where the platform's
 * InputContentInfo is missing.
 */
public interface InputContent {
    ClipDescription getDescription();

    Object getExtra();

    Uri getPrimaryUri();

    void reset();

    Uri getSecondaryUri();
}
