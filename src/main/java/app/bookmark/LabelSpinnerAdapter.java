/*
 * Backs spinners and one list in three modes. Mode 0 lists folders, mode 1 lists labels flattened
 * with their depth, and mode 2 lists the bookmarks of one label for an edit screen. In modes 0 and
 * 1, extra holds a depth integer for each row, which getDropDownView uses to indent icons; in mode
 * 2 it holds the owning activity. In mode 0, bindSpinner fills the lists and picks the initial
 * row; in mode 2, reloadItems fills and sorts them.
 */
package app.bookmark;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import common.FileNameUtils;
import app.browser2.AppSettings;
import app.browser2.BaseActivity;
import app.autofill.CallableTask;
import app.util.AppInfo;
import app.util.BasePreference;

import com.seldetra.ralneno.FilteredImageView;
import com.seldetra.ralneno.bookmark.FenrirfsEditInLabelActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jp.co.garlerio.android.ralneno.R;

public final class LabelSpinnerAdapter extends BaseAdapter {
	
	/**
	 * Fixed at construction, and every adapter callback branches on it. The activity constructor
	 * sets mode 2.
	 */
	public final int mode;
	public final Object extra; /* ArrayList<Integer> or FenrirfsEditInLabelActivity */
	
	public ArrayList items;
	
	public LabelSpinnerAdapter(int mode) {
		this.mode = mode;
		switch (mode) {
		case 1: {
			// getDropDownView reads extra at the same position as items, so flattenInto must keep
			// the two lists the same length.
			ArrayList items1 = items = new ArrayList();
			ArrayList levels = new ArrayList();
			this.extra = levels;
			((BookmarkGroup) AppDatabases.database.loadLabelsAsync().get()).flattenInto(items1, levels, 0);
			return;
		}
		default:
			// Any other int mode starts with both lists empty; bindSpinner fills them later.
			items = new ArrayList();
			this.extra = new ArrayList();
			return;
		}
	}
	
	public LabelSpinnerAdapter(FenrirfsEditInLabelActivity activity) {
		mode = 2;
		this.extra = activity;
		items = new ArrayList();
	}
	
	public void bindSpinner(Spinner spinner, Long folderId, List lst) {
		// Fills items and extra from the root folder through collectFolders, then attaches this
		// adapter to the spinner. A null folderId falls back to the last-selected folder id stored
		// in preferences, defaulting to 0.
		BookmarkFolder rootFolder = (BookmarkFolder) AppDatabases.database.loadRootAsync().get();
		rootFolder.collectFolders(items, (ArrayList) extra, 0, lst);
		spinner.setAdapter(this);
		if (folderId == null) {
			BasePreference pref = AppSettings.instance.bookmarkLastSelectedFolderId;
			folderId = pref.preferences.getLong(pref.key, 0L);
		}
		BookmarkNode bookmark = (BookmarkNode) AppDatabases.database.loadFolderAsync(folderId).get();
		// If the loaded node is not a folder, the first row is selected.
		int pos = (bookmark instanceof BookmarkFolder) ? items.indexOf(bookmark) : 0;
		spinner.setSelection(pos);
	}
	
