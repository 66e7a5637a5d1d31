/*
 * Handles the edit-account screen's buttons. Action 0 checks the form in order. The trimmed
 * current password must equal the stored account password, then the two trimmed new passwords must
 * match. Only after both pass is an AccountSyncTask enqueued. Each failed check shows an error
 * dialog and stops there. Any other code asks for confirmation and, on continue, hands this
 * listener to DialogClickListener kind 19.
 */
package app.pass.ui;

import android.view.View;
import android.widget.EditText;

import app.account.PassAccountState;
import app.dialog.AlertDialogBuilder;
import app.backup.DialogClickListener;
import app.bookmark.AccountSyncTask;
import androidx.fragment.app.FragmentActivity;

import com.seldetra.ralneno.pass.PassEditAccountActivity;

import jp.co.garlerio.android.ralneno.R;

public final class PassEditAccountClickListener implements View.OnClickListener
{
	public final int action;
	public final PassEditAccountActivity activity;

	public PassEditAccountClickListener(final PassEditAccountActivity activity, final int action)
	{
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v)
	{
		switch (action)
		{
		case 0:
		{
			final FragmentActivity activity = this.activity;

			final String currentPass = ((EditText)activity.findViewById(R.id.current_password_edit)).getText().toString().trim();

			// The typed text is trimmed before comparing, so leading or trailing spaces in the
			// field do not count. The stored password must be non-null for equals to run.
			if (!PassAccountState.account.password.equals(currentPass))
			{
				final AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
				dialog.setTitle(R.string.error);
				dialog.setMessage(R.string.current_passwords_dont_match);
				dialog.setPositiveButton(R.string.close, null);
				dialog.show();
			}
			else
			{
				final String newPass = ((EditText)activity.findViewById(R.id.new_password_edit)).getText().toString().trim();
				final String newPassAgain = ((EditText)activity.findViewById(R.id.new_password_again_edit)).getText().toString().trim();
				// Two empty new-password fields count as matching and go on to the task.
				if (!newPass.equals(newPassAgain))
				{
					final AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
					dialog.setTitle(R.string.error);
					dialog.setMessage(R.string.new_passwords_dont_match);
					dialog.setPositiveButton(R.string.close, null);
					dialog.show();
				}
				else
				{
					final String newEmail = ((EditText)activity.findViewById(R.id.new_email_address_edit)).getText().toString().trim();

					// The email field is read only after both checks pass. The task receives the
					// email first and the new password second.
					new AccountSyncTask(this, newEmail, newPass).enqueue(2);
				}
			}

			break;
		}


		default:
		{
			final PassEditAccountActivity activity = this.activity;
			final AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
			dialog.setTitle(android.R.string.dialog_alert_title);
			dialog.setMessage(R.string.if_delete_account_);
			dialog.setPositiveButton(R.string.continue_, new DialogClickListener(19, this));
			dialog.setNegativeButton(android.R.string.cancel, null);
			dialog.show();
			break;
		}
		}
	}
}
