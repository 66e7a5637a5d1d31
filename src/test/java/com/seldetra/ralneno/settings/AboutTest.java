/*
 * Opens the settings screen, taps the about row and checks the pane it leads to: first the version
 * label against AppInfo, then the dialog from the what's-new button, then the list dialog from the
 * third-party button. Each click is followed by idling the main looper so the dialog is shown
 * before ShadowDialog.getLatestDialog reads it. Because that call returns the most recent dialog,
 * the order of the two clicks decides which dialog each check sees.
 */
package com.seldetra.ralneno.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import app.util.AppInfo;
import jp.co.garlerio.android.ralneno.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    @Test
    public void aboutShowsTheVersionTheReleaseNotesAndTheLicences() throws Exception {
        SettingsActivity settings = SettingsScreen.open();
        // tap returns the pane on top after the click, so getView gives the root view of the about
        // pane.
        View about = SettingsScreen.tap(settings, "ABOUT_RALNENO").getView();
        assertEquals(AppInfo.getVersionName(), ((TextView) about.findViewById(R.id.version_text)).getText().toString());

        about.findViewById(R.id.whats_new_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog notes = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) notes.findViewById(R.id.latest_release_note)).getText().length() > 0);

        about.findViewById(R.id.third_party_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView licences = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Expects exactly ten licence rows; getItem(6) is the seventh row, and its text must
        // mention jQuery.
        assertEquals(10, licences.getAdapter().getCount());
        assertTrue(licences.getAdapter().getItem(6).toString().contains("jQuery"));
    }
}
