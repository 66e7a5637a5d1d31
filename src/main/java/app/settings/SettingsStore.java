/*
 * Opens the SharedPreferences file named after the package plus "_preferences" on first use, for
 * example "a.b" gives "a.b_preferences". getEditor hands out one shared editor while batching is
 * true and a fresh editor per call otherwise; nextId hands out increasing ids.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceScreen;

public final class SettingsStore {
    public final Context context;
    public final String preferencesName;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    public boolean batching;
    public long idCounter = 0;
    public PreferenceItem primaryItem;
    public PreferenceItem secondaryItem;
    public PreferenceItem tertiaryItem;
    public PreferenceScreen screen;

    public SettingsStore(Context context) {
        this.context = context;
        this.preferencesName = context.getPackageName() + "_preferences";
        this.preferences = null;
    }

    public SharedPreferences.Editor getEditor() {
        // While batching, every caller gets the same editor, so their changes land together in
        // whatever apply or commit is called on it.
        if (batching) {
            if (editor == null) {
                editor = getPreferences().edit();
            }

            return editor;
        } else {
            return getPreferences().edit();
        }
    }

    /**
     * Returns the value before incrementing, so the first id is 0 and each call gets the next one
     * under the lock.
     */
    public long nextId() {
        synchronized (this) {
            return idCounter++;
        }
    }

    public SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = context.getSharedPreferences(preferencesName, 0);
        }

        return preferences;
    }
}
