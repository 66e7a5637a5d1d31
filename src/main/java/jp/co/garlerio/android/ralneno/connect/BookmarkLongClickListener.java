/*
 * Long-click handler that launches the bookmark and history screen through
 * BookmarkHistoryActivity.launch, then finishes the panel activity.
 */
package jp.co.garlerio.android.ralneno.connect;

import android.view.View;

import com.seldetra.ralneno.bookmark_history.BookmarkHistoryActivity;

/**
 * Opens the bookmark screen and closes the panel.
 */
final class BookmarkLongClickListener implements View.OnLongClickListener {
    final ActionPanelActivity activity;

    BookmarkLongClickListener(ActionPanelActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View view) {
        BookmarkHistoryActivity.launch();
        activity.finish();
        // Returning true consumes the long click, so no ordinary click follows it.
        return true;
    }
}
