/*
 * Builds the settings pane for managing extensions: a list with a footer, an ExtensionListAdapter,
 * and tap and long-press listeners. At the same time it starts a background export of
 * gallery-linked extensions.
 */
package app.extensions;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.bookmark.ItemClickListener;
import app.bookmark.ItemLongClickListener;
import app.feed.FolderAdapter;

import com.seldetra.ralneno.settings.SettingsActivity;

import jp.co.garlerio.android.ralneno.R;

public class ManageExtensionsFragment extends SettingsActivity.SettingsPaneFragment {
    @Override
    public final int getTitleRes() {
        return R.string.manage_extensions;
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.slex_manage_fragment, container, false);
        ListView list = (ListView) view.findViewById(R.id.exts_list);

        // The footer is added before setAdapter, which older ListView versions require for header
        // and footer views.
        list.addFooterView(UserScriptStore.NAVIGATION_MANAGER.inflate2(R.layout.slex_list_footer));

        // Asks the gallery for newer versions; the updates it finds are listed from the next load.
        UserScriptStore store = ExtensionServices.database;
        // Mode 1 yields the JSON string of gallery URLs with their version and enabled state,
        // which FolderAdapter receives along with the store and its executor.
        store.taskExecutor.submit(new ExtensionExporter(store, 1)).then(new FolderAdapter(store, store.taskExecutor, 1));

        ExtensionListAdapter adapter = new ExtensionListAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new ItemClickListener(8, adapter));
        list.setOnItemLongClickListener(new ItemLongClickListener(5, adapter));

        return view;
    }
}
