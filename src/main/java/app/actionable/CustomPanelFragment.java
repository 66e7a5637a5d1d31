/*
 * Edits one custom panel as a grid of cells built from the panel's JSON: CELLS in row-major order,
 * with X_NUM columns and Y_NUM rows. rebuild recreates every PanelCell and cell view from
 * panelJson. Each change, whether from a cell menu, a drop or an edit result, goes through
 * saveCells. saveCells trims empty edge rows and columns, stores the result in panelJson, marks
 * the pane dirty and calls rebuild again. B then persists the extend setting and the JSON on the
 * repository's queue.
 */
package app.actionable;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.bookmark.ActionClickListener;
import app.browser2.AppSettings;
import app.chrome.ActionCallback;
import app.json.JsonArray;
import app.json.JsonObject;
import js.JsCallTask;
import app.settings.CheckedChangeListener;
import app.util.AppInfo;
import app.util.DragListener;
import app.util.LongClickHandler;
import app.util.ViewUtils;

import com.seldetra.ralneno.action.BoundedLinearLayout;
import com.seldetra.ralneno.settings.SettingsActivity;

import java.util.ArrayList;

import com.google.android.material.color.MaterialColors;

import jp.co.garlerio.android.ralneno.R;

public class CustomPanelFragment extends SettingsActivity.SettingsPaneFragment implements ActionResultListener {
	public JsonObject panelJson;
	public final ArrayList cells;//PanelCell
	public BoundedLinearLayout lineContainer;
	public boolean leftSide;
	public boolean extended;
	public boolean dirty = false;
	/**
	 * Cell size in pixels, fixed when the class loads; rebuild uses it only to bound the
	 * container.
	 */
	public static final int cellWidth;
	public static final int cellHeight;
	static {
		cellWidth = AppInfo.dpToPx(80);
		cellHeight = AppInfo.dpToPx(96);
	}

	public CustomPanelFragment() {
		this.cells = new ArrayList();
	}

