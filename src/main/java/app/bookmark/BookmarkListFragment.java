/*
 * Shows bookmark groups and labels as a list and keeps two stacks of node GUIDs: one for browsing
 * and one used while a search query is entered, with getCurrentStack picking between them.
 * createView fills the stacks, either from the argument GUID, from the last saved location, or
 * from a fixed group GUID. navigateTo pushes a node, swaps in the matching adapter and refreshes
 * the breadcrumb, while isSearchEnabled pops back toward the bottom of the stack. onPause saves
 * the top of the browse stack and clears the repository caches, and onStart queues a
 * BookmarkHistoryTask in mode 1. The options menu opens backup settings, an edit screen, a sort
 * chooser or a sync.
 */
package app.bookmark;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.seldetra.ralneno.bookmark.FenrirfsEditInGroupActivity;
import com.seldetra.ralneno.bookmark.FenrirfsEditInLabelActivity;
import com.seldetra.ralneno.bookmark.SyncUtils;
import com.seldetra.ralneno.settings.SettingsActivity;

import java.util.Stack;

import app.browser2.AppSettings;
import app.browser2.NavigationManager;
import app.browser2.SimpleFragment;
import app.search.SearchFragment;
import app.settings2.SettingsCategory;
import app.util.AppInfo;
import app.util.ResultCallback;
import app.widget.CursorHolder;
import jp.co.garlerio.android.ralneno.R;

public class BookmarkListFragment extends SearchFragment {
    /**
     * Passed as the mode of the TextCallback that receives the sort choice.
     */
    public static final int DEFAULT_MODE = 0;

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        Intent intent;

