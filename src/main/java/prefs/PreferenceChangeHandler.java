package prefs;

import androidx.preference.Preference;

/**
 * Reacts to a new value of a preference. The value is always stored: the library's listener
 * answers true after the handler has run.
 */
public interface PreferenceChangeHandler extends Preference.OnPreferenceChangeListener {
    void onPreferenceChange(Object newValue);

    @Override
    default boolean onPreferenceChange(Preference preference, Object newValue) {
        onPreferenceChange(newValue);
        return true;
    }
}
