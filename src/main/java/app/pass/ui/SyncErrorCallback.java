/*
 * Reports results of work started by AccountViewClickListener for non-zero actions. When it
 * finishes, it shows the pending text in a dialog owned by the listener fragment's host, with only
 * a close button. When it fails, it shows the error detail over the top page.
 */
package app.pass.ui;

import app.dialog.AlertDialogBuilder;
import app.bookmark.SyncTask3;
import app.browser2.BaseActivity;
import app.browser2.OptionsFragment;
import app.alert.AlertDialogParams;

import jp.co.garlerio.android.ralneno.R;

public final class SyncErrorCallback extends SyncTask3
{
	public final AccountViewClickListener listener;

	public SyncErrorCallback(final AccountViewClickListener listener)
	{
		this.listener = listener;
	}

	@Override
	public final void onFinish()
	{
		// The inherited pending value is cast to String, so it must hold one when onFinish runs.
		final AlertDialogBuilder dialog = new AlertDialogBuilder(listener.fragment.h());
		((AlertDialogParams)dialog.params).message = (String)pending;
		dialog.setPositiveButton(R.string.close, null);
		dialog.show();
	}

	@Override
	public final void onFailure(final String errorDetail)
	{
		final int init = PassAccountFragment.INIT;
		final BaseActivity current = OptionsFragment.appState.getTopPage();
		final AlertDialogBuilder dialog = new AlertDialogBuilder(current);
		dialog.setTitle(R.string.error);
		((AlertDialogParams)dialog.params).message = errorDetail;
		dialog.setPositiveButton(R.string.close, null);
		dialog.show();
	}
}
