/*
 * List adapter backed by one database Cursor and filterable through CursorFilter. Every row lookup
 * moves that shared cursor to the requested position before binding or reading it. changeCursor
 * installs a cursor: it registers the content and data set observers, finds the _id column and
 * marks the data valid. Until then, or after a null cursor, the adapter reports no rows.
 * Subclasses supply newView, bindView and convertToString.
 */
package app.cursor;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import widget.ProgressHolder;
import widget.SuggestionsAdapter;

public abstract class CursorAdapter extends BaseAdapter implements Filterable {
    public final boolean autoRequery;
    public final CursorContentObserver contentObserver;
    public Cursor cursor;
    /**
     * dataValid is set true only by changeCursor, once a non-null cursor with an _id column is
     * installed. Every accessor checks it before touching the cursor.
     */
    public boolean dataValid;
    public final ProgressHolder dataSetObserver;
    public CursorFilter filter;
    /**
     * Index of the _id column, or -1 while no cursor is installed.
     */
    public int rowIdColumn;

    public CursorAdapter(Context context) {
        this.autoRequery = true;
        this.cursor = null;
        this.dataValid = false;
        this.rowIdColumn = -1;
        this.contentObserver = new CursorContentObserver(this);
        // Both observers are created once here and moved from cursor to cursor by changeCursor.
        // The context argument is not kept.
        this.dataSetObserver = new ProgressHolder(2, this);
    }

    public abstract void bindView(View view, Cursor cursor);

    public abstract String convertToString(Cursor cursor);

    @Override // android.widget.Adapter
    public final int getCount() {
        Cursor cursor;
        if (this.dataValid && (cursor = this.cursor) != null) {
            return cursor.getCount();
        }
        return 0;
    }

    @Override // android.widget.BaseAdapter
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        if (!this.dataValid) {
            return null;
        }
        // A recycled view is reused when one is passed. Otherwise the row is inflated from the
        // SuggestionsAdapter's drop-down layout rather than through newView.
        this.cursor.moveToPosition(i);
        if (view == null) {
            SuggestionsAdapter suggestionsAdapter = (SuggestionsAdapter) this;
            view = suggestionsAdapter.inflater.inflate(suggestionsAdapter.dropDownLayout, viewGroup, false);
        }
        bindView(view, this.cursor);
        return view;
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        Cursor cursor;
        if (this.dataValid && (cursor = this.cursor) != null) {
            cursor.moveToPosition(i);
            // The item returned is the shared cursor itself, positioned at row i. It stays on that
            // row only until another call moves the cursor, so callers must read from it at once.
            return this.cursor;
        }
        return null;
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        Cursor cursor;
        if (this.dataValid && (cursor = this.cursor) != null && cursor.moveToPosition(i)) {
            // Returns row i's _id value. It returns 0 when there is no valid cursor or the
            // position is out of range.
            return this.cursor.getLong(this.rowIdColumn);
        }
        return 0L;
    }

    @Override // android.widget.Adapter
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (this.dataValid) {
            if (this.cursor.moveToPosition(i)) {
                View view2 = view == null ? newView(viewGroup) : view;
                bindView(view2, this.cursor);
                return view2;
            }
            // Unlike getItem, getView throws instead of returning null, because the list should
            // only ask for rows below getCount.
            throw new IllegalStateException("couldn't move cursor to position " + i);
        }
        throw new IllegalStateException("this should only be called when the cursor is valid");
    }

    public abstract View newView(ViewGroup viewGroup);

    @Override // android.widget.Filterable
    public final Filter getFilter() {
        // The filter is created lazily and then reused, so every call returns the same
        // CursorFilter.
        if (this.filter == null) {
            this.filter = new CursorFilter(this);
        }
        return this.filter;
    }

    public void changeCursor(Cursor cursor) {
        Cursor cursor2;
        // Passing the cursor that is already installed is a no-op: nothing is unregistered,
        // notified or closed.
        if (cursor == this.cursor) {
            cursor2 = null;
        } else {
            Cursor cursor3 = this.cursor;
            if (cursor3 != null) {
                CursorContentObserver cursorContentObserver = this.contentObserver;
                if (cursorContentObserver != null) {
                    // Observers are removed from the old cursor before the new one is installed,
                    // so the old cursor's changes no longer reach this adapter.
                    cursor3.unregisterContentObserver(cursorContentObserver);
                }
                ProgressHolder progressHolder = this.dataSetObserver;
                if (progressHolder != null) {
                    cursor3.unregisterDataSetObserver(progressHolder);
                }
            }
            this.cursor = cursor;
            if (cursor != null) {
                CursorContentObserver cursorContentObserver2 = this.contentObserver;
                if (cursorContentObserver2 != null) {
                    cursor.registerContentObserver(cursorContentObserver2);
                }
                ProgressHolder progressHolder2 = this.dataSetObserver;
                if (progressHolder2 != null) {
                    cursor.registerDataSetObserver(progressHolder2);
                }
                // A cursor without an _id column makes this throw before the data is marked valid.
                this.rowIdColumn = cursor.getColumnIndexOrThrow("_id");
                this.dataValid = true;
                notifyDataSetChanged();
            } else {
                this.rowIdColumn = -1;
                this.dataValid = false;
                // A null cursor empties the adapter and tells views the data is invalid, not
                // merely changed.
                notifyDataSetInvalidated();
            }
            cursor2 = cursor3;
        }
        if (cursor2 != null) {
            // The replaced cursor is closed only after the swap and the notification. The adapter
            // thus takes ownership of every cursor handed to it.
            cursor2.close();
        }
    }
}
