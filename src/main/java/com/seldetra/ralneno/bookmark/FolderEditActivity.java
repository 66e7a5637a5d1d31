/*
 * Screen for editing the contents of one bookmark folder in a draggable list. The folder comes
 * from the GUID extra, or the root folder when that extra does not resolve to a folder. Add, move
 * and delete buttons and the row click handlers all receive this activity. The adapter refreshes
 * on every resume.
 */
package com.seldetra.ralneno.bookmark;

import android.os.Bundle;

import app.bookmark.FolderEditClickListener;
import app.bookmark.FolderEditListAdapter;
import app.bookmark.AppDatabases;
import app.bookmark.BookmarkRepository;
import app.bookmark.BookmarkNode;
import app.bookmark.BookmarkFolder;
import app.bookmark.ItemClickListener;
import app.bookmark.ItemLongClickListener;

import com.seldetra.ralneno.DraggableListView;

import java.util.HashSet;

import jp.co.garlerio.android.ralneno.R;

import app.util.AppUtils;

import app.browser2.BaseActivity;

public class FolderEditActivity extends BaseActivity
{
    public BookmarkFolder folder;
    public DraggableListView listView;
    public FolderEditListAdapter adapter;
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
        BookmarkNode bn = (BookmarkNode)repository.loadByGuidAsync(getIntent().getStringExtra("KEY_FOLDER_GUID")).get();
        // The node type is checked by its type name "folder" rather than by class. A missing GUID
        // or any other type opens the root instead.
        if(bn == null || !bn.getTypeName().equals("folder"))
        {
            folder = (BookmarkFolder)repository.loadRootAsync().get();
        }
        else{
            folder = (BookmarkFolder)bn;
        }

        setContentView(R.layout.folder_edit_activity);
        // Applies the surface colour, also naming the buttons bar by its id.
        AppUtils.applySurfaceColor(this, new int[]{R.id.buttons});

        // All three buttons share one listener class, told apart by the second argument.
        findViewById(R.id.add_button).setOnClickListener(new FolderEditClickListener(this, 0));
        findViewById(R.id.move_button).setOnClickListener(new FolderEditClickListener(this, 1));
        findViewById(R.id.delete_button).setOnClickListener(new FolderEditClickListener(this, 2));

        // The layout must declare a DraggableListView with this id, or the cast fails.
        listView = (DraggableListView)findViewById(R.id.list);
        adapter = new FolderEditListAdapter(this);
        listView.setAdapter(adapter);
        // Argument 3 selects this screen's behaviour in the item listener classes shared with the
        // group and label screens.
        listView.setOnItemClickListener(new ItemClickListener(3, this));
        listView.setOnItemLongClickListener(new ItemLongClickListener(3, this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloads after onCreate and after each return, so edits made in other screens appear.
        adapter.refresh();
    }

}
