package app.feed;

import android.os.Bundle;

import app.prefs.Preferences;
import com.seldetra.ralneno.settings.SettingsActivity;
import jp.co.garlerio.android.ralneno.R;

/**
 * Settings screen for hot topics, built from the topics_settings_activity XML.
 */
public class TopicsSettingsFragment extends SettingsActivity.BaseSettingsFragment {
    @Override
    public final int getTitleRes() {
        return R.string.edit_hot_topics;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.topics_settings_activity);
        // Both keys must be declared in topics_settings_activity, since findPreference returns
        // null for unknown keys.
        findPreference("TOPICS_MAX_ENTRIES").e = new Preferences(18);
        findPreference("TOPICS_EDIT_SOURCES").f = new EditTopicsPreferenceListener(this);
    }
}
