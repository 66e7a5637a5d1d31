/*
 * Row contract: each item builds its own view and handles tap and long press.
 */
package app.extensions;

import android.view.View;
import android.view.ViewGroup;

public interface ListRowItem {
    void onClick(ExtensionListAdapter listAdapter);

    View getView(View view, ViewGroup parent);

    void onLongClick(ExtensionListAdapter listAdapter);
}
