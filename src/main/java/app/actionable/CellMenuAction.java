/*
 * Runs one entry of a panel cell's menu, chosen by the action code given at construction. Code 0
 * empties the cell and saves the panel. Code 1 opens the action chooser for the cell. Any other
 * code opens the settings pane for the cell's current action, passing its JSON and the cell's
 * index.
 */
package app.actionable;

import android.os.Bundle;

import app.browser2.BaseFragment;
import app.json.JsonObject;

import com.seldetra.ralneno.settings.SettingsActivity;

public final class CellMenuAction implements Runnable {
	public final int action;
	public final PanelCellDragHandler owner;

	public CellMenuAction(PanelCellDragHandler owner, int action) {
		this.action = action;
		this.owner = owner;
	}

	@Override
	public void run() {
		switch(action) {
			case 0: {
				// delete: empty the cell
				final PanelCell dragging = owner.cell;
				ViewInflater iv = dragging.cellContent.action;
				if(iv != null) {
					// The old action's ViewInflater is released before the cell is given an empty
					// CustomButtonAction.
					iv.release();
				}
				dragging.cellContent = new CustomButtonAction((JsonObject)null);
				CustomPanelFragment.saveCells(dragging.panel);
				return;
			}

			case 1: {
				// change: choose another action
				PanelCell.openEditor(owner.cell);
				return;
			}

			default: {
				// edit: open the current action's settings
				final PanelCell cell = owner.cell;
				Bundle startArg = new Bundle();
				startArg.putSerializable("KEY_INHERITOR", new SerializableInt(2));
				startArg.putString("KEY_JSON", cell.cellContent.data.toString());
				CustomPanelFragment panel = cell.panel;
				// CustomPanelFragment.onResult reads this index back to find which cell to
				// replace.
				startArg.putInt("KEY_CHANGING_INDEX", panel.cells.indexOf(cell));
				BaseFragment editor = new ActionableFragment();
				editor.Q(startArg);
				editor.T(panel);
				((SettingsActivity)panel.h()).showPane(editor);
				return;
			}

		}
	}
}