	@SuppressWarnings("unchecked")
	public void reloadItems() {
		// The sort setting is mapped to a type code and then to a comparator. A null comparator
		// leaves the query order unchanged.
		int i = FileNameUtils.bookmarkSortOf(AppSettings.instance.garlerioFsSortBy.get());
		ArrayList lst = (ArrayList) ((FenrirfsEditInLabelActivity) extra).label.queryChildren().get();
		BookmarkComparator cmp = BookmarkNode.fromTypeCode(i);
		if (cmp != null) {
			Collections.sort(lst, cmp);
		}
		items = lst;
		// Walks backwards so that each removal cannot shift indices still to be visited. Permanent
		// entries are dropped from the list.
		for (i = items.size() - 1; i >= 0; i--) {
			if (((BookmarkEntry) items.get(i)).permanent) {
				items.remove(i);
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		switch (mode) {
		case 0:
			return items.size();
		case 1:
			return items.size();
		default:
			return items.size();
		}
	}
	
	@Override
	public Object getItem(int pos) {
		switch (mode) {
		case 0:
			return (BookmarkFolder) items.get(pos);
		case 1:
			return (BookmarkNode) items.get(pos);
		default:
			return (BookmarkEntry) items.get(pos);
		}
	}
	
	@Override
	public long getItemId(int pos) {
		switch (mode) {
		case 0:
			// Folder and label rows use remoteId as their id; mode-2 rows use their position.
			return ((BookmarkFolder) items.get(pos)).remoteId;
		case 1:
			return ((BookmarkNode) items.get(pos)).remoteId;
		default:
			return pos;
		}
	}
	
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		switch (mode) {
		case 0: {
			FilteredImageView icon;
			if (convertView == null) {
				// Modes 0 and 1 inflate the same layout and differ only in the cast applied to
				// each item.
				convertView = BookmarkNode.defaultOwner.inflate(R.layout.simple_spinner_item, parent);
			}
			((TextView) convertView.findViewById(R.id.text)).setText(((BookmarkFolder) items.get(pos)).onFinish());
			(icon = (FilteredImageView) convertView.findViewById(R.id.icon)).setVisibility(View.VISIBLE);
			((BookmarkFolder) items.get(pos)).bindImage(icon, null);
			return convertView;
		}
		case 1: {
			FilteredImageView icon;
			if (convertView == null) {
				convertView = BookmarkNode.defaultOwner.inflate(R.layout.simple_spinner_item, parent);
			}
			((TextView) convertView.findViewById(R.id.text)).setText(((BookmarkNode) items.get(pos)).onFinish());
			(icon = (FilteredImageView) convertView.findViewById(R.id.icon)).setVisibility(View.VISIBLE);
			((BookmarkNode) items.get(pos)).bindImage(icon, null);
			return convertView;
		}
		default: {
			if (convertView == null) {
				convertView = BaseActivity.appState.inflate(R.layout.fenrirfs_edit_in_label_list_row, parent);
			}
			
			BookmarkEntry bookmark = (BookmarkEntry) items.get(pos);
			
			((CheckBox) convertView.findViewById(R.id.check)).setChecked(((FenrirfsEditInLabelActivity) this.extra).selectedItems.contains(bookmark));
			
			FilteredImageView icon = (FilteredImageView) convertView.findViewById(R.id.icon);
			bookmark.bindImage(icon, null);
			
			((TextView) convertView.findViewById(R.id.title)).setText(bookmark.onFinish());
			
			LinearLayout labelsContainer = (LinearLayout) convertView.findViewById(R.id.labels_container);
			// A recycled row still holds the chips of its previous entry, so they are cleared
			// before this entry's labels are added.
			labelsContainer.removeAllViews();
			BookmarkRepository database = AppDatabases.database;
			// Waits on an executor task for this entry's labels map; only the map's values are
			// used.
			HashMap labels = (HashMap) database.executor.submit(new CallableTask(database, 3, bookmark)).get();
			for (Object obj : labels.values()) {
				LabelItem label = (LabelItem) obj;
				String guid = label.uuid;
				// Work tray and favorite labels get no chip
				if (!guid.equals("{00000000-0000-0000-3000-000000000002}") && !guid.equals("{00000000-0000-0000-3000-000000000001}")) {
					label.addChip(labelsContainer);
				}
			}
			
			return convertView;
		}
		}
	}
	
	@Override
	public View getDropDownView(int pos, View convertView, ViewGroup parent) {
		FilteredImageView icon;
		switch (mode) {
		case 0:
			if (convertView == null) {
				convertView = BookmarkNode.defaultOwner.inflate(R.layout.simple_dropdown_item, parent);
			}
			((TextView) convertView.findViewById(R.id.text)).setText(((BookmarkFolder) items.get(pos)).onFinish());
			(icon = (FilteredImageView) convertView.findViewById(R.id.icon)).setVisibility(View.VISIBLE);
			((BookmarkFolder) items.get(pos)).bindImage(icon, null);
			// Indents with left padding of 24 dp for each depth level; depth 2, for example, gives
			// 48 dp converted to pixels.
			icon.setPadding(AppInfo.dpToPx(24) * ((Integer) ((ArrayList) this.extra).get(pos)), 0, 0, 0);
			return convertView;
		case 1:
			if (convertView == null) {
				convertView = BookmarkNode.defaultOwner.inflate(R.layout.simple_dropdown_item, parent);
			}
			((TextView) convertView.findViewById(R.id.text)).setText(((BookmarkNode) items.get(pos)).onFinish());
			(icon = (FilteredImageView) convertView.findViewById(R.id.icon)).setVisibility(View.VISIBLE);
			((BookmarkNode) items.get(pos)).bindImage(icon, null);
			((LinearLayout.LayoutParams) icon.getLayoutParams()).leftMargin = ((Integer) ((ArrayList) this.extra).get(pos)) * AppInfo.dpToPx(24);
			return convertView;
		default:
			// Mode 2 falls back to BaseAdapter, which draws drop-down rows with getView.
			return super.getDropDownView(pos, convertView, parent);
		}
	}
    
}
