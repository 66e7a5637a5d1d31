/*
 * Drives three slider dialogs, two in the tab pane and one in the UI pane, and checks that
 * AppSettings stores each chosen percent after OK.
 */
package com.seldetra.ralneno.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import androidx.appcompat.app.AlertDialog;

import app.browser2.AppSettings;
import com.google.android.material.slider.Slider;
import jp.co.garlerio.android.ralneno.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PercentSlidersTest {
    @Test
    public void eachSliderStoresItsPercentOnOk() throws Exception {
        SettingsActivity settings = SettingsScreen.open();
        SettingsScreen.tap(settings, "TAB");
        slide(settings, "TAB_WIDTH_PERCENT", 50, 75);
        slide(settings, "ACTIVE_TAB_INDICATOR_OPACITY_PERCENT", 10, 40);
        // Pops the tab pane off the back stack so the next tap looks up UI on the pane below
        // rather than on the tab pane.
        settings.getSupportFragmentManager().popBackStackImmediate();
        SettingsScreen.tap(settings, "UI");
        slide(settings, "PANEL_BG_OPACITY_PERCENT", 0, 30);
        assertEquals(75, (int) AppSettings.instance.tabWidthPercent.get());
        assertEquals(40, (int) AppSettings.instance.activeTabIndicatorOpacityPercent.get());
        assertEquals(30, (int) AppSettings.instance.panelBgOpacityPercent.get());
    }

    /**
     * Taps the row for key, takes the dialog it opened, checks that the slider's lower bound
     * equals from, sets value and presses OK. For example, slide(settings, "TAB_WIDTH_PERCENT",
     * 50, 75) expects a slider starting at 50, and the test later reads 75 from tabWidthPercent.
     */
    static void slide(SettingsActivity settings, String key, int from, int value) {
        SettingsScreen.tap(settings, key);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Slider slider = dialog.findViewById(R.id.slider);
        assertEquals(from, (int) slider.getValueFrom());
        slider.setValue(value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
