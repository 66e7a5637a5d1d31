/*
 * FenrirfsActivity shows bookmarks in a two-pane layout. The left column holds tabs for history,
 * sections, the root group, the fixed node and each child of the label root. The right pane shows
 * either the history list or a ListView fed by a BookmarkSource filter. reloadTabs rebuilds the
 * tabs and the tabViews map and then calls selectSource. selectSource clears the old highlight,
 * builds the new source, highlights its tab, and sets the title and which list is visible. A null
 * currentSource means history is shown, and this one state drives the menu groups, back handling
 * and the key saved in onPause.
 */
package jp.co.garlerio.android.ralneno.bookmark;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Set;

import app.common.prefs.PreferenceHelper;
import jp.co.garlerio.android.ralneno.AppHelper;
import jp.co.garlerio.android.ralneno.AppUtils;
import jp.co.garlerio.android.ralneno.BaseActivity;
import jp.co.garlerio.android.ralneno.BrowserSettings;
import jp.co.garlerio.android.ralneno.PreferenceKey;
import jp.co.garlerio.android.ralneno.R;
import jp.co.garlerio.android.ralneno.SortMenuBuilder;
import jp.co.garlerio.android.ralneno.SyncUtils;
import jp.co.garlerio.android.ralneno.feed.FeedManager;
import jp.co.garlerio.android.ralneno.history.HistoryListView;
import jp.co.garlerio.android.ralneno.history.HistoryManager;

public class FenrirfsActivity extends BaseActivity {
    /**
     * Null means the history list is showing; otherwise it is the adapter of the bookmark list.
     */
    BookmarkSource currentSource;
    ListView fenrirfsList;
    HistoryListView historyList;
    Set labelSet;
    /**
     * Maps each tab id, either a section name or a node id, to its tab view; it is rebuilt by
     * reloadTabs and set to null in onPause.
     */
    HashMap tabViews;

    /**
     * Section names map to string resources, any other id maps to the matching node's title, and
     * an id with no node gives an empty title.
     */
    private String titleFor(String label) {
        String result = "";
        if (label.equals(BookmarkSection.HISTORY.name())) {
            result = getString(R.string.history);
        } else if (label.equals(BookmarkSection.ALL_ITEMS.name())) {
            result = getString(R.string.all);
        } else if (label.equals(BookmarkSection.UNLABELED_ITEMS.name())) {
            result = getString(R.string.unlabeled);
        } else {
            final BookmarkNode node = BookmarkManager.getInstance().findNode(label);
            if (null != node) {
                result = node.getTitle();
            }
        }
        return result;
    }

