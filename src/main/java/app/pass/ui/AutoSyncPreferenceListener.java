/*
 * Opens the auto-sync settings pane on a click by asking the fragment's host SettingsActivity to
 * show a new AutoSyncSettingsFragment.
 */
package app.pass.ui;

import androidx.preference.Preference;

import androidx.preference.Preference.OnPreferenceClickListener;

import com.seldetra.ralneno.settings.SettingsActivity;

public final class AutoSyncPreferenceListener implements OnPreferenceClickListener
{
	public final SyncSettingsFragment fragment;

	public AutoSyncPreferenceListener(final SyncSettingsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final boolean onPreferenceClick(final Preference preference)
	{
		((SettingsActivity)fragment.h()).showPane(new AutoSyncSettingsFragment());
		// Returning true marks the click as handled.
		return true;
	}
}
