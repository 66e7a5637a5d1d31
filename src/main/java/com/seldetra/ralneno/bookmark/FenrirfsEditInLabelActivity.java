/*
 * Screen listing the bookmarks that carry one label, with add, label and delete buttons and row
 * click handlers all bound to this activity. Unlike the group and folder screens, it closes when
 * the GUID extra does not resolve to a LabelItem. It uses a plain, non-draggable ListView. The
 * adapter reloads its items on every resume.
 */
package com.seldetra.ralneno.bookmark;

import android.os.Bundle;
import android.widget.ListView;

import app.bookmark.LabelSpinnerAdapter;
import app.bookmark.AppDatabases;
import app.bookmark.BookmarkNode;
import app.bookmark.ItemClickListener;
import app.bookmark.ItemLongClickListener;
import app.bookmark.LabelClickHandler;
import app.bookmark.LabelItem;

import java.util.HashSet;

import jp.co.garlerio.android.ralneno.R;

import app.util.AppUtils;

import app.browser2.BaseActivity;

public class FenrirfsEditInLabelActivity extends BaseActivity {
    public LabelItem label;
    public ListView listView;
    public LabelSpinnerAdapter adapter;
    /**
     * Assigned in the constructor, so the set exists before onCreate and the listeners run.
     */
    public final HashSet selectedItems;
    public static final int MODE_NONE = 0;

    public FenrirfsEditInLabelActivity(){
        selectedItems = new HashSet();
    }

    @Override
    public final void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // When this returns true, the screen closes before any lookup.
        if (appState.startMainIfMissing()) {
            finish();
            return;
        }

        String labelGuid = getIntent().getStringExtra("KEY_LABEL_GUID");
        BookmarkNode bn = (BookmarkNode)AppDatabases.database.loadByGuidAsync(labelGuid).get();
        // A missing or non-label node ends the screen, because there is no fallback label to show.
        if (bn == null || !(bn instanceof LabelItem)) {
            finish();
            return;
        }

        label = (LabelItem)bn;
        setContentView(R.layout.fenrirfs_edit_in_label_activity);
        AppUtils.applySurfaceColor(this, new int[] {R.id.buttons});
        // One handler class serves the three buttons; the second argument differs per button.
        findViewById(R.id.add_button).setOnClickListener(new LabelClickHandler(this, 0));
        findViewById(R.id.label_button).setOnClickListener(new LabelClickHandler(this, 1));
        findViewById(R.id.delete_button).setOnClickListener(new LabelClickHandler(this, 2));
        listView = (ListView)findViewById(R.id.list);
        adapter = new LabelSpinnerAdapter(this);
        listView.setAdapter(adapter);
        // The first argument, 1, sets these listeners apart from their use on the group (0) and
        // folder (3) screens.
        listView.setOnItemClickListener(new ItemClickListener(1, this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(1, this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs after onCreate as well, so the list is loaded on first display and refreshed after
        // returning from other screens.
        adapter.reloadItems();
    }
}
