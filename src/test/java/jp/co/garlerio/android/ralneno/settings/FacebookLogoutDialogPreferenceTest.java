/*
 * Checks that confirming the logout preference's dialog removes the cookie set for the site and
 * disables the entry. The test builds the preference itself and adds it to the preference screen
 * of the PreferenceFragmentCompat that SettingsActivity shows. It then clicks the entry so the
 * dialog opens as it would from a tap.
 */
package jp.co.garlerio.android.ralneno.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.settings.SettingsActivity;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The entry stood in the older settings screen, which stays out of the build; here it is put in
 * the pane the current settings screen shows, and opened with a tap as there.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookLogoutDialogPreferenceTest {
    @Test
    public void confirmingTheDialogExpiresTheFacebookCookiesAndDisablesTheEntry() throws Exception {
        // The cookie is set before launch so that the value 1234 is present for the final check to
        // look for.
        CookieManager.getInstance().setCookie("https://www.facebook.com/", "c_user=1234");
        FragmentActivity settings = (FragmentActivity) Start.run(R.id.eula_accept_button,
            new Intent(RuntimeEnvironment.getApplication(), MainActivity.class),
            new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).get();
        PreferenceFragmentCompat pane = null;
        for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
            if (f instanceof PreferenceFragmentCompat) pane = (PreferenceFragmentCompat) f;
        }
        // The preference is built on the pane's preference context and with no attribute set.
        FacebookLogoutDialogPreference logout = new FacebookLogoutDialogPreference(pane.getPreferenceManager().getContext(), null);
        logout.setKey("FACEBOOK_LOGOUT");
        logout.setTitle("Log out of Facebook");
        pane.getPreferenceScreen().addPreference(logout);

        logout.performClick();
        // Idling lets the dialog be shown before it is fetched as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String cookies = CookieManager.getInstance().getCookie("https://www.facebook.com/");
        // A null cookie string passes, as does one that no longer contains 1234.
        assertFalse(cookies != null && cookies.contains("1234"));
        assertFalse(logout.isEnabled());
    }
}
