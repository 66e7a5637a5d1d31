/*
 * Wraps one int entry in SharedPreferences: set stores the value with apply, and get returns the
 * stored int, or defaultValue when nothing has been stored under the key.
 */
package app.util;

import android.content.SharedPreferences;

public final class IntPreference extends BasePreference {
    public final int defaultValue;

    public IntPreference(SharedPreferences sharedPreferences, String key, int defaultValue) {
        super(sharedPreferences, key);
        this.defaultValue = defaultValue;
    }

    public final void set(int value) {
        this.preferences.edit().putInt(this.key, value).apply();
    }

    public final int get() {
        return this.preferences.getInt(this.key, this.defaultValue);
    }
}
