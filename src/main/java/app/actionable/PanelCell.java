/*
 * Pairs one grid cell of a CustomPanelFragment with the action shown in it; rebuild passes null
 * JSON for empty cells. openEditor opens the action chooser with an inheritor value of 2 and the
 * cell's index in panel.cells. CustomPanelFragment.onResult uses that index to put the chosen
 * result back into the same cell.
 */
package app.actionable;

import android.os.Bundle;

import app.browser2.BaseFragment;
import app.json.JsonObject;

import com.seldetra.ralneno.settings.SettingsActivity;

public final class PanelCell {
	public final CustomPanelFragment panel;
	public CustomButtonAction cellContent;

	public PanelCell(CustomPanelFragment panel, JsonObject json) {
		this.panel = panel;
		cellContent = new CustomButtonAction(json);
	}

	public static void openEditor(PanelCell cell) {
		Bundle startArg = new Bundle();
		SerializableInt si = new SerializableInt(2);
		startArg.putSerializable("KEY_INHERITOR", si);
		CustomPanelFragment panel = cell.panel;
		int cellIndex = panel.cells.indexOf(cell);
		startArg.putInt("KEY_CHANGING_INDEX", cellIndex);
		BaseFragment caller = new ActionChooserFragment();
		caller.Q(startArg);
		caller.T(panel);
		SettingsActivity host = ((SettingsActivity)panel.h());
		host.showPane(caller);
	}
}
