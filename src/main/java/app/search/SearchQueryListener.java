package app.search;

import androidx.appcompat.widget.SearchView;

/**
 * Query listener of a list screen's search view: the fragment's list is filtered with the typed
 * text as it changes; submitting only closes the keyboard.
 */
public final class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final SearchFragment fragment;
    public final SearchView searchView;

    public SearchQueryListener(SearchFragment fragment, SearchView searchView) {
        this.fragment = fragment;
        this.searchView = searchView;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        this.fragment.queryText = newText;
        // Reapplies the list with the new query; an empty query shows the whole list.
        this.fragment.onSearchClosed();
        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        this.searchView.clearFocus();
        return true;
    }
}
