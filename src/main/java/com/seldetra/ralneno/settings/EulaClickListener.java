/*
 * Launches EulaActivity in read-only mode at page index 0 when the row is clicked. The root
 * fragment's h() result serves as the intent's context.
 */
package com.seldetra.ralneno.settings;

import android.content.Intent;

import androidx.preference.Preference;

import com.seldetra.ralneno.main.EulaActivity;

import androidx.preference.Preference.OnPreferenceClickListener;

public final class EulaClickListener implements OnPreferenceClickListener {
    public final SettingsActivity.RootSettingsFragment activityRef;

    public EulaClickListener(SettingsActivity.RootSettingsFragment activityRef) {
        this.activityRef = activityRef;
    }

    @Override
    public final boolean onPreferenceClick(Preference p) {
        var intent = new Intent(this.activityRef.h(), EulaActivity.class);
        intent.putExtra("KEY_EXTRA_IS_READONLY", true);
        // Page 0 is used here, and PrivacyPolicyClickListener sends the same intent with page 1.
        intent.putExtra("KEY_EXTRA_PAGE_INDEX", 0);
        this.activityRef.startActivity(intent);
        return true;
    }
}
