/*
 * List adapter for two kinds of rows. Kind 0 shows each URL template of an autofill store. Any
 * other kind draws an icon list from an AppUiHelper, whose fileName, options and flags lists are
 * read in parallel by position. Row views are inflated once and reused through convertView.
 */
package app.autofill;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldetra.ralneno.FilteredImageView;

import java.util.ArrayList;

import jp.co.garlerio.android.ralneno.R;

import app.util.AppInfo;
import app.util.ResultCallback;

import app.widget.AppUiHelper;

public final class ConfigListAdapter extends BaseAdapter {
	public final int kind;
	public final Object source;
	
	public ConfigListAdapter(int kind, Object source) {
		super();
		this.kind = kind;
		this.source = source;
	}
	
	@Override
	public final int getCount() {
		switch (kind) {
		case 0:
			return ((AutofillStore) source).entries.size();
		default:
			// The count comes from fileName alone, so options and flags must hold at least as many
			// items or getView fails.
			return ((ArrayList<?>) ((AppUiHelper) source).fileName).size();
		}
	}
	
	@Override
	public final Object getItem(int position) {
		switch (kind) {
		case 0:
			return (UrlTemplate) ((AutofillStore) source).entries.get(position);
		default:
			return ((ArrayList<?>) ((AppUiHelper) source).fileName).get(position);
		}
	}
	
	@Override
	public final long getItemId(int position) {
		switch (kind) {
		case 0:
			// Item IDs are only positions, so they do not stay attached to an entry when the list
			// changes.
			return position;
		default:
			return position;
		}
	}
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		switch (kind) {
		case 0: {
			if (convertView == null) {
				convertView = AutofillStore.logger
						.inflate2(R.layout.autofill_configs_list_row);
			}
			final UrlTemplate template = (UrlTemplate) ((AutofillStore) source)
					.entries.get(position);
			((TextView) convertView.findViewById(R.id.url))
			.setText(template.template);
			return convertView;
		}
		default: {
			final AppUiHelper helper = (AppUiHelper) source;
			if (convertView == null) {
				convertView = ((Activity) helper
						.host).getLayoutInflater().inflate(R.layout.
						icon_list_dialog_builder_list_row, parent, false);
			}
			// Left padding is the row's Integer from options plus 24dp. On a screen where 24dp is
			// 48 px, an option of 10 gives 58 px.
			final int indent = AppInfo.dpToPx(24);
			convertView.setPadding(((Integer) ((ArrayList<?>)
					helper.options).get(position)).intValue()
					+ indent, 0, 0, 0);
			// The fileName item at this position is a callback that gets the icon view to fill in.
			final FilteredImageView icon = (FilteredImageView) convertView
					.findViewById(R.id.icon);
			((ResultCallback) ((ArrayList<?>) helper.fileName)
					.get(position)).onResult(icon);
			((TextView) convertView.findViewById(R.id.text)).setText(
					(CharSequence) ((ArrayList<?>) helper.flags)
					.get(position));
			return convertView;
		}
		}
	}
}
