/*
 * Toggles ALWAYS_OPEN_IN_SAME_TAB in the page-content pane and watches the WebSettings of the
 * active tab. The tap clears the setting and turns on multiple-window support right away, while a
 * warning dialog is shown. Pressing the negative button of that dialog restores the setting and
 * turns multiple windows off again.
 */
package com.seldetra.ralneno.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebSettings;
import androidx.appcompat.app.AlertDialog;

import app.browser2.AppSettings;
import com.seldetra.ralneno.tab.TabManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PageContentTest {
    @Test
    public void openingLinksInNewWindowsReachesTheTabsAndCancellingTheWarningUndoesIt() throws Exception {
        SettingsActivity settings = SettingsScreen.open();
        // The WebSettings object is taken once and kept, so the later assertions read the same
        // tab's settings after each change.
        WebSettings tab = TabManager.instance.getActiveTab().content.holder.webView.getSettings();
        assertFalse(tab.supportMultipleWindows());
        SettingsScreen.tap(settings, "PAGE_CONTENT");
        SettingsScreen.tap(settings, "ALWAYS_OPEN_IN_SAME_TAB");
        assertFalse(AppSettings.instance.alwaysOpenInSameTab.get());
        assertTrue(tab.supportMultipleWindows());
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        // Cancel keeps links in the same tab.
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppSettings.instance.alwaysOpenInSameTab.get());
        assertFalse(tab.supportMultipleWindows());
    }
}