	/**
	 * Runs only after an edit marked the pane dirty: it stores the extend setting and submits the
	 * panel JSON with its _GUID value to the repository's serial queue.
	 */
	@Override
	public void B() {
		E = true;
		if(dirty) {
			dirty = false;
			AppSettings.instance.customPanelExtendSize.set(extended);
			String guid = ViewUtils.getString(panelJson, "_GUID", null);
			CustomButtonRepository repository = RepositoryHolder.repository;
			JsonObject json = panelJson;
			repository.taskRunner.submit(new JsCallTask(3, repository, json, guid)).then(new ActionCallback(3));
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		Bundle startArg = g;
		String panelJsonString = startArg.getString("PANEL_JSON");
		this.panelJson = ViewUtils.parseJson(panelJsonString);
		this.leftSide = startArg.getBoolean("LEFT", true);

		View root = inflater.inflate(R.layout.panel_edit_fragment, container, false);
		lineContainer = (BoundedLinearLayout)root.findViewById(R.id.panel_line_container);
		extended = AppSettings.instance.customPanelExtendSize.get();
		CompoundButton ec = (CheckBox)root.findViewById(R.id.extend_check);
		ec.setChecked(extended);
		ec.setOnCheckedChangeListener(new CheckedChangeListener(8, this));
		rebuild();
		return root;
	}

	/**
	 * Leaves cells with exactly rowsAll times columnsAll entries in creation order, row by row.
	 * saveCells relies on this to find a cell at row * columnsAll + column. Because addRow inserts
	 * each row at index 0, later rows come before earlier ones in lineContainer.
	 */
	public void rebuild() {
		final ArrayList cells = this.cells;

		JsonArray array = ViewUtils.getArray(panelJson, "CELLS");
		final boolean leftSide = this.leftSide;
		final boolean extended = this.extended;
		final int columns = ViewUtils.getInt(panelJson, "X_NUM", 0);
		final int rows = ViewUtils.getInt(panelJson, "Y_NUM", 0);
		// Extended mode adds one empty border cell on every side; otherwise the grid is padded up
		// to at least 4 by 3. X_NUM 2 and Y_NUM 1 give 4 by 3 either way, while X_NUM 5 unextended
		// gives 5 columns with no padding, since 4 - columns is negative.
		final int columnsAll = extended ? columns + 2 : Math.max(columns, 4);
		final int rowsAll = extended ? rows + 2 : Math.max(rows, 3);
		cells.clear();
		lineContainer.removeAllViews();
		// The bound includes a 1dp divider between and around cells, so 4 columns allow 4 * 80dp +
		// 5dp.
		lineContainer.maxWidth = cellWidth * columnsAll + AppInfo.dpToPx(1) * (columnsAll + 1);
		lineContainer.maxHeight = cellHeight * rowsAll + AppInfo.dpToPx(1) * (rowsAll + 1);

		addDivider(lineContainer, 0);

		if(extended) {
			addRow(columnsAll);
		}

		// Each stored row ends up with exactly columnsAll cells, which keeps the indexing in
		// saveCells valid.
		for(int rowIndex = 0; rowIndex < rows; rowIndex++) {
			LinearLayout tabBar = addRow(0);
			// rows are padded to four cells on the side away from the panel's edge
			if(extended) {
				addCell(tabBar, (JsonObject)null);
			}else if(leftSide == false) {
				for(int i = 0; i < 4 - columns; i++) {
					addCell(tabBar, (JsonObject)null);
				}
			}
			for(int columnIndex = 0; columnIndex < columns; columnIndex++) {
				// CELLS is read with the stored column count, not columnsAll, because padding
				// cells are not part of it.
				int arrayIndex = rowIndex * columns + columnIndex;
				JsonObject json = ViewUtils.getObject(array, arrayIndex);
				addCell(tabBar, json);
			}
			if(extended) {
				addCell(tabBar, (JsonObject)null);
			}else if(leftSide == true) {
				for(int i = 0; i < 4 - columns; i++) {
					addCell(tabBar, (JsonObject)null);
				}
			}
		}

		if(extended) {
			addRow(columnsAll);
		}else{
			for(int i = 0; i < 3 - rows; i++) {
				addRow(columnsAll);
			}
		}
	}

	/**
	 * Creates the PanelCell and appends it to cells. A cell with available content gets its
	 * action's layout, and any other cell gets an empty frame. One PanelCellDragHandler serves all
	 * three listeners, and the view is appended with a trailing divider.
	 */
	public void addCell(LinearLayout cellContainer, JsonObject actionable) {
		PanelCell cell = new PanelCell(this, actionable);
		cells.add(cell);
		ViewGroup cellView = null;
		if(cell.cellContent.isAvailable()) {
			cellView = cell.cellContent.createLayout(R.drawable.btn_light);
		}else{
			// an empty cell shows a "+" icon
			FrameLayout emptyFrame = new FrameLayout(AppInfo.appContext);
			cellView = emptyFrame;
			emptyFrame.setBackgroundResource(R.drawable.btn_light);
			emptyFrame.setForeground(AppInfo.getTintedDrawable(R.drawable.ic_add_24dp, R.color.black_icon));
			emptyFrame.setForegroundGravity(Gravity.CENTER);
		}

		{
			PanelCellDragHandler dragHandler = new PanelCellDragHandler(cell, cellView);
			// onDrop casts whatever is dropped to PanelCell, and the cell is stored here as the
			// connection.
			dragHandler.connection = cell;
			cellView.setOnClickListener(new ActionClickListener(13, dragHandler));
			cellView.setOnLongClickListener(new LongClickHandler(0, dragHandler));
			cellView.setOnDragListener(new DragListener(dragHandler));
		}
		cellContainer.addView(cellView, ViewUtils.weightParams());

		addDivider(cellContainer, -1);
	}

	/**
	 * Adds a 1dp line across the layout's other axis, coloured from colorOutlineVariant with a
	 * divider colour as fallback; index 0 puts it first and -1 appends it.
	 */
	public void addDivider(LinearLayout linearLayout, int index) {
		boolean layoutHorizontal = (linearLayout.getOrientation() == LinearLayout.HORIZONTAL);

		View divider = new View(h());
		divider.setBackgroundColor(MaterialColors.getColor(h(), R.attr.colorOutlineVariant, AppInfo.getColor(R.color.black_divider)));

		LinearLayout.LayoutParams layoutParams;
		if(layoutHorizontal) {
			layoutParams = new LinearLayout.LayoutParams(AppInfo.dpToPx(1), ViewGroup.LayoutParams.MATCH_PARENT);
		}else{
			layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppInfo.dpToPx(1));
		}
		linearLayout.addView(divider, index, layoutParams);
	}

