/*
 * Writes a long entry to SharedPreferences through apply. The two-argument constructor takes any
 * key, while the one-argument constructor always uses the fixed key PASS_PASSWORD.
 */
package app.util;

import android.content.SharedPreferences;

public final class LongPreference extends BasePreference {
    public LongPreference(SharedPreferences sharedPreferences, String key) {
        super(sharedPreferences, key);
    }

    public void set(long value) {
        this.preferences.edit().putLong(this.key, value).apply();
    }

    public LongPreference(SharedPreferences sharedPreferences) {
        super(sharedPreferences, "PASS_PASSWORD");
    }
}