        // Ids not handled here fall through to return false, so Android's normal menu processing
        // continues for them.
        switch (menuItem.getItemId()) {
            case R.id.backup:
                SettingsActivity.startSettings(SettingsCategory.BACKUP);
                return true;
            case R.id.edit:
                // The edit action always uses the top of browseStack, not getCurrentStack, even
                // while a query is entered.
                BookmarkNode current = (BookmarkNode) AppDatabases.database
                        .loadByGuidAsync((String) this.browseStack.peek())
                        .get();

                if (current instanceof LabelItem) {
                    NavigationManager navigation = SimpleFragment.appState;
                    intent = new Intent(navigation.getTopPage(), FenrirfsEditInLabelActivity.class);
                    intent.putExtra("KEY_LABEL_GUID", (String) this.browseStack.peek());
                    navigation.getTopPage().startActivity(intent);

                } else if (current instanceof BookmarkGroup) {
                    NavigationManager navigation = SimpleFragment.appState;
                    intent = new Intent(navigation.getTopPage(), FenrirfsEditInGroupActivity.class);
                    intent.putExtra("KEY_GROUP_GUID", (String) this.browseStack.peek());
                    navigation.getTopPage().startActivity(intent);
                }
                return true;
            case R.id.sort_automatically:
                CursorHolder chooser;
                chooser = new CursorHolder();
                chooser.add("NAME_ASC", R.string.name_asc);
                chooser.add("NAME_DESC", R.string.name_desc);
                chooser.add("URL_ASC", R.string.url_asc);
                chooser.add("URL_DESC", R.string.url_desc);
                chooser.add("VISIT_COUNT_ASC", R.string.visit_count_asc);
                chooser.add("VISIT_COUNT_DESC", R.string.visit_count_desc);
                chooser.add("VISIT_TIME_ASC", R.string.visit_time_asc);
                chooser.add("VISIT_TIME_DESC", R.string.visit_time_desc);
                // The stored garlerioFsSortBy value is passed as the preselected key among the
                // eight sort options.
                chooser.show(
                        this.getActivity(),
                        R.string.sort_automatically,
                        AppSettings.instance.garlerioFsSortBy.get(),
                        new TextCallback(DEFAULT_MODE, this));
                return true;

            case R.id.sync:
                // Sync runs with a BookmarkHistoryTask in mode 2.
                SyncUtils.startSync(new BookmarkHistoryTask(this, 2));
                return true;
        }
        return false;
    }

    /**
     * Shows the given element, or reloads the top of the current stack when {@code target} is null.
     */
    public final boolean navigateTo(BookmarkNode target) {
        // A null target redisplays the current top without pushing anything, which is how reloads
        // and backward steps refresh the view.
        if (target == null) {
            target = (BookmarkNode) AppDatabases.database.loadByGuidAsync(this.getCurrentStack().peek()).get();
        } else {
            this.getCurrentStack().push(target.uuid);
        }

        // Only groups and labels can be shown. Any other node returns false with the adapter and
        // list left unchanged.
        if (target instanceof BookmarkGroup) {
            this.adapter = new GroupListAdapter2((BookmarkGroup) target);
        } else {
            if (!(target instanceof LabelItem)) {
                return false;
            }

            this.adapter = new LabelListAdapter(this, (LabelItem) target);
        }

        this.adapter.reload();
        this.listView.setAdapter(this.adapter);
        // The breadcrumb gets the bottom node's text (an empty string if it is not found), the
        // target's text and the stack depth.
        BookmarkNode rootElement = (BookmarkNode) AppDatabases.database.loadByGuidAsync(this.getCurrentStack().firstElement()).get();
        this.breadcrumb.update(rootElement == null ? "" : rootElement.onFinish(), target.onFinish(), this.getCurrentStack().size());
        return true;
    }

    public static final String KEY_INITIAL_GUID = "KEY_INITIAL_GUID";

    public final Stack<String> browseStack = new Stack();
    public final Stack<String> searchStack = new Stack<>();
    public BaseListAdapter adapter;
    public BreadcrumbView breadcrumb;
    public ListView listView;

    public ResultCallback dialogHelper;

    @Override
    public final boolean isSearchEnabled() {
        // Pops one entry at a time until navigateTo succeeds. For example, with three entries it
        // pops to two and returns true if that top is a group or label; it returns false once only
        // the bottom entry remains.
        while (this.getCurrentStack().size() > 1) {
            this.getCurrentStack().pop();
            if (this.navigateTo(null)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final void onSearchClosed() {
        // Redisplays whichever stack getCurrentStack now selects.
        this.navigateTo(null);
    }

    /**
     * While a query is entered, navigation uses the separate search stack.
     */
    public final Stack<String> getCurrentStack() {
        // TextUtils.isEmpty treats null as empty, so with no query text the browse stack is used.
        return TextUtils.isEmpty(this.queryText) ? this.browseStack :
                this.searchStack;
    }

    @Override
    public final int getHintResId() {
        return R.string.search_bookmark;
    }

    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.fenrirfs_fragment_menu, menu);
        // Inflating before calling super places this fragment's items ahead of those the
        // superclass adds.
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public final View createView(final LayoutInflater inflater, final ViewGroup container) {
        String initialGuid = null;
        if (this.getArguments() != null) {
            initialGuid = this.getArguments().getString(KEY_INITIAL_GUID);
        }

        // A view built again (the pager detaches pages it scrolls past) starts from empty stacks.
        this.browseStack.clear();
        this.searchStack.clear();
        // initialGuid stays null when the fragment has no arguments, and the lookup result is then
        // tested as neither a group nor a label.
        BookmarkNode startLocation = (BookmarkNode) AppDatabases.database.loadByGuidAsync(initialGuid).get();

        if ((startLocation instanceof BookmarkGroup) || (startLocation instanceof LabelItem)) {
            this.browseStack.push(startLocation.uuid);
        } else {
            // Fall back to the last visited location when that setting is enabled
            final String s;
            if (!AppSettings.instance.bookmarkLastLocation.get()) {
                s = null;
            } else {
                s = AppSettings.instance.garlerioFsLastGuid.get();
            }

            final BookmarkNode lastLocation = (BookmarkNode) AppDatabases.database.loadByGuidAsync(s).get();
            // In this fallback branch the fixed group GUID is always the bottom entry, so
            // isSearchEnabled can never pop past it.
            this.browseStack.push( "{00000000-0000-0000-2000-000000000001}");

            // Skips the saved location when it is the bottom group itself, so that GUID is not
            // stacked twice.
            if (lastLocation instanceof BookmarkGroup && !lastLocation.uuid.equals("{00000000-0000-0000-2000-000000000001}")) {
                this.browseStack.push(lastLocation.uuid);
            } else if (lastLocation instanceof LabelItem) {
                final BookmarkRepository repository = AppDatabases.database;
                // LabelItemLoader mode 0 returns the label's parent group. For a label under
                // another group the stack becomes fixed group, parent, label; for a label directly
                // under the fixed group it becomes fixed group, label.
                BookmarkGroup parent = (BookmarkGroup) repository.executor.submit(new LabelItemLoader(repository, ((LabelItem) lastLocation), 0)).get();
                if (parent != null) {
                    if (!parent.uuid.equals("{00000000-0000-0000-2000-000000000001}")) {
                        this.browseStack.push(parent.uuid);
                    }
                }
                this.browseStack.push(lastLocation.uuid);
            }
        }

        // The search stack always starts with a single fixed GUID, whatever the browse stack
        // holds.
        this.searchStack.push("{A92EE00C-1090-4902-823C-6B157A87FE17}");
        final View inflate = inflater.inflate(R.layout.fenrirfs_fragment, container, false);
        (this.listView = (ListView) inflate.findViewById(R.id.list)).setOnItemClickListener(new ItemClickListener(2, this));
        this.listView.setOnItemLongClickListener(new ItemLongClickListener(2, this));
        // The breadcrumb's task uses mode 0.
        this.breadcrumb = new BreadcrumbView(inflate.findViewById(R.id.breadcrumb_layout), new BookmarkHistoryTask((this), 0));
        return inflate;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The top of browseStack is saved even during a search; createView reads it back only when
        // bookmarkLastLocation is enabled.
        AppSettings.instance.garlerioFsLastGuid.set(this.browseStack.peek());
        final BookmarkRepository repository = AppDatabases.database;
        // Both lookup caches are emptied so the repository reloads nodes after the fragment
        // resumes.
        repository.idCache.clear();
        repository.guidCache.clear();
    }

    @Override
    public final void onStart() {
        super.onStart();
        final BookmarkHistoryTask task = new BookmarkHistoryTask(this, 1);
        new AccountProcessTask(task).enqueue(3);
    }

    @Override
    public final String getTitle() {
        return AppInfo.appContext.getString(R.string.page_title_label);
    }
}
