/*
 * Handles the outcome of the new-account flow. When it finishes, it shows the pending text in a
 * dialog whose accept button passes this callback to DialogClickListener kind 20. When it fails,
 * it shows the error detail over the current top page. The username, password and email are stored
 * on this object, so they travel with it to the accept handler.
 */
package app.pass.ui;

import app.dialog.AlertDialogBuilder;
import app.backup.DialogClickListener;
import app.bookmark.SyncTask3;
import app.browser2.BaseActivity;
import app.alert.AlertDialogParams;

import com.seldetra.ralneno.pass.PassNewAccountActivity;

import jp.co.garlerio.android.ralneno.R;

public final class AccountCreateCallback extends SyncTask3
{
	public final PassNewAccountActivity activity;
	public final String username;
	public final String password;
	public final String email;

	public AccountCreateCallback(final PassNewAccountActivity activity, final String username, final String password, final String email)
	{
		this.activity = activity;
		this.username = username;
		this.password = password;
		this.email = email;
	}

	@Override
	public final void onFinish()
	{
		// The message is the inherited pending value cast to String, so pending must hold a String
		// by the time onFinish runs.
		final AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
		((AlertDialogParams)dialog.params).message = (String)pending;
		dialog.setPositiveButton(R.string.accept, new DialogClickListener(20, this));
		dialog.setNegativeButton(android.R.string.cancel, null);
		dialog.show();
	}

	@Override
	public final void onFailure(final String errorDetail)
	{
		// The error dialog belongs to the current top page, not to the stored activity.
		final BaseActivity current = BaseActivity.appState.getTopPage();
		final AlertDialogBuilder dialog = new AlertDialogBuilder(current);
		dialog.setTitle(R.string.error);
		((AlertDialogParams)dialog.params).message = errorDetail;
		dialog.setPositiveButton(R.string.close, null);
		dialog.show();
	}
}
