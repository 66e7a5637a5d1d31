/*
 * Runs the account login pane against a sync server over HTTPS. A wrong password yields an error
 * dialog, each correct login syncs bookmarks by the chosen SyncMode, and logout clears the
 * account. The static helpers post signed-in requests, dump local bookmarks from the app database
 * and put another device's bookmarks on the server. Each round therefore starts with local and
 * server copies that differ by one title. login and logout drive the pane's buttons and wait on
 * dialogs, SyncTask2 and the account state, and the test alternates them.
 */
package app.pass.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import app.account.PassAccount;
import app.account.PassAccountState;
import app.bookmark.AppDatabases;
import app.bookmark.BookmarkDataLoader;
import app.bookmark.SyncMode;
import app.bookmark.SyncTask2;
import app.settings2.SettingsCategory;
import app.util.RequestParams;
import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.settings.SettingsActivity;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.seldetra.ralneno.bookmark_history.BookmarkScreenTest.waitFor;

@RunWith(RobolectricTestRunner.class)
public class PassLoginTest {
    /**
     * Field initializers run for each test instance, so app and prefs refer to the application
     * Robolectric created for this test.
     */
    Context app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", 0);
    /**
     * The test sets this before calling login or logout; both find their views in it.
     */
    Activity settings;

    /** Posts to the stand-in as user1 (password secret1), with the pairs of names and values given. */
    public static String post(String path, String... pairs) {
        // Every request carries the same username and password first. The varargs are read as
        // name-value pairs, so the count must be even. String.valueOf turns a null json into the
        // text null.
        RequestParams params = new RequestParams();
        params.put("username", "user1");
        params.put("pass", "secret1");
        for (int i = 0; i < pairs.length; i += 2) params.put(pairs[i], pairs[i + 1]);
        return String.valueOf(PassAccount.post("https://" + path, params).json);
    }

    public static String local() throws Exception {
        // Runs a BookmarkDataLoader on the database's executor and blocks on it, so the dump
        // follows all work queued before it. Its string form is what the title checks search.
        return AppDatabases.database.executor.submit(new BookmarkDataLoader(AppDatabases.database, 1)).get().toString();
    }

    /**
     * The titles keep their quotes, so contains matches a whole JSON string value and not part of
     * a longer one.
     */
    static final String TITLE = "\"Ralneno Start\"", RENAMED = "\"Renamed\"";

    /** Another device of the account puts its bookmarks. */
    public static void otherDevice(String bookmarks) {
        // A put for install id other follows a begin for the same id.
        post("api.bookmark-sync.example/sync/begin/", "install_id", "other");
        post("api.bookmark-sync.example/sync/put/", "install_id", "other", "bookmarks", bookmarks);
    }

    // this device's bookmarks with one title changed
    static void otherDevice() throws Exception {
        // Swapping the quoted title gives bookmarks that differ from this device's only in that
        // title, so later checks can tell which side won.
        otherDevice(local().replace(TITLE, RENAMED));
    }

    // Types the password on the login pane and, when the server accepts it, syncs with mode.
    Dialog login(String password, SyncMode mode) throws Exception {
        // The latest dialog is remembered, so the wait below ends only on a new AlertDialog, not
        // one left from an earlier round.
        Dialog before = ShadowDialog.getLatestDialog();
        ((TextView) settings.findViewById(R.id.username_edit)).setText("user1");
        ((TextView) settings.findViewById(R.id.password_edit)).setText(password);
        settings.findViewById(R.id.login_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner merge = (Spinner) dialog.findViewById(R.id.sync_spinner); // the merge choice follows sync
        // When a merge spinner is shown, its enabled state must match the sync switch, which
        // defaults to on.
        if (merge != null) assertEquals(prefs.getBoolean("PASS_SYNC_ENABLED", true), merge.isEnabled());
        if (mode != null) {
            // The position is the ordinal minus 2, so a mode with ordinal 2 is position 0.
            merge.setSelection(mode.ordinal() - 2);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Waits until no SyncTask2 is current, meaning the sync started by the positive button
            // has ended.
            waitFor(() -> SyncTask2.current == null);
        }
        return dialog;
    }

    void logout() throws Exception {
        settings.findViewById(R.id.logout_button).performClick(); // sync is on: a sync first
        // Waits until the account reports logged out, then checks that the stored username is gone
        // and the login button shows again.
        waitFor(() -> !PassAccountState.account.isLoggedIn());
        assertNull(prefs.getString("PASS_USERNAME", null));
        assertTrue(settings.findViewById(R.id.login_button).isShown());
    }

    @Test
    public void loginSyncsByTheChoiceAndLogoutClearsTheAccount() throws Exception {
        settings = Start.run(R.id.eula_accept_button, new Intent(app, MainActivity.class),
            new Intent(app, SettingsActivity.class).putExtra("KEY_PANE", SettingsCategory.PASS_PRELOGIN)).get();
        // Signing up first creates user1 on the server, so the logins below can succeed.
        post("api.sync-service.example/sync/signup/", "mail", "user1@mail.example");
        assertNull(login("wrong", null).findViewById(R.id.sync_check)); // an error, no login
        assertFalse(PassAccountState.account.isLoggedIn());

        login("secret1", SyncMode.LOGIN_AND_MERGE); // the account holds nothing yet: this device's go up
        assertEquals("user1", ((TextView) settings.findViewById(R.id.username_text)).getText().toString());
        // The stored password must differ from the plain text. The default is the plain text, so a
        // missing value also fails.
        assertNotEquals("secret1", prefs.getString("PASS_PASSWORD", "secret1"));
        String hash = prefs.getString("FENRIRPASS_LAST_HASH", "");
        // The hash this device saved after syncing must appear in the server's check response. The
        // non-empty test stops an empty hash from matching any quoted empty string.
        assertTrue(post("api.bookmark-sync.example/sync/check/").contains("\"" + hash + "\"") && !hash.isEmpty());
        logout();

        otherDevice();
        // Apply local sends this device's copy up over the other device's, so the server holds the
        // original title again.
        login("secret1", SyncMode.LOGIN_AND_APPLY_LOCAL);
        assertTrue(post("api.bookmark-sync.example/sync/get/").contains(TITLE));
        logout();

        otherDevice();
        // Apply server brings the renamed bookmark down, and the original title must be gone
        // locally.
        login("secret1", SyncMode.LOGIN_AND_APPLY_SERVER);
        assertTrue(local().contains(RENAMED) && !local().contains(TITLE));
        logout();

        // With sync off, the spinner check inside login expects a disabled spinner, and no mode is
        // chosen.
        prefs.edit().putBoolean("PASS_SYNC_ENABLED", false).commit();
        login("secret1", null);
    }
}
