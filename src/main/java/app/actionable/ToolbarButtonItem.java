/*
 * A configurable toolbar button backed by an action and its JSON settings. It provides the label
 * and value lists used by the layout pickers and builds the default button set. It creates the
 * button's view once, then caches it and wires click, long-click or touch handling and tab-color
 * tinting. refresh only updates the icon on that cached view, so it has no effect until createView
 * has built it.
 */
package app.actionable;

import android.widget.FrameLayout;

import app.autofill.BackgroundTask;
import app.bookmark.DialogClickHandler;
import app.chrome.LongClickHandler;
import app.json.JsonArray;
import app.json.JsonObject;
import app.touch.ModeTouchListener;
import app.util.AppInfo;
import app.util.ViewUtils;

import com.seldetra.ralneno.FilteredImageView;
import com.seldetra.ralneno.tab.TabManager;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import jp.co.garlerio.android.ralneno.R;

import android.util.Pair;

public final class ToolbarButtonItem extends BaseToolbarItem {
	/**
	 * The built button frame (first) and its icon view (second). createView sets it once and
	 * returns it on later calls.
	 */
	public Pair cachedView;
	/**
	 * Labels and values are parallel lists. The value at an index is saved for the label at the
	 * same index, so choosing "do not display" on the tab bar saves 3.
	 */
	public static final List tabBarLabels = Arrays.asList(new Integer[]{R.string.display_on_tab_bar, R.string.display_by_auto_floating, R.string.do_not_display});
	public static final List tabBarValues;
	public static final List floatingLabels;
	public static final List floatingValues;
	/**
	 * 24dp converted to pixels once at class load, used for both the icon's width and height.
	 */
	public static final int iconSizePx;

	static {
		Integer first = 1;
		Integer second = 2;
		Integer third = 3;
		tabBarValues = Arrays.asList(new Integer[]{first, second, third});
		floatingLabels = Arrays.asList(new Integer[]{R.string.display_by_fixed_floating, R.string.display_by_auto_floating, R.string.do_not_display});
		floatingValues = Arrays.asList(new Integer[]{first, second, third});
		iconSizePx = AppInfo.dpToPx(24);
	}

	public ToolbarButtonItem(ViewInflater action) {
		super(action);
	}

	public ToolbarButtonItem(JsonObject data) {
		super(data);
	}

	/**
	 * Appends the default buttons in order: a 4 by 3 panel holding twelve action cells, Back and
	 * Forward on tablets only, a fullscreen button, and the tab bar entry last.
	 */
	public static void addDefaultItems(LinkedList items) {
		ToolbarButtonItem item = new ToolbarButtonItem(ViewInflater.PANEL);
		JsonArray cells = new JsonArray();
		item.data.put("CELLS", cells);
		Integer columns = 4;
		item.data.putNumber("X_NUM", columns);
		item.data.putNumber("Y_NUM", 3);
		cells.add((new CustomButtonAction(ViewInflater.BACK)).data);
		cells.add((new CustomButtonAction(ViewInflater.FORWARD)).data);
		cells.add((new CustomButtonAction(ViewInflater.OPEN_TAB_GROUP_VIEW)).data);
		cells.add((new CustomButtonAction(ViewInflater.WEB_SEARCH)).data);
		cells.add((new CustomButtonAction(ViewInflater.TEXT_ENCODING)).data);
		cells.add((new CustomButtonAction(ViewInflater.SHARE)).data);
		cells.add((new CustomButtonAction(ViewInflater.FULLSCREEN)).data);
		cells.add((new CustomButtonAction(ViewInflater.FIND_TEXT)).data);
		cells.add((new CustomButtonAction(ViewInflater.SWITCH_UA)).data);
		cells.add((new CustomButtonAction(ViewInflater.RESTORE_TAB)).data);
		cells.add((new CustomButtonAction(ViewInflater.NEW_TAB)).data);
		cells.add((new CustomButtonAction(ViewInflater.EXIT_APP)).data);
		items.add(item);
		if (AppInfo.isTablet()) {
			items.add(new ToolbarButtonItem(ViewInflater.BACK));
			items.add(new ToolbarButtonItem(ViewInflater.FORWARD));
		}

		// The fullscreen button is hidden on the tab bar (3) and uses auto floating (2) in
		// fullscreen, following the value lists above.
		item = new ToolbarButtonItem(ViewInflater.FULLSCREEN);
		Integer tabBarLayout = 3;
		item.data.putNumber("CB_LAYOUT_TB", tabBarLayout);
		Integer fullscreenLayout = 2;
		item.data.putNumber("CB_LAYOUT_FS", fullscreenLayout);
		items.add(item);
		items.add(new ToolbarButtonItem(ViewInflater._TAB_BAR));
	}

