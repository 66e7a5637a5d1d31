/*
 * Feeds the extension settings list. items holds ListRowItem objects, and each row builds its own
 * view.
 */
package app.extensions;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seldetra.ralneno.tab.TabResultCallback;

import java.util.ArrayList;

import app.browser2.NavigationManager;

public final class ExtensionListAdapter extends BaseAdapter {
    public static final NavigationManager navigation = NavigationManager.INSTANCE;
    /**
     * Must hold only ListRowItem instances, because getView casts each entry.
     */
    public ArrayList items;

    public ExtensionListAdapter() {
        // items exists before reload() starts the query, so getCount returns 0 while the query
        // runs.
        items = new ArrayList();
        reload();
    }

    public void reload() {
        // The query lists elements whose latest_version column is set. Its result goes to
        // TabResultCallback along with this adapter and a new empty list.
        final ArrayList localCopy = new ArrayList();
        UserScriptStore database = ExtensionServices.database;
        database.taskExecutor
                .submit(new ExtensionQueryAll(database, true))
                .then(new TabResultCallback(this, 2, localCopy));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int position, View recycledView, ViewGroup parent) {
        return ((ListRowItem) items.get(position)).getView(recycledView, parent);
    }
}
