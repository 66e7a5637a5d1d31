/*
 * Settings pane titled from auto_sync_settings. After the base setup in s, its entries are filled
 * from the auto_sync_settings_fragment XML.
 */
package app.pass.ui;

import android.os.Bundle;

import com.seldetra.ralneno.settings.SettingsActivity;

import jp.co.garlerio.android.ralneno.R;

public class AutoSyncSettingsFragment extends SettingsActivity.BaseSettingsFragment
{
	@Override
	public final int getTitleRes()
	{
		return R.string.auto_sync_settings;
	}

	@Override
	public final void s(final Bundle savedInstanceState)
	{
		super.s(savedInstanceState);

		W(R.xml.auto_sync_settings_fragment);
	}
}
