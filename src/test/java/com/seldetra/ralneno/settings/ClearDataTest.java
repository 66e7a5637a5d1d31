/*
 * Seeds a cookie, a location grant and a favicon store record for one example origin. It then runs
 * the clear-data dialog from the security pane with only the cookies, location and history boxes
 * checked. After OK and an idle main looper, it checks that AppSettings stores the three checked
 * choices and the unchecked passwords choice. It also checks that the seeded record, the cookie
 * and every location origin are gone.
 */
package com.seldetra.ralneno.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.widget.CheckBox;
import androidx.appcompat.app.AlertDialog;

import app.browser2.AppSettings;
import app.minetra.FaviconStore;
import java.util.HashSet;
import java.util.Set;
import jp.co.garlerio.android.ralneno.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ClearDataTest {
    @Test
    public void clearingNowDropsTheCheckedDataAndKeepsTheChoices() throws Exception {
        SettingsActivity settings = SettingsScreen.open();
        CookieManager.getInstance().setCookie("https://www.example.org/", "a=1");
        GeolocationPermissions.getInstance().allow("https://www.example.org");
        // The nulls leave out the optional parts of the record; the next line confirms the record
        // is found before clearing, so the later null is a real change.
        FaviconStore.instance.save("Page", "https://www.example.org/a", null, null);
        assertNotNull(FaviconStore.instance.findByUrl("https://www.example.org/a").get());
        SettingsScreen.tap(settings, "SECURITY");
        SettingsScreen.tap(settings, "CLEAR_DATA");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // All nine boxes are listed so that each one is set explicitly, whatever its stored
        // default.
        int[] boxes = {R.id.clear_cache_check, R.id.clear_history_check, R.id.clear_close_history_check,
            R.id.clear_search_keywords_check, R.id.clear_cookies_check, R.id.clear_form_data_check,
            R.id.clear_passwords_check, R.id.clear_geo_history_check, R.id.clear_html5_storage_check};
        // Only cookies, location history and browsing history end up checked; e.g.
        // clear_passwords_check is set to false, which the later assertFalse on
        // clearPasswordsCheckedOnSettings reads back.
        for (int id : boxes) ((CheckBox) dialog.findViewById(id)).setChecked(id == R.id.clear_cookies_check || id == R.id.clear_geo_history_check || id == R.id.clear_history_check);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AppSettings.instance.clearCookiesCheckedOnSettings.get());
        assertTrue(AppSettings.instance.clearGeoHistoryCheckedOnSettings.get());
        assertTrue(AppSettings.instance.clearHistoryCheckedOnSettings.get());
        assertFalse(AppSettings.instance.clearPasswordsCheckedOnSettings.get());
        assertNull(FaviconStore.instance.findByUrl("https://www.example.org/a").get());
        assertNull(CookieManager.getInstance().getCookie("https://www.example.org/"));
        Set<String> origins = new HashSet<>();
        // getOrigins reports through a callback; the collected set stays empty when no origin
        // keeps a location grant.
        GeolocationPermissions.getInstance().getOrigins(origins::addAll);
        assertEquals(0, origins.size());
    }
}
