/*
 * Handles clicks on the logged-in account pane, with the action code fixed at construction. Action
 * 0 enqueues a SyncTask when the shared BooleanPreference is true. Otherwise it enqueues an
 * AccountProcessTask driven by TaskRunner kind 19. Every other code enqueues a SyncErrorCallback,
 * which later reads this listener's fragment.
 */
package app.pass.ui;

import android.view.View;

import app.bookmark.AccountProcessTask;
import app.bookmark.SyncTask;
import app.browser2.NavigationManager;
import app.chrome.TaskRunner;
import app.util.BooleanPreference;
import app.util.SharedInstances;

import com.seldetra.ralneno.bookmark.SyncUtils;

public final class AccountViewClickListener implements View.OnClickListener
{
	public final int action;
	public final PassAccountFragment fragment;

	public AccountViewClickListener(final PassAccountFragment fragment, final int action)
	{
		this.action = action;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(final View v)
	{
		// PassAccountFragment passes 0 for the logout button and 1 for the terms link.
		switch (action)
		{
		case 0:
			if (((BooleanPreference)SharedInstances.instance.host).get() == true)
				new SyncTask(this).enqueue(2);
			else
			{
				final TaskRunner runner = new TaskRunner(19, this);
				final NavigationManager navigation = SyncUtils.syncLogger;
				new AccountProcessTask(runner).enqueue(2);
			}

			break;

		default:
			new SyncErrorCallback(this).enqueue(2);
			break;
		}
	}
}
