/*
 * Opens the matching edit screen when a bookmark node is clicked, passing the node's uuid as an
 * intent extra. A kind of 0 opens the group editor under KEY_GROUP_GUID, and a kind of 1 opens the
 * label editor under KEY_LABEL_GUID. Any other kind opens the folder editor under KEY_FOLDER_GUID.
 */
package app.bookmark;

import android.content.Intent;
import android.view.View;

import com.seldetra.ralneno.bookmark.FenrirfsEditInGroupActivity;
import com.seldetra.ralneno.bookmark.FenrirfsEditInLabelActivity;
import com.seldetra.ralneno.bookmark.FolderEditActivity;

import app.browser2.BaseActivity;
import app.browser2.NavigationManager;

public final class EditLaunchClickListener implements View.OnClickListener {
    public final BookmarkNode item;
    public final int kind;

    public EditLaunchClickListener(BookmarkNode item, int kind) {
        this.kind = kind;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Each branch starts the activity from the top page of the shared NavigationManager, so it
        // needs that page to be present.
        switch (kind) {
            case 0: {
                NavigationManager navManager = BaseActivity.appState;
                Intent intent = new Intent(navManager.getTopPage(), FenrirfsEditInGroupActivity.class);
                BookmarkNode bookmarkNode = this.item;
                intent.putExtra("KEY_GROUP_GUID", bookmarkNode.uuid);
                navManager.getTopPage().startActivity(intent);
                break;
            }
            case 1: {
                NavigationManager navManager = BaseActivity.appState;
                Intent intent = new Intent(navManager.getTopPage(), FenrirfsEditInLabelActivity.class);
                BookmarkNode bookmarkNode = this.item;
                intent.putExtra("KEY_LABEL_GUID", bookmarkNode.uuid);
                navManager.getTopPage().startActivity(intent);
                break;
            }
            default: {
                NavigationManager navManager = BaseActivity.appState;
                Intent intent = new Intent(navManager.getTopPage(), FolderEditActivity.class);
                BookmarkNode bookmarkNode = this.item;
                intent.putExtra("KEY_FOLDER_GUID", bookmarkNode.uuid);
                navManager.getTopPage().startActivity(intent);
                break;
            }
        }
    }
}
