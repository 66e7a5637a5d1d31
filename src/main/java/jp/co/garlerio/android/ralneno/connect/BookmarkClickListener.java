/*
 * Click handler that reads the active tab's display title and URL from TabManager and passes them
 * to the bookmark editor in add mode. It then finishes the panel activity.
 */
package jp.co.garlerio.android.ralneno.connect;

import android.view.View;

import com.seldetra.ralneno.bookmark.BookmarkItemEditActivity;
import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabManager;

/**
 * Opens the add-bookmark screen for the current page and closes the panel.
 */
final class BookmarkClickListener implements View.OnClickListener {
    final ActionPanelActivity activity;

    BookmarkClickListener(ActionPanelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Tab tab = TabManager.instance.getActiveTab();
        // Title and URL are read at click time, so they match the page shown when the button is
        // pressed.
        BookmarkItemEditActivity.startAdd(tab.getDisplayTitle(), tab.content.url);
        activity.finish();
    }
}
