/*
 * Shows one bookmark folder at a time as a searchable list. folderStack holds guids from the
 * outermost folder at the bottom to the folder shown at the top. navigateTo either pushes a new
 * folder or, when given null, redisplays the top; in both cases it rebuilds the FolderListAdapter
 * and the breadcrumb. createView picks the start folder and fills the stack with its ancestors; B
 * saves the top guid and clears the repository caches. Every repository call here blocks on get().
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

import app.browser2.AppSettings;
import app.browser2.AppSettings2;
import app.browser2.NavigationManager;
import app.search.SearchFragment;
import app.settings2.SettingsCategory;
import app.util.AppInfo;
import app.util.ResultCallback;
import app.widget.CursorHolder;

import com.seldetra.ralneno.bookmark.FolderEditActivity;
import com.seldetra.ralneno.bookmark.SyncUtils;
import com.seldetra.ralneno.settings.SettingsActivity;

import java.util.Stack;

import jp.co.garlerio.android.ralneno.R;

public class FolderFragment extends SearchFragment {

    /**
     * isSearchEnabled never pops below BASE_DEPTH + 1 entries, so with 0 the bottom folder always
     * stays on the stack.
     */
    public static final int BASE_DEPTH = 0;

    /**
     * navigateTo(null) and B call peek(), and navigateTo also calls firstElement(), so the stack
     * must not be empty when they run.
     */
    public final Stack<String> folderStack = new Stack<>();
    public FolderListAdapter adapter;
    public ListView listView;
    public BreadcrumbView breadcrumb;
    /** Set when the screen picks a bookmark for a caller: a tapped entry goes to it instead of opening. */
    public ResultCallback selectionHelper;

    @Override
    public final void B() {
        E = true;
        AppSettings.instance.folderLastGuid.set(folderStack.peek());

        BookmarkRepository repository = AppDatabases.database;
        repository.idCache.clear();
        repository.guidCache.clear();
    }

    @Override
    public final void D() {
        E = true;
        new AccountProcessTask(new FolderActionRunnable(this, 1)).enqueue(3);
    }

    @Override
    public final String getTitle() {
        return AppInfo.appContext.getString(R.string.page_title_folder);
    }

    @Override
    public final int getHintResId() {
        return R.string.search_bookmark;
    }

    /**
     * Pops one level at a time until navigateTo can show the new top, so a popped guid whose node
     * is no longer a folder is skipped. For [A, B, C] it pops C, shows B and returns true; with
     * [A] it returns false without popping.
     */
    @Override
    public final boolean isSearchEnabled() {
        while (folderStack.size() > BASE_DEPTH + 1) {
            folderStack.pop();
            if (navigateTo(null)) return true;
        }
        return false;
    }

    @Override
    public final void onSearchClosed() {
        // Redisplays the top folder, recomputing the breadcrumb depth from the current queryText.
        navigateTo(null);
    }

    /**
     * Recurses up the parentId chain until loadFolderAsync yields null, and pushes on the way back
     * down: for C under B under A it pushes A, then B, then C. Each level waits on the executor.
     */
    public final void pushAncestors(BookmarkFolder folder) {
        BookmarkFolder parent = (BookmarkFolder) AppDatabases.database.loadFolderAsync(folder.parentId).get();
        if (parent != null) {
            pushAncestors(parent);
        }
        folderStack.push(folder.uuid);
    }

    /**
     * With null, a top guid that no longer resolves to a folder returns false and leaves the stack
     * and list untouched. With a folder, its guid is pushed even when it equals the current top.
     */
    public final boolean navigateTo(BookmarkFolder folder) {
        if (folder == null) {
            BookmarkNode node = (BookmarkNode) AppDatabases.database.loadByGuidAsync(folderStack.peek()).get();
            if (node instanceof BookmarkFolder) {
                folder = (BookmarkFolder) node;
            } else {
                return false;
            }
        } else {
            folderStack.push(folder.uuid);
        }

        adapter = new FolderListAdapter(this, folder);
        adapter.applyFilter();
        listView.setAdapter(adapter);

        BookmarkNode baseFolder = (BookmarkNode) AppDatabases.database.loadByGuidAsync(folderStack.firstElement()).get();
        // With no query, the depth is the stack size less BASE_DEPTH, so 3 entries give 3; while
        // searching it is fixed at 1.
        int depth = TextUtils.isEmpty(queryText) ? folderStack.size() - BASE_DEPTH : BASE_DEPTH + 1;
        // The bottom folder's text falls back to "" when its guid no longer loads; both labels
        // come from onFinish().
        breadcrumb.update(baseFolder == null ? "" : baseFolder.onFinish(), folder.onFinish(), depth);

        return true;
    }

    @Override
    public final void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.folder_fragment_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        String initialGuid = g == null ? null : g.getString("KEY_INITIAL_GUID");
        BookmarkNode node = (BookmarkNode) AppDatabases.database.loadByGuidAsync(initialGuid).get();
        // A KEY_INITIAL_GUID that names a folder makes the stack just that folder, with no
        // ancestors; anything else goes to the saved or root folder.
        if (node instanceof BookmarkFolder) {
            folderStack.clear();
            folderStack.push(node.uuid);
        } else {
            AppSettings2 settings = AppSettings.instance;
            // A null guid is passed when bookmarkLastLocation is off, and any result that is not a
            // folder falls back to the loadRootAsync result.
            BookmarkNode lastNode = (BookmarkNode) AppDatabases.database.loadByGuidAsync(settings.bookmarkLastLocation.get() ? settings.folderLastGuid.get() : null).get();
            BookmarkFolder dest = lastNode instanceof BookmarkFolder ? (BookmarkFolder) lastNode : (BookmarkFolder) AppDatabases.database.loadRootAsync().get();
            while (folderStack.size() > BASE_DEPTH) {
                folderStack.pop();
            }
            pushAncestors(dest);
        }

        View fragmentView = inflater.inflate(R.layout.folder_fragment, container, false);
        listView = (ListView) fragmentView.findViewById(R.id.list);
        listView.setOnItemClickListener(new ItemClickListener(4, this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(4, this));

        View breadcrumbLayout = fragmentView.findViewById(R.id.breadcrumb_layout);
        breadcrumb = new BreadcrumbView(breadcrumbLayout, new FolderActionRunnable(this, 0));

        return fragmentView;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.edit: {
                NavigationManager navigation = appState;
                Intent intent = new Intent(navigation.getTopPage(), FolderEditActivity.class);
                // The editor receives the guid of the folder the adapter currently shows.
                intent.putExtra("KEY_FOLDER_GUID", adapter.rootFolder.uuid);
                navigation.getTopPage().startActivity(intent);
                return true;
            }
            case R.id.create_folder: {
                // The new folder starts blank, and the dialog is given the current folder along
                // with FolderActionRunnable selector 2.
                BookmarkFolder folder = BookmarkRepository.createRootFolder();
                folder.showEditDialog(adapter.rootFolder, new FolderActionRunnable(this, 2));
                return true;
            }
            case R.id.backup: {
                SettingsActivity.startSettings(SettingsCategory.BACKUP);
                return true;
            }
            case R.id.sync: {
                SyncUtils.startSync(new FolderActionRunnable(this, 3));
                return true;
            }
            case R.id.sort_automatically: {
                CursorHolder holder = new CursorHolder();
                holder.add("MANUAL", R.string.do_not_sort);
                holder.add("NAME_ASC", R.string.name_asc);
                holder.add("NAME_DESC", R.string.name_desc);
                holder.add("URL_ASC", R.string.url_asc);
                holder.add("URL_DESC", R.string.url_desc);
                holder.add("VISIT_COUNT_ASC", R.string.visit_count_asc);
                holder.add("VISIT_COUNT_DESC", R.string.visit_count_desc);
                holder.add("VISIT_TIME_ASC", R.string.visit_time_asc);
                holder.add("VISIT_TIME_DESC", R.string.visit_time_desc);
                // The keys added above are the values offered; the current folderSortBy value and
                // a TextCallback are passed to the dialog.
                holder.show(h(), R.string.sort_automatically, AppSettings.instance.folderSortBy.get(), new TextCallback(1, this));
                return true;
            }
            default: {
                return false;
            }
        }
    }
}
