/*
 * Supplies rows for a folder list. With no query text it shows the root folder's children.
 * Otherwise it takes every node from a repository loader and keeps those whose onFinish() text or
 * URL contains the query, ignoring case. applyFilter must run before rows can appear: items starts
 * null, so the count stays 0 until then.
 */
package app.bookmark;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.browser2.SimpleFragment;
import app.util.AppUtils;

import com.seldetra.ralneno.FilteredImageView;

import java.util.ArrayList;

import jp.co.garlerio.android.ralneno.R;

public final class FolderListAdapter extends BaseAdapter {

	public final FolderFragment owner;
	public ArrayList items;
	public final BookmarkFolder rootFolder;

	public FolderListAdapter(FolderFragment owner, BookmarkFolder folder) {
		this.owner = owner;
		this.rootFolder = folder;
	}

	public void applyFilter() {
		ArrayList _items = null;
		if (TextUtils.isEmpty(owner.queryText)) {
			_items = rootFolder.getChildren();
		} else {
			_items = new ArrayList();
			BookmarkRepository database = AppDatabases.database;
			// Submits a loader to the repository executor and takes its result through get(), so
			// this call waits for the load to finish.
			ArrayList allItems = (ArrayList) database.executor.submit(new BookmarkDataLoader(database, 3)).get();
			for (int i = 0; i < allItems.size(); i++) {
				BookmarkNode bookmark = (BookmarkEntry) allItems.get(i);
				if (AppUtils.containsIgnoreCase(bookmark.onFinish(), owner.queryText)
						|| AppUtils.containsIgnoreCase(bookmark.url, owner.queryText)) {
					_items.add(bookmark);
				}
			}
		}
		// Replaces the whole list and then notifies, so every visible row is redrawn from the new
		// items.
		items = _items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	@Override
	public Object getItem(int pos) {
		// A negative position, or an adapter that was never filtered, yields null instead of
		// throwing. Positions past the end still throw.
		if (items == null || pos < 0) {
			return null;
		}
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// Row ids are the nodes' remoteId, or 0 when nothing is loaded.
		if (items == null || pos < 0) {
			return 0;
		}
		return ((BookmarkNode) items.get(pos)).remoteId;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = SimpleFragment.appState.inflate(R.layout.folder_list_row, parent);
		}

		BookmarkNode bookmark = (BookmarkNode) items.get(pos);
		FilteredImageView icon = (FilteredImageView) convertView.findViewById(R.id.icon);
		View arrow = convertView.findViewById(R.id.arrow);
		bookmark.bindImage(icon, null);
		// Only plain items hide the drill-in arrow; folders and every other type show it.
		arrow.setVisibility(bookmark.getTypeName().equals("item") ? View.GONE : View.VISIBLE);
		((TextView) convertView.findViewById(R.id.title)).setText(bookmark.onFinish());

		return convertView;
	}

}
