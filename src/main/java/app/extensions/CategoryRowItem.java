/*
 * Renders a heading row in the extension list. The row is a TextView showing a string resource,
 * and both click handlers do nothing.
 */
package app.extensions;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.co.garlerio.android.ralneno.R;

public final class CategoryRowItem implements ListRowItem {
    public final int textResId;

    public CategoryRowItem(int textResId) {
        this.textResId = textResId;
    }

    @Override
    public void onClick(ExtensionListAdapter listAdapter) {
    }

    @Override
    public View getView(View targetView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView; otherwise the category layout is
        // inflated and cast to TextView.
        TextView view =
                targetView != null && (targetView instanceof TextView)
                        ? (TextView) targetView
                        : (TextView) ExtensionListAdapter.navigation.inflate(R.layout.slex_list_category_row, parent);
        view.setText(textResId);
        return view;
    }

    @Override
    public void onLongClick(ExtensionListAdapter listAdapter) {
    }
}
