/*
 * Click handler for the edit-sources preference that opens a new EditTopicsFragment pane in the
 * hosting settings activity.
 */
package app.feed;

import androidx.preference.Preference;

import androidx.preference.Preference.OnPreferenceClickListener;
import com.seldetra.ralneno.settings.SettingsActivity;

public final class EditTopicsPreferenceListener implements OnPreferenceClickListener {
    public final TopicsSettingsFragment settingsFragment;

    public EditTopicsPreferenceListener(TopicsSettingsFragment topicsSettingsFragment) {
        this.settingsFragment = topicsSettingsFragment;
    }

    /**
     * Requires the fragment's activity to be a SettingsActivity, since the cast throws otherwise.
     * Returning true marks the click as handled.
     */
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        ((SettingsActivity) this.settingsFragment.getActivity()).showPane(new EditTopicsFragment());
        return true;
    }
}
