package app.util;

import android.content.SharedPreferences;

/**
 * One stored setting: the preferences file it lives in and the key it is stored under. The typed
 * subclasses read and write the value.
 */
public abstract class BasePreference {
    public final SharedPreferences preferences;
    public final String key;

    public BasePreference(SharedPreferences sharedPreferences, String key) {
        this.preferences = sharedPreferences;
        this.key = key;
    }

    /**
     * Deletes the stored value, so the next read gives the default again.
     */
    public final void remove() {
        preferences.edit().remove(key).apply();
    }
}
