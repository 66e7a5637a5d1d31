/*
 * Turns an action code, fixed at construction, into one navigation step on click. Codes 0 and 1
 * start the edit-account and new-account activities. Code 2 shows the what's-new notes, 3 opens
 * usual-sites settings, 4 only writes a log line, and 5 launches bookmark history.
 */
package app.pass.ui;

import android.util.Log;
import android.view.View;

import app.browser2.OptionsFragment;
import app.dialog.ReleaseNoteDialog;
import app.settings2.SettingsCategory;

import com.seldetra.ralneno.bookmark_history.BookmarkHistoryActivity;
import com.seldetra.ralneno.pass.PassEditAccountActivity;
import com.seldetra.ralneno.pass.PassNewAccountActivity;
import com.seldetra.ralneno.settings.SettingsActivity;

import jp.co.garlerio.android.ralneno.R;

public final class SettingsClickListener implements View.OnClickListener
{
	public final int action;

	public SettingsClickListener(final int action)
	{
		this.action = action;
	}

	@Override
	public final void onClick(final View v)
	{
		switch (action)
		{
		case 0:
		{
			final int init = PassAccountFragment.INIT;
			OptionsFragment.appState.startActivity2(PassEditAccountActivity.class);
			break;
		}

		case 1:
		{
			final int init = PassLoginFragment.INIT;
			OptionsFragment.appState.startActivity2(PassNewAccountActivity.class);
			break;
		}

		case 2:
			ReleaseNoteDialog.show(R.string.whats_new);
			break;

		case 3:
			SettingsActivity.startSettings(SettingsCategory.USUAL_SITES);
			break;

		case 4:
			Log.i("AboutBlankPopup", "");
			break;

		case 5:
			BookmarkHistoryActivity.launch();
			break;

		// Any code outside 0 to 5, negatives included, opens the TOPICS settings category.
		default:
			SettingsActivity.startSettings(SettingsCategory.TOPICS);
			break;
		}
	}
}
