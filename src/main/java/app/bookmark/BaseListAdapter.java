/*
 * Adapter base: reload refills data through load, then notifies attached views.
 */
package app.bookmark;

import android.widget.BaseAdapter;

public abstract class BaseListAdapter extends BaseAdapter {
    public abstract void load();

    public final void reload() {
        load();
        notifyDataSetChanged();
    }
}
