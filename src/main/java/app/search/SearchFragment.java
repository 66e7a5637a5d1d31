/*
 * Base fragment for pages that offer a search action in the options menu. onCreateOptionsMenu
 * keeps the menu and search item, attaches a SearchExpandListener, and sets up the SearchView's
 * hint, query listener, close button and text field. The listener then calls
 * updateAllItemVisibility on each expand or collapse, so a fixed set of menu items follows the
 * search item's expanded state. Subclasses supply the hint resource, title, enabled flag and
 * closed callback.
 */
package app.search;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;

import app.util.AppInfo;

import app.browser2.SimpleFragment;

import app.bookmark.ActionClickListener;

import jp.co.garlerio.android.ralneno.R;

public abstract class SearchFragment extends SimpleFragment {
    public String queryText;
    public Menu optionsMenu;
    public MenuItem searchItem;

    public abstract boolean isSearchEnabled();

    public abstract int getHintResId();

    public abstract void onSearchClosed();

    /**
     * Each of these six ids is checked separately; an id missing from the current menu is skipped
     * inside updateItemVisibility.
     */
    public static void updateAllItemVisibility(SearchFragment fragment) {
        fragment.updateItemVisibility(R.id.edit);
        fragment.updateItemVisibility(R.id.create_folder);
        fragment.updateItemVisibility(R.id.sort_automatically);
        fragment.updateItemVisibility(R.id.sync);
        fragment.updateItemVisibility(R.id.backup);
        fragment.updateItemVisibility(R.id.clear_history);
    }

    /**
     * Does nothing before onCreateOptionsMenu has stored a menu or when the menu lacks itemId; a
     * found item becomes visible exactly when the search item reports its action view as expanded.
     */
    public final void updateItemVisibility(int itemId) {
        if (this.optionsMenu != null) {
            MenuItem findItem = optionsMenu.findItem(itemId);

            if (findItem != null) {
                // Called from the expand listener, before the search item's expanded state changes
                findItem.setVisible(searchItem.isActionViewExpanded());
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        R();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Stored first so that later updateItemVisibility calls can find items in this menu.
        optionsMenu = menu;
        searchItem = this.optionsMenu.findItem(R.id.search);

        if (searchItem != null) {
            // Attached only when the menu contains R.id.search; without it no expand listener
            // exists and item visibility is never updated from here.
            searchItem.setOnActionExpandListener(new SearchExpandListener(this));
            View actionView = searchItem.getActionView();

            if (actionView != null && (actionView instanceof SearchView)) {
                final SearchView searchView = (SearchView) actionView;

                // The hint resource id comes from the subclass and is resolved through the
                // application context.
                searchView.setQueryHint(AppInfo.appContext.getString(this.getHintResId()));
                searchView.setOnQueryTextListener(new SearchQueryListener(this, searchView));
                View childView = searchView.findViewById(R.id.search_close_btn);

                if (childView != null && (childView instanceof ImageView)) {
                    ((ImageView) childView).setOnClickListener(new ActionClickListener(3, this));
                }

                childView = searchView.findViewById(R.id.search_src_text);

                if (childView != null && (childView instanceof EditText)) {
                    ((EditText) childView).setImeOptions(6);
                }
            }
        }
    }

    public abstract String getTitle();
}
