/*
 * A gesture setting row that adds a choice of options, showing the label for the stored value and
 * opening a dialog on tap.
 */
package gesture;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.bookmark.DialogClickHandler;
import app.util.BooleanPreference;
import app.util.StringPreference;

import com.google.android.material.materialswitch.MaterialSwitch;

public final class ChoiceSettingItem extends GestureSettingItem {
	public final int[] labelIds;
	public final String[] values;
	public final StringPreference setting;
	public String currentValue;

	public ChoiceSettingItem(int iconResId, int stringResId, BooleanPreference switchPref, int[] optionIds, String[] optionValues, StringPreference selectionPref) {
		super(iconResId, stringResId, 0, switchPref);
		this.labelIds = optionIds;
		this.values = optionValues;
		this.setting = selectionPref;
		// Read once here; bind shows this cached value, not a fresh read of the preference.
		this.currentValue = selectionPref.get();
	}

	@Override
	public void bind(View root, ImageView icon, TextView label, TextView value, View accessory, MaterialSwitch mtswtch) {
		super.bind(root, icon, label, value, accessory, mtswtch);
		String val = this.currentValue;
		int[] ids = this.labelIds;
		int i = ids.length;
		// Falls back to the first option when no value matches.
		while (true) {
			// Scans from the end over parallel values and labelIds, which must be equally long;
			// with values {A, B, C}, stored B stops at i = 1, while stored A and stored Z both
			// reach i = 0.
			if (--i > 0 && !val.equals(this.values[i])) continue;
			break;
		}
		value.setText(ids[i]);
		accessory.setVisibility(0);
		DialogClickHandler clickHandler = new DialogClickHandler(this, value, 5, false);
		root.setOnClickListener(clickHandler);
	}
}
