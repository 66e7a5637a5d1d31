/*
 * Account pane for a logged-in user. It shows the stored username and wires the logout,
 * edit-account and terms actions. When D runs and the account no longer reports logged in, the
 * pane replaces itself with PassLoginFragment, which does the reverse check.
 */
package app.pass.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.account.PassAccountState;

import com.seldetra.ralneno.settings.SettingsActivity;

import jp.co.garlerio.android.ralneno.R;

public class PassAccountFragment extends SettingsActivity.SettingsPaneFragment
{
	public static final int INIT;

	static
	{
		INIT = 0;
	}

	@Override
	public final void D()
	{
		super.D();

		if (!PassAccountState.account.isLoggedIn())
		{
			updateViews();
		}
	}

	@Override
	public final int getTitleRes()
	{
		return R.string.account;
	}

	public final void updateViews()
	{
		((SettingsActivity)h()).showPane(new PassLoginFragment());
		// The login pane is shown first, then this pane is removed in its own committed
		// transaction from l(). This way a pane is in place before this one goes.
		l().beginTransaction().remove(this).commit();
	}

	@Override
	public final View createView(final LayoutInflater inflater, final ViewGroup container)
	{
		final View view = inflater.inflate(R.layout.pass_postlogin_fragment, container, false);

		((TextView)view.findViewById(R.id.username_text)).setText(PassAccountState.account.username);
		// The logout button gets action 0 and the terms link gets action 1, which enqueues a
		// SyncErrorCallback. The edit link's SettingsClickListener 0 starts
		// PassEditAccountActivity.
		view.findViewById(R.id.logout_button).setOnClickListener(new AccountViewClickListener(this, 0));
		view.findViewById(R.id.edit_account_text).setOnClickListener(new SettingsClickListener(0));
		view.findViewById(R.id.terms).setOnClickListener(new AccountViewClickListener(this, 1));

		return view;
	}
}
