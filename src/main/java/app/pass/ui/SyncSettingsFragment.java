/*
 * Bookmark sync settings pane. After the base setup, it loads pass_sync_settings_fragment and
 * hooks the PASS_AUTO_SYNC_SETTINGS entry so a click opens the auto-sync pane.
 */
package app.pass.ui;

import android.os.Bundle;

import com.seldetra.ralneno.settings.SettingsActivity;

import jp.co.garlerio.android.ralneno.R;

public class SyncSettingsFragment extends SettingsActivity.BaseSettingsFragment
{
	@Override
	public final int getTitleRes()
	{
		return R.string.sync_bookmark;
	}

	@Override
	public final void s(final Bundle savedInstanceState)
	{
		super.s(savedInstanceState);

		W(R.xml.pass_sync_settings_fragment);

		// X looks the key up in the preferences loaded by W, so W has to run first.
		X("PASS_AUTO_SYNC_SETTINGS").setOnPreferenceClickListener(new AutoSyncPreferenceListener(this));
	}
}
