/*
 * Relays expand and collapse of the search menu item to its SearchFragment, which re-evaluates the
 * visibility of its other menu items; collapse first invalidates the options menu, and both
 * callbacks return true so the change goes ahead.
 */
package app.search;

import android.view.MenuItem;

public final class SearchExpandListener implements MenuItem.OnActionExpandListener {
    public final SearchFragment host;

    public SearchExpandListener(SearchFragment fragment) {
        this.host = fragment;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem item) {
        SearchFragment fragment = this.host;
        fragment.h().invalidateOptionsMenu();
        SearchFragment.updateAllItemVisibility(this.host);
        return true;
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem item) {
        SearchFragment.updateAllItemVisibility(this.host);
        return true;
    }
}
