/*
 * Drives the menu, highlight and drop behaviour of one panel cell view. release shows edit, change
 * and delete for a filled cell, mapped to CellMenuAction codes 2, 1 and 0. For an empty cell it
 * goes straight to the action chooser. setHighlighted swaps the cell background, and onDrop swaps
 * contents with the dropped PanelCell and saves, which rebuilds the grid.
 */
package app.actionable;

import android.view.ViewGroup;

import app.browser2.BaseActivity;
import app.browser2.OptionsFragment;
import app.dialog.CallbackHolder;
import app.util.BaseHttpEntity;

import jp.co.garlerio.android.ralneno.R;

public final class PanelCellDragHandler extends BaseHttpEntity {
	public final PanelCell cell;
	public final ViewGroup container;

	public PanelCellDragHandler(PanelCell cell, ViewGroup container) {
		super(false);
		this.cell = cell;
		this.container = container;
	}

	@Override
	public void release() {
		PanelCell cc = cell;
		if(cc.cellContent.isAvailable()) {
			BaseActivity activity = OptionsFragment.appState.getTopPage();
			int labelRes = cc.cellContent.action.getTitle(false);
			CallbackHolder menu = new CallbackHolder(activity, labelRes);
			menu.addItem(R.string.edit, new CellMenuAction(this, 2), true);
			menu.addItem(R.string.change, new CellMenuAction(this, 1), true);
			menu.addItem(R.string.delete, new CellMenuAction(this, 0), true);
			menu.show();
		}else{
			PanelCell.openEditor(cc);
		}
	}

	@Override
	public void setHighlighted(boolean highlighted) {
		ViewGroup cellView = container;
		// setBackgroundResource accepts both the colour used when highlighted and the button
		// drawable otherwise.
		int colorId = highlighted ? R.color.light_blue_50 : R.drawable.btn_light;
		cellView.setBackgroundResource(colorId);
	}

	@Override
	public void onDrop(Object dropped) {
		// swap the contents of the two cells
		final PanelCell source = (PanelCell)dropped;
		// saveCells is called once, on this cell's panel, after both cells are updated.
		final PanelCell dragging = cell;
		CustomButtonAction tmp = dragging.cellContent;
		dragging.cellContent = source.cellContent;
		source.cellContent = tmp;
		CustomPanelFragment.saveCells(dragging.panel);
	}
}
