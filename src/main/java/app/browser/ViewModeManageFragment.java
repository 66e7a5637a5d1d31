/*
 * Settings pane that lists view-mode rules and lets the user create rules and choose a sort order.
 * The create action opens RuleEditFragment with no id, which means a new rule; openEditor passes
 * an id when a rule is to be edited. The sort action shows four choices, each handled by a
 * SortOrderRunnable that maps the choice to an adapter sort code. createView builds the list and
 * its adapter and applies the initial sort.
 */
package app.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.bookmark.ItemClickListener;
import app.bookmark.ItemListAdapter;
import app.bookmark.ItemLongClickListener;
import app.browser2.BaseFragment;
import app.browser2.OptionsFragment;

import com.seldetra.ralneno.settings.SettingsActivity;

import app.dialog.CallbackHolder;

import jp.co.garlerio.android.ralneno.R;

public class ViewModeManageFragment extends SettingsActivity.SettingsPaneFragment {

    public static final int DEFAULT_MODE = 0;
    /**
     * Null until createView runs, and SortOrderRunnable dereferences it when a sort choice is
     * made.
     */
    public ItemListAdapter adapter;

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return false;
            case R.id.create_new:
                // A null id means the editor starts a new rule.
                this.openEditor(null);
                return true;
            case R.id.sort:
                CallbackHolder builder = new CallbackHolder(OptionsFragment.appState.getTopPage(), R.string.sort);
                // The menu choices map through SortOrderRunnable as follows: add time 3 to code 1,
                // update time 2 to code 3, URL pattern 1 to code 5, and user agent and app 0 to
                // code 7.
                builder.addItem(R.string.add_time_order, new SortOrderRunnable(this, 3), true);
                builder.addItem(R.string.update_time_order, new SortOrderRunnable(this, 2), true);
                builder.addItem(R.string.url_pattern_order, new SortOrderRunnable(this, 1), true);
                builder.addItem(R.string.ua_app_order, new SortOrderRunnable(this, 0), true);
                builder.show();
                return true;
        }
    }

    @Override
    public final int getTitleRes() {
        return R.string.manage_page_view_mode;
    }

    public final void openEditor(Long id) {
        Bundle bundle = new Bundle();
        // The "id" key is present only when an existing rule is being edited; an empty bundle
        // means a new rule.
        if (id != null) {
            bundle.putLong("id", id);
        }
        BaseFragment editor = new RuleEditFragment();
        editor.Q(bundle);
        editor.T(this);
        ((SettingsActivity) h()).showPane(editor);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        R();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.view_mode_manage_fragment_menu, menu);
    }

    @Override
    public final View createView(LayoutInflater layoutInflater, ViewGroup container) {
        View view = layoutInflater.inflate(R.layout.view_mode_fragment, container, false);
        ListView listView = (ListView) view.findViewById(R.id.view_mode_list);

        adapter = new ItemListAdapter(3);
        listView.setAdapter(adapter);
        // Keeps child views in each row from taking focus, so taps on a row reach the item click
        // listener.
        listView.setItemsCanFocus(false);
        listView.setOnItemClickListener(new ItemClickListener(10, this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(6, this));
        // DEFAULT_MODE goes straight to setSortMode without the SortOrderRunnable mapping, so the
        // first sort uses code 0, the stored order.
        adapter.setSortMode(DEFAULT_MODE);

        return view;
    }
}
