/*
 * Screen for adding or editing one bookmark. startEdit and startAdd launch it from the top page
 * with intent extras. onCreate loads the entry by GUID, or builds a new one from the passed name
 * and URL, then fills the name, URL, folder and label editors. Saving is handed to saveAction,
 * built at the end of onCreate. The menu can also add a home-screen shortcut, add to usual sites,
 * or confirm deletion.
 */
package com.seldetra.ralneno.bookmark;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.backup.DialogClickListener;

import app.bookmark.LabelSpinnerAdapter;
import app.bookmark.AppDatabases;
import app.bookmark.BookmarkNode;
import app.bookmark.DialogClickHandler;
import app.bookmark.LoginSubmitAction;
import app.bookmark.ShortcutIconTask;
import app.bookmark.LabelChoiceAdapter;
import app.bookmark.BookmarkEntry;

import app.minetra.FaviconTask;
import app.minetra.FaviconStore;

import app.dialog.AlertDialogBuilder;

import jp.co.garlerio.android.ralneno.R;

import app.util.WorkerExecutor;

import app.util.AppUtils;

import app.ui.SharedHolder;

import app.browser2.BaseActivity;
import app.browser2.NavigationManager;

public class BookmarkItemEditActivity extends BaseActivity
{
    public BookmarkEntry bookmark;
    public LoginSubmitAction saveAction;

    /**
     * Passes only the entry's uuid. onCreate reloads the entry from the database rather than
     * receiving the object.
     */
    public static void startEdit(BookmarkEntry item)
    {
        NavigationManager ps = appState;
        Intent intent = new Intent(ps.getTopPage(), BookmarkItemEditActivity.class);
        intent.putExtra("KEY_ITEM_GUID", item.uuid);
        ps.getTopPage().startActivity(intent);
    }

    /**
     * Passes no GUID extra. onCreate takes the add branch whenever the lookup does not return a
     * BookmarkEntry.
     */
    public static void startAdd(String name, String url)
    {
        NavigationManager ps = appState;
        Intent intent = new Intent(ps.getTopPage(), BookmarkItemEditActivity.class);
        intent.putExtra("KEY_ITEM_NAME", name);
        intent.putExtra("KEY_ITEM_URL", url);
        ps.getTopPage().startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedState)
    {
        super.onCreate(savedState);

        // When startMainIfMissing returns true, this screen closes before touching the database or
        // views.
        if (appState.startMainIfMissing()) {
            finish();
            return;
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // get() takes the lookup's result before anything else in onCreate continues.
        BookmarkNode bn = (BookmarkNode)AppDatabases.database.loadByGuidAsync(getIntent().getStringExtra("KEY_ITEM_GUID")).get();
        final boolean isEdit = bn instanceof BookmarkEntry;
        if (isEdit) {
            bookmark = (BookmarkEntry)bn;
        } else {
            String name = getIntent().getStringExtra("KEY_ITEM_NAME");
            String url = getIntent().getStringExtra("KEY_ITEM_URL");
            // Missing extras become empty strings, so the editors never receive null text.
            bookmark = new BookmarkEntry(
                null, null, name == null ? "" : name, url == null ? "" : url, null, null,
                null, null, false, null, null, null, null, null
            );
        }

        // Entries flagged permanent close the screen before any layout is set.
        if (bookmark.permanent) {
            finish();
            return;
        }

        setContentView(R.layout.bookmark_item_edit_activity);
        AppUtils.applySurfaceColor(this, null);
        getSupportActionBar().hide();

        TextView tv = (TextView)findViewById(R.id.title);
        tv.setText(isEdit ? R.string.edit_bookmark : R.string.add_bookmark);

        EditText nameEdit = (EditText)findViewById(R.id.name);
        nameEdit.setText(bookmark.title);
        EditText urlEdit = (EditText)findViewById(R.id.url);
        urlEdit.setText(bookmark.url);

        Spinner folderSpinner = (Spinner)findViewById(R.id.folder_spinner);
        LabelSpinnerAdapter spinnerAdapter = new LabelSpinnerAdapter(0);
        spinnerAdapter.bindSpinner(folderSpinner, bookmark.parentId, null);

        final LabelChoiceAdapter labelAdapter = new LabelChoiceAdapter(bookmark);
        final LinearLayout labelContainer = (LinearLayout)findViewById(R.id.labels_container);
        // Tapping the labels frame opens a chooser from labelAdapter. populateLabels fills the
        // container with the current labels up front.
        findViewById(R.id.labels_frame).setOnClickListener(new DialogClickHandler(labelAdapter, 0, labelContainer));
        LabelChoiceAdapter.populateLabels(labelAdapter, labelContainer);

        findViewById(R.id.add_folder).setOnClickListener(new DialogClickHandler(spinnerAdapter, 1, folderSpinner));

        // Captures the editors, folder choice and label adapter, so the Save item reads the values
        // current when it is tapped.
        saveAction = new LoginSubmitAction(bookmark, nameEdit, urlEdit, spinnerAdapter, folderSpinner, labelAdapter);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.bookmark_item_edit_activity_menu, menu);
        // Delete is shown only for entries with a remoteId.
        if (bookmark.remoteId == null) {
            menu.findItem(R.id.delete).setVisible(false);
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        // Name and URL are read from the editors before the switch, so every case uses the edited
        // text rather than the stored entry.
        EditText nv = (EditText)findViewById(R.id.name);
        String name = nv.getText().toString();
        nv = (EditText)findViewById(R.id.url);
        String url = nv.getText().toString();
        switch(item.getItemId())
        {
        case R.id.save:
            saveAction.run();
            finish();
            break;

        case R.id.add_to_home_screen:
            // A URL that is empty or only whitespace does nothing, and the screen stays open.
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(url.trim())) {
                // do nothing
            } else {
                // The favicon is fetched asynchronously and the shortcut is created afterwards
                // with it. The screen finishes immediately without waiting.
                WorkerExecutor.executor.runAsync(new FaviconTask(FaviconStore.instance, url, 2)).then(new ShortcutIconTask(name, url));
                finish();
            }
            break;

        case R.id.add_to_usual_sites:
            SharedHolder.shared.add(name, url);
            finish();
            break;

        case R.id.delete:
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setMessage(R.string.do_you_delete_bookmark);
            // Deletion happens only through the OK listener. The cancel button has no listener, so
            // the entry stays.
            builder.setPositiveButton(android.R.string.ok, new DialogClickListener(5, this));
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.show();
            break;

        default:
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
