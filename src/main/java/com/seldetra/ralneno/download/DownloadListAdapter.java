/*
 * Feeds the download list screen. reload pulls every element from the bound service, sorts them
 * newest first and puts each into a bucket by its age in days; the ExpandableListView shows one
 * header per bucket, and DownloadElement.bindView draws each row. The group lists are created once
 * in the constructor and afterwards only cleared and refilled, so a position handed out earlier
 * stays valid only until the next reload. DownloadListUpdater calls reload when the service
 * reports a list change.
 */
package com.seldetra.ralneno.download;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.seldetra.ralneno.downloadservice.DownloadBinder;
import com.seldetra.ralneno.downloadservice.DownloadElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;

import jp.co.garlerio.android.ralneno.R;

/**
 * ダウンロード一覧のアダプタ. One group per DownloadActivity.dateLabels entry; an element goes to
 * group i when it is between dayLimits[i] and dayLimits[i + 1] days old (counted from local
 * midnight), newest first.
 */
final class DownloadListAdapter extends BaseExpandableListAdapter {
	final DownloadActivity activity;
	/**
	 * Holds dateLabels.length lists at all times, one per date group, any of which may be empty.
	 */
	final ArrayList<ArrayList<DownloadElement>> groups = new ArrayList<ArrayList<DownloadElement>>();

	DownloadListAdapter(final DownloadActivity activity) {
		this.activity = activity;
		for (int i = 0; i < DownloadActivity.dateLabels.length; i++) {
			groups.add(new ArrayList<DownloadElement>());
		}
		reload();
	}

	/** Reads the list from the service again; with no service yet the groups stay empty. */
	final void reload() {
		for (final ArrayList<DownloadElement> group : groups) {
			group.clear();
		}
		final DownloadBinder binder = DownloadApp.downloadConnection.binder;
		if (binder != null) {
			final DownloadElement[] elements = binder.getElements();
			// Sorting first keeps every group newest first, because elements are appended in this
			// order.
			Arrays.sort(elements, new Comparator<DownloadElement>() {
				@Override
				public int compare(final DownloadElement a, final DownloadElement b) {
					return Long.compare(b.getDownloadTime(), a.getDownloadTime());
				}
			});
			// Start of today in local time; ages are counted in whole days back from this point.
			final Calendar midnight = Calendar.getInstance();
			midnight.set(Calendar.HOUR_OF_DAY, 0);
			midnight.set(Calendar.MINUTE, 0);
			midnight.set(Calendar.SECOND, 0);
			midnight.set(Calendar.MILLISECOND, 0);
			final long start = midnight.getTimeInMillis();
			for (final DownloadElement element : elements) {
				final long time = element.getDownloadTime();
				// 0 for today, 1 for yesterday, and so on.
				final long days = time >= start ? 0 : (start - time - 1) / 86400000L + 1;
				int group = 0;
				// Requires dayLimits to be ascending, with a limit after every reachable group
				// that is larger than any age that can occur, because the loop stops only when
				// days falls below dayLimits[group + 1].
				while (days >= DownloadActivity.dayLimits[group + 1]) {
					group++;
				}
				groups.get(group).add(element);
			}
		}
		// Called even when there is no binder, so the screen then shows empty groups.
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(final int groupPosition) {
		return groups.get(groupPosition).size();
	}

	@Override
	public Object getGroup(final int groupPosition) {
		return activity.getString(DownloadActivity.dateLabels[groupPosition]);
	}

	@Override
	public DownloadElement getChild(final int groupPosition, final int childPosition) {
		return groups.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(final int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(final int groupPosition, final int childPosition) {
		// An element without a database row id reports -1.
		final Long id = getChild(groupPosition, childPosition).id;
		return id == null ? -1 : id;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText((String) getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.download_list_row, parent, false);
		}
		// bindView fills the row, whether recycled or newly inflated, and returns the view to
		// show.
		return getChild(groupPosition, childPosition).bindView(convertView);
	}

	@Override
	public boolean isChildSelectable(final int groupPosition, final int childPosition) {
		// Rows must be selectable for taps to reach the list's child-click listener.
		return true;
	}
}
