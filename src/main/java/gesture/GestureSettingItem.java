/*
 * A settings row bound to one boolean preference through a switch; subclasses extend bind for
 * extra controls.
 */
package gesture;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.settings.CheckedChangeListener;
import app.util.BooleanPreference;

import com.google.android.material.materialswitch.MaterialSwitch;

public class GestureSettingItem {
	public final int summaryRes;
	public final int iconRes;
	public final int titleRes;
	public final BooleanPreference preference;

	public GestureSettingItem(int iconResId, int titleResId, int summaryResId, BooleanPreference pref) {
		this.iconRes = iconResId;
		this.titleRes = titleResId;
		this.summaryRes = summaryResId;
		this.preference = pref;
	}

	public void bind(View root, ImageView icon, TextView title, TextView summary, View accessory, MaterialSwitch mtswtch) {
		icon.setImageResource(this.iconRes);
		title.setText(this.titleRes);
		// A summary id of 0 leaves the summary view as is.
		if (this.summaryRes != 0) {
			summary.setText(this.summaryRes);
		}
		// The listener is cleared first so setChecked with the stored value does not fire the
		// change listener.
		mtswtch.setOnCheckedChangeListener(null);
		mtswtch.setChecked(this.preference.get());
		CheckedChangeListener listener = new CheckedChangeListener(4, this);
		mtswtch.setOnCheckedChangeListener(listener);
		mtswtch.setFocusable(false);
		mtswtch.setFocusableInTouchMode(false);
		// 8 is View.GONE; the row itself takes no clicks, only the switch does.
		accessory.setVisibility(8);
		root.setClickable(false);
	}
}