    final void addTab(LinearLayout layout, String id, int iconResId, View.OnLongClickListener clickListener) {
        TextView labelView = (TextView) AppUtils.inflate(R.layout.fenrirfs_left_tab);
        labelView.setText(titleFor(id));
        labelView.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(iconResId), null, null);
        labelView.setOnClickListener(new TabClickListener(this, id));
        labelView.setOnLongClickListener(clickListener);
        layout.addView(labelView);
        // The tab is registered under its id so that selectSource can find it and toggle its
        // selected state.
        tabViews.put(id, labelView);
    }

    final void addItem(LinearLayout layout, BookmarkNode node, boolean longClickEnabled) {
        View.OnLongClickListener clickListener = null;
        // Group tabs use the group icon and label tabs use the label's own icon; any other type is
        // logged and gets no tab.
        if (node.getType() == "group") {
            GroupNode groupNode = (GroupNode) node;
            // reloadTabs passes false for the root group and the fixed node, so only children of
            // the label root open an action dialog on long click.
            if (longClickEnabled) {
                clickListener = new GroupLongClickListener(this, groupNode);
            }
            addTab(layout, groupNode.getId(), R.drawable.ic_bookmark_labelgroup, clickListener);
        } else if (node.getType() == "label") {
            LabelNode labelNode = (LabelNode) node;
            if (longClickEnabled) {
                clickListener = new LabelLongClickListener(this, labelNode);
            }
            addTab(layout, labelNode.getId(), labelNode.getIconResId(), clickListener);
        } else {
            AppHelper.log("element unexpected type: " + node.getType());
        }
    }

    void showLabelActions(LabelNode labelNode) {
        new AlertDialog.Builder(this).setTitle(labelNode.getTitle())
                .setItems(R.array.fenrirfs_label_actions, new LabelActionListener(this, labelNode)).show();
    }

    void showGroupActions(GroupNode groupNode) {
        new AlertDialog.Builder(this).setTitle(groupNode.getTitle())
                .setItems(R.array.fenrirfs_group_actions, new GroupActionListener(this, groupNode)).show();
    }

    final void selectSource(String label) {
        // unselect current
        String oldLabel = null == currentSource ? BookmarkSection.HISTORY.name() : currentSource.getKey();
        // A key with no tab of its own, such as a label inside a group, falls back to the tab of
        // the node's parent, so the enclosing group tab is highlighted.
        View oldView = (View) tabViews.get(oldLabel);
        if (null == oldView) {
            final LabelNode labelNode = (LabelNode) BookmarkManager.getInstance().findNode(oldLabel);
            oldView = null == labelNode ? null : (View) tabViews.get(labelNode.getParent().getId());
        }
        if (null != oldView) {
            oldView.setSelected(false);
        }

        // select key
        if (label.equals(BookmarkSection.HISTORY.name())) {
            // No source is built for history; the null value is what switches the pane to
            // historyList further down.
            currentSource = null; // history listview
        } else if (label.equals(BookmarkSection.ALL_ITEMS.name())) {
            currentSource = new AllItemsFilter(this);
        } else if (label.equals(BookmarkSection.UNLABELED_ITEMS.name())) {
            currentSource = new UnlabeledFilter(this);
        } else {
            final BookmarkNode node = BookmarkManager.getInstance().findNode(label);
            if (node != null && node.getType().equals("group")) {
                currentSource = new GroupFilter(this, (GroupNode) node);
            } else if (node != null && node.getType().equals("label")) {
                currentSource = new LabelFilter(this, (LabelNode) node);
            } else {
                // An id that matches no node, or a node that is neither group nor label, falls
                // back to a LabelFilter over the root group.
                currentSource = new LabelFilter(this, BookmarkManager.getInstance().getRootGroup());
            }
        }

        // select new
        oldLabel = null == currentSource ? BookmarkSection.HISTORY.name() : currentSource.getKey();
        View newView = (View) tabViews.get(oldLabel);
        if (null == newView) {
            final LabelNode labelNode = (LabelNode) BookmarkManager.getInstance().findNode(oldLabel);
            newView = null == labelNode ? null : (View) tabViews.get(labelNode.getParent().getId());
        }
        if (null != newView) {
            newView.setSelected(true);
        }

        // set new title
        String newTitle = titleFor(oldLabel);
        if (null != currentSource) {
            // The source is refreshed before it becomes the adapter and before getCount, so the
            // list and the count in the title reflect current contents.
            currentSource.refresh();
            fenrirfsList.setAdapter(currentSource);
            // Gives e.g. "Work (12) - GarlerioFS"; the history title has no count.
            newTitle = String.format("%s (%d) - GarlerioFS", newTitle, currentSource.getCount());
        }

        // show either the history list or the bookmark list
        historyList.setVisibility(null == currentSource ? View.VISIBLE : View.GONE);
        fenrirfsList.setVisibility(null != currentSource ? View.VISIBLE : View.GONE);
        TextView titleView = (TextView) findViewById(R.id.right_title_text);
        titleView.setText(newTitle);
    }

    void reloadTabs(String label) {
        // A null label keeps the current selection, or history when nothing is selected, across
        // the rebuild.
        if (label == null) {
            label = currentSource == null ? BookmarkSection.HISTORY.name() : currentSource.getKey();
        }
        LinearLayout layout = (LinearLayout) findViewById(R.id.left_layout);
        // Old tabs and the old map are discarded, so tabs for deleted nodes do not remain after a
        // rebuild.
        layout.removeAllViews();
        tabViews = new HashMap();
        addTab(layout, BookmarkSection.HISTORY.name(), R.drawable.ic_bookmark_history, null);
        addItem(layout, BookmarkManager.getInstance().getRootGroup(), false);
        addTab(layout, BookmarkSection.ALL_ITEMS.name(), R.drawable.ic_bookmark_all, null);
        addItem(layout, BookmarkManager.getInstance().getFixedNode(), false);
        addTab(layout, BookmarkSection.UNLABELED_ITEMS.name(), R.drawable.ic_bookmark_unlabeled, null);
        BookmarkNode[] nodes = BookmarkManager.getInstance().getLabelRoot().getChildren();
        // Only direct children of the label root get their own tabs; labels nested inside a group
        // are reached through that group.
        for (BookmarkNode node : nodes) {
            addItem(layout, node, true);
        }

        // button for adding a label
        AddLabelClickListener addListener = new AddLabelClickListener(this);
        ImageButton addButton = new ImageButton(this);
        addButton.setImageResource(R.drawable.ic_bookmark_addlabel);
        addButton.setOnClickListener(addListener);
        // -2 is WRAP_CONTENT for both width and height, and the button sits 6dp below the last
        // tab.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
        params.setMargins(0, AppUtils.dpToPx(6), 0, 0);
        layout.addView(addButton, params);
        // This runs last because selectSource needs tabViews filled to highlight the tab.
        selectSource(label);
    }

    void showCreateDialog() {
        new AlertDialog.Builder(this).setItems(R.array.create_label_or_group, new CreateLabelOrGroupListener(this)).show();
    }

    @Override
    public void onBackPressed() {
        final BookmarkNode node = null == currentSource ? null : BookmarkManager.getInstance().findNode(currentSource.getKey());
        // For a selected label whose parent group is not the one with this fixed id, back moves up
        // to that group; any other selection leaves the activity.
        if (null != node && node.getType().equals("label")) {
            final LabelNode labelNode = (LabelNode) node;
            final GroupNode groupNode = labelNode.getParent();
            if (null != groupNode && !groupNode.getId().equals("{00000000-0000-0000-2000-000000000001}")) {
                selectSource(groupNode.getId());
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A disabled app finishes before any view is set, so no other field is initialised on this
        // path.
        if (appHelper.isDisabled()) {
            finish();
            return;
        }

        setContentView(R.layout.fenrirfs_activity);

        historyList = (HistoryListView) findViewById(R.id.history_list);

        fenrirfsList = (ListView) findViewById(R.id.fenrirfs_list);
        fenrirfsList.setOnItemClickListener(new ItemClickListener(this));
        fenrirfsList.setOnItemLongClickListener(new ItemLongClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.fenrirfs_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.sort_automatically: {
                // The eight orders are offered with the saved FENRIRFS_SORT_BY value marked,
                // defaulting to VISIT_TIME_DESC; manual order is not offered in this mode.
                new SortMenuBuilder()
                    .add(SortOrder.NAME_ASC.name(), R.string.name_asc)
                    .add(SortOrder.NAME_DESC.name(), R.string.name_desc)
                    .add(SortOrder.URL_ASC.name(), R.string.url_asc)
                    .add(SortOrder.URL_DESC.name(), R.string.url_desc)
                    .add(SortOrder.VISIT_COUNT_ASC.name(), R.string.visit_count_asc)
                    .add(SortOrder.VISIT_COUNT_DESC.name(), R.string.visit_count_desc)
                    .add(SortOrder.VISIT_TIME_ASC.name(), R.string.visit_time_asc)
                    .add(SortOrder.VISIT_TIME_DESC.name(), R.string.visit_time_desc)
                    .show(PreferenceHelper.getString(PreferenceKey.FENRIRFS_SORT_BY, SortOrder.VISIT_TIME_DESC.name()), new SortListener(this));
                break;
            }
            case R.id.sync: {
                SyncUtils.manualSync(new SyncListener(this));
                break;
            }
            case R.id.import_builtin: {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.confirm)
                        .setMessage(R.string.do_you_import_bookmarks_from_)
                        .setPositiveButton(android.R.string.ok, new ImportListener(this))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                break;
            }
            case R.id.switch_to_folder: {
                // Settings are committed before folder mode is set and the manager switches mode,
                // and then this activity closes.
                BrowserSettings.commit();
                BrowserSettings.setFolderMode(true);
                BookmarkManager.getInstance().switchMode();
                finish();
                break;
            }
            case R.id.clear_history: {
                // History and feed data are cleared together, then the visible history list
                // reloads.
                HistoryManager.getInstance().clear();
                FeedManager.getInstance().clear();
                historyList.reload();
                break;
            }
            default: {
                result = super.onOptionsItemSelected(item);
                break;
            }
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 選択していたものを保存
        final String guid = null == currentSource ? BookmarkSection.HISTORY.name() : currentSource.getKey();
        appHelper.getPreferences().edit().putString(PreferenceKey.FENRIRFS_ACTIVITY_LAST_GUID.name(), guid).commit();

        historyList.save();

        // 余計なものへの参照を残さないよう、離す
        ((ViewGroup) findViewById(R.id.left_layout)).removeAllViews();
        // After this tabViews is null, so tabs must be rebuilt through reloadTabs before
        // selectSource runs again.
        fenrirfsList.setAdapter(null);
        currentSource = null;
        tabViews = null;
        labelSet = null;

        // The bookmark manager is closed only after the list and sources have let go of it.
        BookmarkManager.getInstance().close();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The bookmark menu group shows only when a source is selected, and the history group only
        // on the history view.
        menu.setGroupVisible(R.id.bookmark_group, null != currentSource);
        menu.setGroupVisible(R.id.history_group, null == currentSource);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Passing false uses the IF_RUNNING_TASK_EXISTS policy instead of forcing a sync on every
        // resume.
        SyncUtils.syncNowOrWhenRunning(new SyncCallback(this), false);
    }
}
