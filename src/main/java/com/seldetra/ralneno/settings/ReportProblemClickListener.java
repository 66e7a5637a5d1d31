/*
 * Opens the report-a-problem URL from string resources in the current or a new tab and activates
 * that tab. It then gives the tab an EmptyCallback as its pending request and finishes the
 * settings activity.
 */
package com.seldetra.ralneno.settings;

import androidx.preference.Preference;

import com.seldetra.ralneno.tab.TabManager;
import com.seldetra.ralneno.tab.WebTab;

import jp.co.garlerio.android.ralneno.R;
import androidx.preference.Preference.OnPreferenceClickListener;
import app.util.AppInfo;

public final class ReportProblemClickListener implements OnPreferenceClickListener {
    public final SettingsActivity.RootSettingsFragment activityRef;

    public ReportProblemClickListener(SettingsActivity.RootSettingsFragment activityRef) {
        this.activityRef = activityRef;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        var tab = TabManager.instance.openInCurrentOrNewTab(AppInfo.appContext.getString(R.string.report_a_problem_url));
        tab.activate();
        var r = new EmptyCallback();
        WebTab wt = tab.content;
        // The tab may have no content object, and then no pending request is set.
        if (wt != null) {
            wt.pendingRequest = r;
        }
        // Finishing happens only after the tab is opened and activated.
        this.activityRef.h().finish();
        return true;
    }
}
