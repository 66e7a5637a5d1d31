package jp.co.garlerio.android.ralneno.connect;

import android.widget.ImageView;

import java.util.List;

import app.util.MainThreadCallback;
import jp.co.garlerio.android.ralneno.R;

/**
 * Takes the bookmarks found for the current page's URL and shows on the panel's bookmark button
 * whether there is one.
 */
final class BookmarkIconCallback extends MainThreadCallback {
    final ImageView button;

    BookmarkIconCallback(ImageView button) {
        this.button = button;
    }

    @Override
    public void handle(Object result) {
        button.setImageResource(((List) result).isEmpty() ? R.drawable.ic_btn_actionpanel_bookmarkoff : R.drawable.ic_btn_actionpanel_bookmarkon);
    }
}
