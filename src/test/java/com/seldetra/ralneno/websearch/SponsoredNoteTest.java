/*
 * Runs with Japanese resources and finds the Rakuten engine row on the search screen. It checks
 * that the row's sponsored mark is visible and that clicking it opens a dialog with the note text.
 * The dialog's neutral button must then close the screen and open the policy URL in the active
 * tab.
 */
package com.seldetra.ralneno.websearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.tab.TabManager;

import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ja")
public class SponsoredNoteTest {
    @Test
    public void theSponsoredMarkShowsTheNoteAndItsPolicy() throws Exception {
        WebSearchActivity search = (WebSearchActivity) Start.run(R.id.eula_accept_button,
            new Intent(RuntimeEnvironment.getApplication(), MainActivity.class),
            new Intent(RuntimeEnvironment.getApplication(), WebSearchActivity.class)).get();
        ViewGroup engines = search.findViewById(R.id.engine_container);
        String rakuten = search.getString(R.string.search_on_rakuten);
        View pr = null;
        for (int i = 0; i < engines.getChildCount(); i++) {
            TextView title = engines.getChildAt(i).findViewById(R.id.engine_title_text);
            // If no row's title matches, pr stays null and the visibility check throws a
            // NullPointerException.
            if (title != null && rakuten.contentEquals(title.getText())) pr = engines.getChildAt(i).findViewById(R.id.pr_view);
        }
        assertEquals(View.VISIBLE, pr.getVisibility());
        pr.performClick();
        // The dialog is taken as the latest one shown, so it must be the one opened by the click
        // on the mark.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(search.getString(R.string.pr_msg),
            ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(search.isFinishing());
        // The expected URL is the resource string itself, so the check holds for whatever value it
        // has in this locale.
        assertEquals(search.getString(R.string.rakuten_policy_url), TabManager.instance.getActiveTab().content.url);
    }
}