	/**
	 * Puts a new weighted row at the front of lineContainer, with a divider before it and one at
	 * the row's start. It then adds leftCount empty cells; rebuild passes 0 for stored rows and
	 * columnsAll for all-empty rows.
	 */
	public LinearLayout addRow(int leftCount) {
		LinearLayout tabBar = new LinearLayout(AppInfo.appContext);
		tabBar.setOrientation(LinearLayout.HORIZONTAL);
		tabBar.setGravity(Gravity.CENTER);
		lineContainer.addView(tabBar, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

		addDivider(lineContainer, 0);
		addDivider(tabBar, -1);

		for(int i = 0; i < leftCount; i++) {
			addCell(tabBar, (JsonObject)null);
		}
		return tabBar;
	}

	@Override
	public int getTitleRes() {
		return R.string.custom_panel_layout;
	}

	/**
	 * KEY_CHANGING_INDEX indexes cells and defaults to 0 when missing. The old action's
	 * ViewInflater is released before the content is replaced, and saveCells then stores and
	 * redraws the grid.
	 */
	@Override
	public void onResult(Bundle result) {
		String json = result.getString("KEY_JSON");
		JsonObject afterEdit = ViewUtils.parseJson(json);
		int cellIndex = result.getInt("KEY_CHANGING_INDEX", 0);
		PanelCell cell = (PanelCell)cells.get(cellIndex);
		ViewInflater iv = cell.cellContent.action;
		if(iv != null) {
			iv.release();
		}
		cell.cellContent = new CustomButtonAction(afterEdit);
		saveCells(cell.panel);
	}

	/**
	 * Shrinks the exclusive bounds lastColumn and lastRow, and raises firstColumn and firstRow,
	 * while an edge line has no available cell. Example on an extended 4 by 3 grid with only index
	 * 5 (row 1, column 1) filled: columns become 1 to 2 and rows 1 to 2, so X_NUM and Y_NUM are 1
	 * and CELLS holds one entry. With no filled cell, firstColumn reaches columnsAll, the other
	 * passes do nothing, and both counts become 0.
	 */
	public static void saveCells(CustomPanelFragment panel) {
		ArrayList cells = panel.cells;
		final int columns = ViewUtils.getInt(panel.panelJson, "X_NUM", 0);
		final int rows = ViewUtils.getInt(panel.panelJson, "Y_NUM", 0);
		final int columnsAll = panel.extended ? columns + 2 : Math.max(columns, 4);
		final int rowsAll = panel.extended ? rows + 2 : Math.max(rows, 3);

		// trim empty columns and rows from every edge of the grid
		int firstColumn = 0;
		int lastColumn = columnsAll;
		int firstRow = 0;
		int lastRow = rowsAll;

		outer:
		for(int column = firstColumn; column < lastColumn; column++) {
			for(int row = firstRow; row < lastRow; row++) {
				int cellIndex = row * columnsAll + column;
				PanelCell cell = (PanelCell)cells.get(cellIndex);
				BaseToolbarItem cellContent = cell.cellContent;

				if(cellContent.isAvailable()) {
					break outer;
				}
			}
			firstColumn++;
		}

		outer:
		for(int column = lastColumn - 1; column >= firstColumn; column--) {
			for(int row = firstRow; row < lastRow; row++) {
				int cellIndex = row * columnsAll + column;
				PanelCell cell = (PanelCell)cells.get(cellIndex);
				BaseToolbarItem cellContent = cell.cellContent;

				if(cellContent.isAvailable()) {
					break outer;
				}
			}
			lastColumn--;
		}

		// The row passes scan only the columns kept by the two column passes, so they must run
		// after them.
		outer:
		for(int row = firstRow; row < lastRow; row++) {
			for(int column = firstColumn; column < lastColumn; column++) {
				int cellIndex = row * columnsAll + column;
				PanelCell cell = (PanelCell)cells.get(cellIndex);
				BaseToolbarItem cellContent = cell.cellContent;
				if(cellContent.isAvailable()) {
					break outer;
				}
			}
			firstRow++;
		}

		outer:
		for(int row = lastRow - 1; row >= firstRow; row--) {
			for(int column = firstColumn; column < lastColumn; column++) {
				int cellIndex = row * columnsAll + column;
				PanelCell cell = (PanelCell)cells.get(cellIndex);
				BaseToolbarItem cellContent = cell.cellContent;
				if(cellContent.isAvailable()) {
					break outer;
				}
			}
			lastRow--;
		}

		// Cells inside the bounds are written even when empty, keeping row-major positions for
		// rebuild.
		JsonArray array = new JsonArray();
		for(int row = firstRow; row < lastRow; row++) {
			for(int column = firstColumn; column < lastColumn; column++) {
				int cellIndex = row * columnsAll + column;
				PanelCell cell = (PanelCell)cells.get(cellIndex);
				BaseToolbarItem cellContent = cell.cellContent;
				array.add(cellContent.data);
			}
		}

		panel.panelJson.put("CELLS", array);
		panel.panelJson.putNumber("X_NUM", lastColumn - firstColumn);
		panel.panelJson.putNumber("Y_NUM", lastRow - firstRow);
		// dirty lets B persist the change; rebuild then recreates every cell from the trimmed
		// JSON.
		panel.dirty = true;
		panel.rebuild();
	}
}
