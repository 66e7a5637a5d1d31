/*
 * Passes every focus change on to the SearchView's own focus listener, giving it the SearchView
 * instead of the view that changed focus, and does nothing when no listener is set.
 */
package app.widget;

import android.view.View;

import androidx.appcompat.widget.SearchView;

public final class SearchViewFocusListener implements View.OnFocusChangeListener {

    public final SearchView searchView;

    public SearchViewFocusListener(final SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {
        final View.OnFocusChangeListener listener = this.searchView.getOnFocusChangeListener();
        if (listener != null) {
            listener.onFocusChange(this.searchView, hasFocus);
        }
    }
}
