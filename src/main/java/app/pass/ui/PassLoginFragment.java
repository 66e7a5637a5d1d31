/*
 * Login pane for a logged-out user and the counterpart of PassAccountFragment. When D runs and the
 * account reports logged in, it swaps itself for that pane. The login button gets a ClickHandler
 * of kind 3 holding the username and password fields. The new-account link gets
 * SettingsClickListener 1, which starts PassNewAccountActivity. The forgot-password link gets a
 * DialogClickHandler of kind 6 with the username field.
 */
package app.pass.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.account.PassAccountState;
import app.autofill.ClickHandler;
import app.bookmark.DialogClickHandler;

import com.seldetra.ralneno.settings.SettingsActivity;

import jp.co.garlerio.android.ralneno.R;

public class PassLoginFragment extends SettingsActivity.SettingsPaneFragment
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

		if (PassAccountState.account.isLoggedIn())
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
		((SettingsActivity)h()).showPane(new PassAccountFragment());
		// Removal runs after the account pane is shown, in a separate committed transaction. Each
		// of the two panes only ever removes itself.
		l().beginTransaction().remove(this).commit();
	}

	@Override
	public final View createView(final LayoutInflater inflater, final ViewGroup container)
	{
		final View view = inflater.inflate(R.layout.pass_prelogin_fragment, container, false);

		final TextView usernameEditText = (TextView)view.findViewById(R.id.username_edit);
		final TextView passwordEditText = (TextView)view.findViewById(R.id.password_edit);
		view.findViewById(R.id.login_button).setOnClickListener(new ClickHandler((Object)this, usernameEditText, (Object)passwordEditText, 3));

		view.findViewById(R.id.new_account_text).setOnClickListener(new SettingsClickListener(1));

		view.findViewById(R.id.forgot_password_text).setOnClickListener(new DialogClickHandler(this, usernameEditText, 6, false));

		return view;
	}
}
