/*
 * Spinner adapter over ExtensionInfo entries from the UserScriptStore. The constructor submits a
 * query on the store's executor and hands the result to a callback holding this adapter, so items
 * starts empty and is filled later. selectedId keeps the group id passed in. getView and
 * getDropDownView share createView with different layouts. createView shows the name and first
 * sets a default icon scaled to 48dp, then requests the entry's own icon asynchronously.
 */
package app.actionable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import app.extensions.ExtensionExporter;
import app.extensions.ExtensionInfo;
import app.extensions.ExtensionServices;
import app.extensions.UserScriptStore;
import app.ui.ImageLoadCallback;
import app.util.AppInfo;
import app.util.AppUtils;

import com.seldetra.ralneno.FilteredImageView;
import com.seldetra.ralneno.tab.ResultDispatcher;

import java.util.ArrayList;

import jp.co.garlerio.android.ralneno.R;

public final class ExtensionSpinnerAdapter extends BaseAdapter {
	public final Spinner spinner;
	public ArrayList items = new ArrayList();
	public final long selectedId;

	public ExtensionSpinnerAdapter(Spinner spinner, long groupId) {
		super();
		this.spinner = spinner;
		this.selectedId = groupId;

		UserScriptStore database = ExtensionServices.database;
		database.taskExecutor.submit(new ExtensionExporter(database, 0)).then(new ResultDispatcher(15, this));
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns 0 while the list is empty; otherwise the entry's id.
		return items.size() <= 0 ? 0 : ((ExtensionInfo)items.get(position)).id;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent, R.layout.simple_dropdown_item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createView(position, convertView, parent, R.layout.simple_spinner_item);
	}

	public View createView(int position, View convertView, ViewGroup parent, int resId) {
		if(convertView == null) {
			// Inflates only when there is no recycled view to reuse.
			convertView = ViewInflater.NAVIGATION.inflate(resId, parent);
		}
		TextView textView = (TextView)convertView.findViewById(R.id.text);
		FilteredImageView icon = (FilteredImageView)convertView.findViewById(R.id.icon);
		// The icon is made visible on every bind.
		icon.setVisibility(View.VISIBLE);
		ExtensionInfo service = (ExtensionInfo)items.get(position);
		textView.setText(service.name);
		Bitmap defaultIcon = BitmapFactory.decodeResource(AppInfo.appContext.getResources(), R.drawable.ic_extension_default);
		// BitmapFactory.decodeResource returns null when the resource cannot be decoded, in which
		// case the default icon is skipped.
		if(defaultIcon != null) {
			icon.setImageBitmap(AppUtils.scaleBitmapDp(defaultIcon, 48));
			icon.clearColorFilter();
		}
		service.loadIcon(new ImageLoadCallback(this, icon));
		return convertView;
	}
}
