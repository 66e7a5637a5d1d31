package com.seldetra.ralneno.settings;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.seldetra.ralneno.main.MainActivity;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.robolectric.RuntimeEnvironment;

/** Starts the browser, then the settings screen on top, as the menu does; taps rows of its panes. */
final class SettingsScreen {
    static SettingsActivity open() throws Exception {
        return (SettingsActivity) Start.run(R.id.eula_accept_button,
            new Intent(RuntimeEnvironment.getApplication(), MainActivity.class),
            new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).get();
    }

    static Fragment pane(SettingsActivity settings) {
        return settings.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
    }

    static Preference pref(SettingsActivity settings, String key) {
        return ((PreferenceFragmentCompat) pane(settings)).findPreference(key);
    }

    /** Taps the row of the pane on top and lets the screen settle; returns the pane then on top. */
    static Fragment tap(SettingsActivity settings, String key) {
        pref(settings, key).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return pane(settings);
    }
}
