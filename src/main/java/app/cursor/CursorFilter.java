/*
 * Filter that turns typed text into a suggestion cursor for a SuggestionsAdapter. performFiltering
 * runs the adapter's query on the Filter's worker thread. publishResults then swaps the resulting
 * cursor in on the UI thread through changeCursor, which closes the old cursor.
 */
package app.cursor;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

import widget.SuggestionsAdapter;

public final class CursorFilter extends Filter {
    public final CursorAdapter adapter;

    public CursorFilter(CursorAdapter cursorAdapter) {
        this.adapter = cursorAdapter;
    }

    @Override // android.widget.Filter
    public final CharSequence convertResultToString(Object obj) {
        return ((SuggestionsAdapter) this.adapter).convertToString((Cursor) obj);
    }

    @Override // android.widget.Filter
    public final Filter.FilterResults performFiltering(CharSequence charSequence) {
        SuggestionsAdapter suggestionsAdapter = (SuggestionsAdapter) this.adapter;
        View view = suggestionsAdapter.anchorView;
        // Null text is queried as the empty string.
        String charSequence2 = charSequence == null ? "" : charSequence.toString();
        Cursor cursor = null;
        // The query runs only while the anchor view and its window are both visible; otherwise the
        // result is empty.
        if (view.getVisibility() == 0 && view.getWindowVisibility() == 0) {
            try {
                cursor = suggestionsAdapter.query(suggestionsAdapter.searchable, charSequence2);
                if (cursor != null) {
                    // The count is read only for its side effect, so a cursor that loads its rows
                    // lazily does so here on the worker thread.
                    cursor.getCount();
                }
            } catch (RuntimeException e) {
                // A failing query is logged and treated as no result.
                Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
            }
        }
        Filter.FilterResults filterResults = new Filter.FilterResults();
        if (cursor != null) {
            filterResults.count = cursor.getCount();
            filterResults.values = cursor;
        } else {
            filterResults.count = 0;
            filterResults.values = null;
        }
        return filterResults;
    }

    @Override // android.widget.Filter
    public final void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
        CursorAdapter cursorAdapter = this.adapter;
        Cursor cursor = cursorAdapter.cursor;
        Object obj = filterResults.values;
        // An empty result keeps the current suggestions rather than clearing them. Republishing
        // the cursor that is already installed is skipped.
        if (obj == null || obj == cursor) {
            return;
        }
        ((SuggestionsAdapter) cursorAdapter).changeCursor((Cursor) obj);
    }
}
