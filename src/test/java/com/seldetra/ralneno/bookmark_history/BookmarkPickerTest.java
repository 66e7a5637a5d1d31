/*
 * Checks the bookmark picker opened from the custom button editor panel. The panel's bookmark
 * button starts the bookmark screen with only two tabs, and picking the seeded support bookmark
 * from the folder tab fills the panel's title and URL fields and finishes the picker.
 */
package com.seldetra.ralneno.bookmark_history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import app.actionable.ActionEditPanel;
import app.bookmark.BookmarkNode;
import app.bookmark.FolderFragment;
import app.json.JsonObject;
import com.seldetra.ralneno.main.MainActivity;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookmarkPickerTest {
    @Test
    public void theCustomButtonEditorPicksABookmark() throws Exception {
        Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The panel view is created directly from an empty JSON object with no parent, after the
        // app has been started.
        View panel = new ActionEditPanel().createView(new JsonObject(), null);
        panel.findViewById(R.id.bookmark_button).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BookmarkHistoryActivity picker = Robolectric.buildActivity(BookmarkHistoryActivity.class, intent).setup().get();
        // Idling runs the tasks posted while the picker was created, so its tabs and lists are
        // filled before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the folder and label tabs are offered.
        assertEquals(2, picker.pager.getAdapter().getCount());

        ListView list = ((FolderFragment) picker.tabFragments.get(0)).listView;
        int pos = 0;
        while (!"Ralneno support".equals(((BookmarkNode) list.getItemAtPosition(pos)).onFinish())) pos++;
        // The click passes the row's item id with the position; after it, the panel's own fields
        // are expected to hold the bookmark's title and URL.
        list.performItemClick(null, pos, list.getItemIdAtPosition(pos));
        assertEquals("Ralneno support", ((EditText) panel.findViewById(R.id.title_edit)).getText().toString());
        assertEquals("https://www.vendor.example/mobile/android/", ((EditText) panel.findViewById(R.id.url_edit)).getText().toString());
        assertTrue(picker.isFinishing());
    }
}
