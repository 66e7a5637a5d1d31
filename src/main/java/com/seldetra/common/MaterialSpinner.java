package com.seldetra.common;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

import app.bookmark.ItemClickListener;
import app.util.MaterialSpinnerAdapter;
import app.util.SpinnerItem;

/**
 * A Material drop-down field used like a Spinner: it shows the selected item's label, keeps the
 * selected position, and reports a choice from its list to the item-selected listener.
 */
public class MaterialSpinner extends TextInputLayout {
    public final MaterialAutoCompleteTextView autoCompleteTextView;
    public int selection;
    public AdapterView.OnItemSelectedListener onItemSelectedListener;

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        autoCompleteTextView = new MaterialAutoCompleteTextView(getContext());
        // The field only shows the choice; it takes no typed text.
        autoCompleteTextView.setInputType(InputType.TYPE_NULL);
        autoCompleteTextView.setOnItemClickListener(new ItemClickListener(9, this));
        addView(autoCompleteTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setEndIconMode(END_ICON_DROPDOWN_MENU);
    }

    /** Lists the items, each shown by its label and icon, and selects the first. */
    public void setItems(SpinnerItem[] items) {
        autoCompleteTextView.setAdapter(new MaterialSpinnerAdapter(this, getContext(), items));
        if (items.length > 0) {
            setSelection(0);
        }
    }

    public ListAdapter getAdapter() {
        return autoCompleteTextView.getAdapter();
    }

    public int getCount() {
        ListAdapter adapter = getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Selects the item at position, shows its label and tells the listener. */
    public void setSelection(int position) {
        selection = position;
        autoCompleteTextView.setText(String.valueOf(getAdapter().getItem(position)), false);
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(null, null, position, position);
        }
    }

    public int getSelection() {
        return selection;
    }

    public int getSelectedItemPosition() {
        return selection;
    }

    /** The value of the selected item: a SpinnerItem's value, or the plain item itself. */
    public Object getSelectedItem() {
        Object item = getAdapter().getItem(selection);
        return item instanceof SpinnerItem ? ((SpinnerItem) item).getValue() : item;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /** A row picked from the drop-down list becomes the selection. */
    public void dispatchItemClick(AdapterView parent, View view, int position, long id) {
        selection = position;
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(parent, view, position, id);
        }
    }
}
