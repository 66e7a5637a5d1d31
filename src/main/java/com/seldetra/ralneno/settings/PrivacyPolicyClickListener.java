/*
 * Launches EulaActivity in read-only mode at page index 1 when the row is clicked. The stored root
 * fragment starts it, and its h() result is the intent's context.
 */
package com.seldetra.ralneno.settings;

import android.content.Intent;

import androidx.preference.Preference;

import com.seldetra.ralneno.main.EulaActivity;

import androidx.preference.Preference.OnPreferenceClickListener;

public final class PrivacyPolicyClickListener implements OnPreferenceClickListener {
    public final SettingsActivity.RootSettingsFragment activityRef;

    public PrivacyPolicyClickListener(SettingsActivity.RootSettingsFragment activityRef) {
        this.activityRef = activityRef;
    }

    @Override
    public final boolean onPreferenceClick(Preference p) {
        var intent = new Intent(this.activityRef.h(), EulaActivity.class);
        intent.putExtra("KEY_EXTRA_IS_READONLY", true);
        // Page 1 is used here, where EulaClickListener uses page 0 with the same read-only flag.
        intent.putExtra("KEY_EXTRA_PAGE_INDEX", 1);
        this.activityRef.startActivity(intent);
        return true;
    }
}
