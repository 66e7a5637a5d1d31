/*
 * Wraps one String entry in SharedPreferences: set stores the value with apply, and get returns
 * it, or defaultValue when the key has no stored value.
 */
package app.util;

import android.content.SharedPreferences;

public final class StringPreference extends BasePreference {
    public final String defaultValue;

    public StringPreference(SharedPreferences sharedPreferences, String key, String defaultValue) {
        super(sharedPreferences, key);
        this.defaultValue = defaultValue;
    }

    public final void set(String value) {
        this.preferences.edit().putString(this.key, value).apply();
    }

    public final String get() {
        return this.preferences.getString(this.key, this.defaultValue);
    }
}
