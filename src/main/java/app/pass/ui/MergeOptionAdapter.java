/*
 * Supplies three login sync choices to a spinner: merge, keep the server copy, or keep the local
 * copy. The two static arrays run in parallel, so index i gives both the SyncMode from getItem and
 * the drop-down label. New rows are inflated through the shared navigation client only when no
 * view is passed in for reuse.
 */
package app.pass.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.bookmark.SyncMode;

import jp.co.garlerio.android.ralneno.R;

public final class MergeOptionAdapter extends BaseAdapter
{
	/**
	 * The order here must match mergeLabels and the fixed count of 3 in getCount, so adding an
	 * option means changing all three.
	 */
	public static final SyncMode[] mergeOptions = { SyncMode.LOGIN_AND_MERGE, SyncMode.LOGIN_AND_APPLY_SERVER, SyncMode.LOGIN_AND_APPLY_LOCAL };
	public static final int[] mergeLabels = { R.string.group_together_all_your_bookmarks, R.string.leave_only_your_bookmarks_on_the_server_and_begin, R.string.leave_only_bookmarks_on_this_computer_and_begin };

	@Override
	public final int getCount()
	{
		return 3;
	}

	@Override
	public final Object getItem(final int i)
	{
		return mergeOptions[i];
	}

	@Override
	public final long getItemId(final int i)
	{
		return i;
	}

	@Override
	public final View getView(final int i, final View convertView, final ViewGroup parent)
	{
		final View view;
		if (convertView == null)
			view = PassSyncHolder.syncClient.inflate(R.layout.simple_spinner_item, parent);
		else
			view = convertView;

		((TextView)view.findViewById(R.id.text)).setText(R.string.start_up_settings);

		return view;
	}

	@Override
	public final View getDropDownView(final int i, final View convertView, final ViewGroup parent)
	{
		final View view;
		if (convertView == null)
			view = PassSyncHolder.syncClient.inflate(R.layout.simple_dropdown_item, parent);
		else
			view = convertView;

		final TextView text = (TextView)view.findViewById(R.id.text);
		text.setText(mergeLabels[i]);
		// The labels are full sentences, so the drop-down row wraps to several lines instead of
		// cutting the text to one.
		text.setSingleLine(false);

		return view;
	}
}