	/**
	 * Refreshes the icon only when the action is available, passing true so the tab-color tint is
	 * not reapplied.
	 */
	public final void refresh() {
		if (this.isAvailable()) {
			this.refresh(true);
		}
	}

	/**
	 * Returns the cached frame when there is one, ignoring the new arguments, and returns null
	 * when CB_ENABLED is false. Otherwise it records the side in CB_LEFT, builds an iconSizePx
	 * square view, and attaches the handlers.
	 */
	public final FrameLayout createView(boolean useButtonBackground, boolean left, BackgroundTask task) {
		if (this.cachedView != null) {
			return (FrameLayout)this.cachedView.first;
		} else if (!ViewUtils.getBoolean(this.data, "CB_ENABLED", true)) {
			return null;
		} else {
			this.data.putBoolean("CB_LEFT", left);
			int size = iconSizePx;
			ViewInflater action = this.action;
			JsonObject data = this.data;
			this.cachedView = action.createButton(data, null, size, size);
			FrameLayout frame = (FrameLayout)this.cachedView.first;
			// true selects the bounded button drawable; false selects the transparent unbounded
			// one.
			if (useButtonBackground) {
				frame.setBackgroundResource(R.drawable.flavor_btn);
			} else {
				frame.setBackgroundResource(R.drawable.flavor_btn_trans_unbounded);
			}

			((FrameLayout)this.cachedView.first).setOnClickListener(new DialogClickHandler(this, task, 10, false));
			// When the alt action is missing, an empty object is created and stored in the JSON,
			// so the key exists afterwards.
			JsonObject altAction = ViewUtils.getObject(data, "AA_ALT_ACTION");
			if (altAction == null && data != null) {
				altAction = new JsonObject();
				data.put("AA_ALT_ACTION", altAction);
			}

			// A long-click action takes precedence. A touch action only gets the touch listener
			// when no alt action is set.
			if ((new Actionable(altAction)).isAvailable()) {
				((FrameLayout)this.cachedView.first).setOnLongClickListener(new LongClickHandler(this, 5, task));
			} else if (action.isTouchAction()) {
				((FrameLayout)this.cachedView.first).setOnTouchListener(new ModeTouchListener(1));
			}

			// The icon is tinted with the current group's tab color only when a TabManager exists
			// and the action follows tab color.
			if (TabManager.instance != null && action.followsTabColor()) {
				TabManager manager = TabManager.instance;
				((FilteredImageView)this.cachedView.second).setDefaultColorFilter(manager.currentGroup.getTabColor());
			}

			return (FrameLayout)this.cachedView.first;
		}
	}

	/**
	 * True only for the _TAB_BAR entry, which ItemClickListener ignores.
	 */
	public final boolean isTabBar() {
		return super.action == ViewInflater._TAB_BAR;
	}

	/**
	 * Reloads the icon on the cached view, and reapplies the tab color when skipTint is false.
	 * Does nothing before createView has built the view.
	 */
	public final void refresh(boolean skipTint) {
		if (this.cachedView != null) {
			ViewInflater action = this.action;
			JsonObject data = this.data;
			Pair views = this.cachedView;
			action.updateIcon(data, false, (FilteredImageView)views.second);
			if (!skipTint && TabManager.instance != null && action.followsTabColor()) {
				TabManager manager = TabManager.instance;
				((FilteredImageView)this.cachedView.second).setDefaultColorFilter(manager.currentGroup.getTabColor());
			}

		}
	}
}
