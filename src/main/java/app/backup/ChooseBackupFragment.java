package app.backup;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.seldetra.ralneno.settings.SettingsActivity;

import app.autofill.Dispatcher;
import app.util.AppInfo;

import jp.co.garlerio.android.ralneno.R;

import java.util.ArrayList;

/**
 * Lists the entries of the backup type passed as "preset_type" in the arguments, then prunes the
 * layout's remaining preferences.
 */
public class ChooseBackupFragment extends SettingsActivity.BaseSettingsFragment {
    @Override
    public void s(Bundle savedInstanceState) {
        super.s(savedInstanceState);
        BackupType presetType = null;
        // A missing or wrongly typed argument leaves presetType null, so nothing is inflated and
        // the screen stays empty.
        try {
            presetType = (BackupType)this.g.getSerializable("preset_type");
        } catch (Exception e) {
            // ignore
        }
        if (presetType == null) return;

        this.W(R.xml.choose_backup_fragment);
        final PreferenceGroup preferenceScreen = this.V.g;
        final ArrayList<BackupEntry> groupList = BackupEntry.buildList(BackupManagerHolder.manager.getGroup(presetType), null);
        for (final BackupEntry backupEntry : groupList) {
            // Each entry's appId must exist as a preference key in choose_backup_fragment.
            final Preference preference = preferenceScreen.A(backupEntry.appId);
            preference.u(true);
            // The summary shows the entry's lastModified through the backup_at_ format.
            preference.w(AppInfo.appContext.getString(R.string.backup_at_, backupEntry.lastModified));
            final int iconRes = backupEntry.iconRes;
            // Sets the icon drawable, then remembers its resource id
            final Drawable icon = android.support.v4.media.session.a_2.u(preference.a, iconRes);
            if (preference.k != icon) {
                preference.k = icon;
                preference.j = 0;
                preference.h();
            }
            preference.j = iconRes;
            // The click handler is bound to this particular entry.
            preference.f = new Dispatcher(5, (Object)backupEntry);
        }
        // Walks backwards so that removing with C does not shift the indices still to visit;
        // preferences for which g() is false are removed.
        for (int count = preferenceScreen.P.size() - 1; count >= 0; count--) {
            final Preference preference2 = preferenceScreen.B(count);
            if (!preference2.g()) {
                preferenceScreen.C(preference2);
            }
        }
    }

    @Override
    public int getTitleRes() {
        return R.string.choose_backup;
    }
}
