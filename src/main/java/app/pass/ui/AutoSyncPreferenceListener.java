package app.pass.ui;

import androidx.preference.Preference;

import app.settings.PreferenceClickHandler;

import com.seldetra.ralneno.settings.SettingsActivity;

public final class AutoSyncPreferenceListener implements PreferenceClickHandler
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
		return true;
	}
}
