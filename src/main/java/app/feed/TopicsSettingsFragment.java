/*
 * Settings pane titled edit_hot_topics. It passes the topics_settings_activity XML to W, then
 * attaches Preferences mode 18 as the change listener of TOPICS_MAX_ENTRIES and opens the
 * edit-sources pane when TOPICS_EDIT_SOURCES is clicked.
 */
package app.feed;

import android.os.Bundle;

import app.prefs.Preferences;
import com.seldetra.ralneno.settings.SettingsActivity;
import jp.co.garlerio.android.ralneno.R;

public class TopicsSettingsFragment extends SettingsActivity.BaseSettingsFragment {
    @Override
    public final int getTitleRes() {
        return R.string.edit_hot_topics;
    }

    @Override
    public final void s(Bundle bundle) {
        super.s(bundle);
        W(R.xml.topics_settings_activity);
        // Both keys must be declared in topics_settings_activity, since X returns null for unknown
        // keys.
        X("TOPICS_MAX_ENTRIES").setOnPreferenceChangeListener(new Preferences(18));
        X("TOPICS_EDIT_SOURCES").setOnPreferenceClickListener(new EditTopicsPreferenceListener(this));
    }
}
