/*
 * Adds the current page to the usual sites through the address bar's long-press menu. It then
 * checks three things: a new tab's page shows the site and opens it on tap, the page's usual-sites
 * button asks for SettingsActivity on the USUAL_SITES pane, and editing the entry there renames it
 * in usual-sites.json and in the pane's grid. find looks up a TextView by exact text and grid
 * returns the first LinearLayoutForAboutBlank, both depth-first and returning null when nothing
 * matches.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import app.settings2.SettingsCategory;
import com.seldetra.ralneno.aboutblank.LinearLayoutForAboutBlank;
import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.settings.SettingsActivity;
import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabManager;
import java.io.File;
import java.nio.file.Files;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A15: a page added to the usual sites from the page menu shows on a new tab's page, where a tap
 * opens it; the page's usual-sites button opens the pane, where a tap edits it.
 */
@RunWith(RobolectricTestRunner.class)
public class UsualSitesTest {
    static TextView find(View view, String text) {
        // String.valueOf turns the CharSequence into a String so equals compares the whole text
        // exactly; partial or differently cased text does not match.
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static ViewGroup grid(View view) {
        if (view instanceof LinearLayoutForAboutBlank) return (ViewGroup) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewGroup found = grid(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void addThenEditAUsualSite() throws Exception {
        MainActivity activity = (MainActivity) Start.run(R.id.eula_accept_button, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).get();
        // The url of the tab that is active after launch is the one that gets added and later
        // looked for.
        String url = TabManager.instance.getActiveTab().content.url;
        activity.findViewById(R.id.address_layout).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // The menu item is matched by its label; if no item carries that label, nothing is
            // clicked and the later lookups fail.
            if (activity.getString(R.string.add_to_usual_sites).equals(String.valueOf(menu.getAdapter().getItem(i)))) {
                menu.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.new_tab_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Tab tab = TabManager.instance.getActiveTab();
        assertTrue(tab.isNewTabPage());
        // The added site is looked up in the new tab page's grid as a text equal to its url.
        TextView site = find(grid(activity.findViewById(R.id.about_blank_buttons_layout)), url);
        assertTrue(site.isShown());
        activity.findViewById(R.id.about_blank_usual_sites).performClick();
        Intent pane = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingsCategory.USUAL_SITES, pane.getSerializableExtra("KEY_PANE"));
        ((View) site.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url, shadowOf(tab.content.holder.webView).getLastLoadedUrl());

        // SettingsActivity is built directly from the recorded intent, so it opens on the
        // USUAL_SITES pane.
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, pane).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The grid of the pane: the first cell holds the added site.
        ViewGroup grid = grid(settings.getWindow().getDecorView());
        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog field that shows the url is found by its text, and the first child of its
        // parent is set to the new title.
        EditText urlField = (EditText) find(dialog.getWindow().getDecorView(), url);
        ((EditText) ((ViewGroup) urlField.getParent()).getChildAt(0)).setText("My site");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The stored JSON must hold both the new title and the unchanged url, and the pane's grid
        // must then show the title.
        String stored = new String(Files.readAllBytes(new File(activity.getFilesDir(), "usual-sites.json").toPath()), "UTF-8");
        assertTrue(stored, stored.contains("My site") && stored.contains(url));
        assertTrue(find(grid(settings.getWindow().getDecorView()), "My site") != null);
    }
}
