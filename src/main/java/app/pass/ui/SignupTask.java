/*
 * Runs signup as a SyncTask2 that shows a processing message. onSuccess passes a response to
 * applyResult. If an account is already logged in, it builds that response locally instead of
 * posting. onFailure shows the error text over the top page. The login credentials are stored
 * apart from the signup ones, so the two pairs can differ.
 */
package app.pass.ui;

import app.account.PassAccount;
import app.account.PassAccountState;
import app.account.PassResponse;
import app.dialog.AlertDialogBuilder;
import app.bookmark.AccountSyncTask;
import app.bookmark.SyncTask2;
import app.browser2.BaseActivity;
import app.browser2.NavigationManager;
import app.chrome.TaskRunner;
import app.alert.AlertDialogParams;
import app.util.RequestParams;

import com.seldetra.ralneno.pass.PassNewAccountActivity;

import jp.co.garlerio.android.ralneno.R;

/**
 * Posts a signup request. On success it chains the login (AccountSyncTask kind 3) with the stored
 * login username and password.
 */
public final class SignupTask extends SyncTask2
{
	public final PassNewAccountActivity activity;
	public final String loginUsername;
	public final String loginPassword;
	public final String username;
	/**
	 * Holds the value passed as encryptedPassword; it is sent unchanged as the pass parameter.
	 */
	public final String password;
	public final String email;

	public SignupTask(final PassNewAccountActivity activity, final String username, final String encryptedPassword, final String email, final String loginUsername, final String loginPassword)
	{
		super(R.string.processing_account_creation);
		this.activity = activity;
		this.loginUsername = loginUsername;
		this.loginPassword = loginPassword;
		this.username = username;
		this.password = encryptedPassword;
		this.email = email;
	}

	@Override
	public final void onSuccess()
	{
		final PassResponse result;
		// A logged-in account short-circuits the request. The local PassResponse still goes
		// through applyResult, the same way a server reply does.
		if (PassAccountState.account.isLoggedIn())
		{
			result = new PassResponse("already logged in");
		}
		else
		{
			// The form fields are sent as username, pass and mail.
			final RequestParams params = new RequestParams();
			params.put("username", username);
			params.put("pass", password);
			params.put("mail", email);

			result = PassAccount.post("https://api.sync-service.example/sync/signup/", params);
		}
		applyResult(result);
	}

	@Override
	public final void onFinish()
	{
		// The login task is given a TaskRunner of kind 18 that is bound to this task.
		final TaskRunner runner = new TaskRunner(18, this);
		final NavigationManager syncClient = PassSyncHolder.syncClient;
		// The login runs only after a successful signup, with the credentials given at
		// construction.
		new AccountSyncTask(loginUsername, loginPassword, runner).enqueue(2);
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
