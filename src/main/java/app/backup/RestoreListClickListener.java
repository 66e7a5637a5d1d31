/*
 * Restores the only backup in its list when the preference is clicked; BackupGroup builds it with
 * that list when exactly one backup exists.
 */
package app.backup;

import androidx.preference.Preference;

import java.util.ArrayList;

import androidx.preference.Preference.OnPreferenceClickListener;

public final class RestoreListClickListener implements OnPreferenceClickListener {
    public final ArrayList items;

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ((BackupEntry) this.items.get(0)).showRestoreDialog();
        return true;
    }

    public RestoreListClickListener(ArrayList arrayList) {
        this.items = arrayList;
    }

    /**
     * With this constructor, the list records thread ids instead. acquire adds the caller's id,
     * isHeldByCurrentThread checks for it, and release removes one occurrence; all three
     * synchronize on this object.
     */
    public RestoreListClickListener() {
        this.items = new ArrayList();
    }

    public synchronized void acquire() {
        this.items.add(Long.valueOf(Thread.currentThread().getId()));
    }

    public synchronized boolean isHeldByCurrentThread() {
        return this.items.contains(Long.valueOf(Thread.currentThread().getId()));
    }

    public synchronized void release() {
        this.items.remove(Long.valueOf(Thread.currentThread().getId()));
    }
}
