/*
 * Builds the editor view for an action. It inflates a layout, gives the layout's button and the
 * action's JSON to a panel holder that is run once, then makes the button's click handler share
 * that same holder.
 */
package app.actionable;

import android.view.View;
import android.widget.Button;

import app.autofill.ClickHandler;
import app.extensions.SlexPanelHolder;
import app.json.JsonObject;

import jp.co.garlerio.android.ralneno.R;

public final class ActionableEditDialog implements ActionEditor {
	public final View createView(JsonObject data, ActionableFragment fragment) {
		View view = Actionable.DEFAULT_PANEL.inflate2(R.layout.alt_actionable_edit_dialog);
		Button button = (Button)view.findViewById(R.id.long_press_button);
		SlexPanelHolder panelHolder = new SlexPanelHolder(data, button, 15, false);
		panelHolder.run();
		button.setOnClickListener(new ClickHandler(data, fragment, panelHolder));
		return view;
	}

	/**
	 * Nothing is written back on save or on cancel, and this editor keeps no state of its own
	 * between createView and save.
	 */
	public final void save(JsonObject data) {
	}

	public final void onCancel() {
	}
}
