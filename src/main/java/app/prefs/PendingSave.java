package app.prefs;

import android.content.SharedPreferences;

/**
 * Settings changes waiting to be written; app.ui.TaskRunner kinds above 20 commit them.
 */
public final class PendingSave {
    public final SharedPreferences.Editor data;

    public PendingSave(SharedPreferences.Editor data) {
        this.data = data;
    }
}
