/*
 * Puts a schemeless address on the clipboard and opens the search screen from the main screen. It
 * then checks that the paste-and-go button is shown and that clicking it closes the screen and
 * loads the address, with an http scheme added, in the active tab.
 */
package com.seldetra.ralneno.websearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.tab.TabManager;

import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PasteAndGoTest {
    @Test
    public void pasteAndGoOpensTheCopiedAddress() throws Exception {
        MainActivity main = (MainActivity) Start.run(R.id.eula_accept_button,
            new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE))
            .setPrimaryClip(ClipData.newPlainText("", "www.example.org/copied"));
        // Robolectric only records this launch, so the next lines take the recorded intent and
        // build the activity from it by hand.
        main.startWebSearch("");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup takes the activity through create, start and resume, so the button's visibility is
        // read on a resumed screen.
        WebSearchActivity search = Robolectric.buildActivity(WebSearchActivity.class, started).setup().get();
        View paste = search.findViewById(R.id.paste_and_go_button);
        assertEquals(View.VISIBLE, paste.getVisibility());
        paste.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(search.isFinishing());
        assertEquals("http://www.example.org/copied", TabManager.instance.getActiveTab().content.url);
    }
}
