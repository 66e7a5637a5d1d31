/*
 * Screen listing the members of one bookmark group for editing in a draggable list. The group
 * comes from the GUID extra. If that is missing or not a group, the result of loadLabelsAsync is
 * used. Add, move and delete buttons and the row click handlers all receive this activity. The
 * list adapter reloads on every resume.
 */
package com.seldetra.ralneno.bookmark;

import android.os.Bundle;

import app.bookmark.AppDatabases;
import app.bookmark.BookmarkRepository;
import app.bookmark.BookmarkNode;
import app.bookmark.ActionClickListener2;
import app.bookmark.ItemClickListener;
import app.bookmark.ItemLongClickListener;
import app.bookmark.BookmarkGroup;
import app.bookmark.GroupListAdapter;

import com.seldetra.ralneno.DraggableListView;

import java.util.HashSet;

import jp.co.garlerio.android.ralneno.R;

import app.util.AppUtils;

import app.browser2.BaseActivity;

public class FenrirfsEditInGroupActivity extends BaseActivity
{
    public BookmarkGroup group;
    public DraggableListView listView;
    public GroupListAdapter adapter;
    /**
     * Final, so the same set object lasts for the activity's life while its contents may change.
     */
    public final HashSet selectedItems = new HashSet();
    public static final int MODE_NONE = 0;

    @Override
    public final void onCreate(Bundle savedState)
    {
        super.onCreate(savedState);
        // When this returns true, the screen closes before the database is read.
        if(appState.startMainIfMissing())
        {
            finish();
            return;
        }

        BookmarkRepository repository = AppDatabases.database;
        BookmarkNode bn = (BookmarkNode)repository.loadByGuidAsync(getIntent().getStringExtra("KEY_GROUP_GUID")).get();
        // Falls back instead of finishing, so an unknown or wrong-typed GUID still opens a usable
        // screen.
        if(bn == null || !(bn instanceof BookmarkGroup))
        {
            group = (BookmarkGroup)repository.loadLabelsAsync().get();
        }
        else{
            group = (BookmarkGroup)bn;
        }

        setContentView(R.layout.fenrirfs_edit_in_group_activity);
        // Applies the surface colour and passes the buttons bar's id to
        // AppUtils.applySurfaceColor.
        AppUtils.applySurfaceColor(this, new int[]{R.id.buttons});

        // The same listener class serves all three buttons, which differ only by their second
        // argument.
        findViewById(R.id.add_button).setOnClickListener(new ActionClickListener2(this, 0));
        findViewById(R.id.move_button).setOnClickListener(new ActionClickListener2(this, 1));
        findViewById(R.id.delete_button).setOnClickListener(new ActionClickListener2(this, 2));

        listView = (DraggableListView)findViewById(R.id.list);
        adapter = new GroupListAdapter(this);
        listView.setAdapter(adapter);
        // The item listener classes are shared with the other edit screens, which pass a different
        // first argument each.
        listView.setOnItemClickListener(new ItemClickListener(0, this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(0, this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Also runs right after onCreate, and again on each return, so changes made in screens
        // opened from here are shown.
        adapter.refresh();
    }
}
