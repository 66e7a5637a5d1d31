/*
 * Wraps one boolean entry in a SharedPreferences store: set writes it asynchronously through
 * apply, and get reads it back, returning defaultValue while the key is absent.
 */
package app.util;

import android.content.SharedPreferences;

public final class BooleanPreference extends BasePreference {
    public final boolean defaultValue;

    public BooleanPreference(SharedPreferences sharedPreferences, String key, boolean defaultValue) {
        super(sharedPreferences, key);
        this.defaultValue = defaultValue;
    }

    public final void set(boolean value) {
        this.preferences.edit().putBoolean(this.key, value).apply();
    }

    public final boolean get() {
        return this.preferences.getBoolean(this.key, this.defaultValue);
    }
}
