/*
 * Builds the gestures settings pane as a list view of gesture rows. The first three rows offer a
 * choice of action alongside a switch, and the other nine offer only a switch with a fixed action
 * summary. Each row is tied to AppSettings preferences, and the adapter shows rows in the order
 * they are added.
 */
package gesture;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.bookmark.ItemClickListener;
import app.bookmark.ItemListAdapter;
import app.browser2.AppSettings;
import app.compat.ViewHelper;

import com.seldetra.ralneno.settings.SettingsActivity;

import jp.co.garlerio.android.ralneno.R;

import java.util.ArrayList;

public class GesturesSettings extends SettingsActivity.SettingsPaneFragment {
	public static final int SORT_ORDER = 0;

	@Override
	public final int getTitleRes() {
		return R.string.gestures_settings;
	}

	@Override
	public final View createView(LayoutInflater inflater, ViewGroup container) {
		ArrayList items = new ArrayList();
		// Label ids and value strings are parallel arrays in the same order; the first pair is
		// what ChoiceSettingItem.bind shows when the stored value matches none. The recognizers
		// compare these strings, for example SwipeGesture checks for GESTURE_TOUCH_PAGING, so
		// renaming one here breaks that match.
		items.add(new ChoiceSettingItem(R.drawable.ic_setting_gesture_swipe_64dp, R.string.left_right_swipe,
				AppSettings.instance.gestureEnableFlick,
				new int[]{R.string.touch_paging_switch_tab, R.string.forward__back, R.string.back__forward},
				new String[]{"GESTURE_TOUCH_PAGING", "GESTURE_FORWARD_BACK", "GESTURE_BACK_FORWARD"},
				AppSettings.instance.gestureSwipe));
		// The edge swipe puts GESTURE_THUMBING first as its fallback option, so it has four
		// choices against three for the plain swipe.
		items.add(new ChoiceSettingItem(R.drawable.ic_setting_gesture_outswipe_64dp, R.string.left_right_swipe_from_edge,
				AppSettings.instance.gestureEnableSwipeEdge,
				new int[]{R.string.thumbing_through_tabs, R.string.touch_paging_switch_tab, R.string.forward__back, R.string.back__forward},
				new String[]{"GESTURE_THUMBING", "GESTURE_TOUCH_PAGING", "GESTURE_FORWARD_BACK", "GESTURE_BACK_FORWARD"},
				AppSettings.instance.gestureSwipeFromEdge));
		// Only two choices here, with no paging option.
		items.add(new ChoiceSettingItem(R.drawable.ic_setting_gesture_ulur_64dp, R.string.up_left__up_right,
				AppSettings.instance.gestureEnableUpRightOrLeft,
				new int[]{R.string.forward__back, R.string.back__forward},
				new String[]{"GESTURE_FORWARD_BACK", "GESTURE_BACK_FORWARD"}, AppSettings.instance.gestureUpRightOrLeft));
		// From here on, the third argument is a summary string id, shown under the title because
		// it is nonzero.
		items.add(new GestureSettingItem(R.drawable.ic_setting_gesture_l_64dp, R.string.l_shape__down_right,
				R.string.close_current_tab, AppSettings.instance.gestureEnableL));
		items.add(new GestureSettingItem(R.drawable.ic_setting_gesture_drdr_64dp, R.string.double_l_shape,
				R.string.close_all_tabs, AppSettings.instance.gestureEnableL2));
		items.add(new GestureSettingItem(R.drawable.ic_setting_gesture_u_64dp, R.string.u_shape,
				R.string.restore_closed_tab, AppSettings.instance.gestureEnableU));
		items.add(new GestureSettingItem(R.drawable.ic_setting_gesture_rl_64dp, R.string.reverse_l_shape__down_left,
				R.string.new_tab, AppSettings.instance.gestureEnableRevL));
		items.add(new GestureSettingItem(R.drawable.ic_setting_gesture_circle_64dp, R.string.clockwise_circle,
				R.string.reload_page, AppSettings.instance.gestureEnableRotate));
		items.add(new GestureSettingItem(R.drawable.ic_setting_gesture_doublecircle_64dp, R.string.double_clockwise_circle,
				R.string.reload_tab_group, AppSettings.instance.gestureEnableRotate2));
		items.add(new GestureSettingItem(R.drawable.ic_setting_gesture_udout_64dp, R.string.up_down_to_edge_of_screen,
				R.string.open_bookmarks_screen, AppSettings.instance.gestureEnableUpDownToEdge));
		items.add(new GestureSettingItem(R.drawable.ic_setting_gesture_s_64dp, R.string.zigzag_s_shape,
				R.string.search, AppSettings.instance.gestureEnableS));
		items.add(new GestureSettingItem(R.drawable.ic_setting_gesture_diagonal_64dp, R.string.diagonal_from_bottom_left__up_right,
				R.string.fullscreen__cancel_fullscreen, AppSettings.instance.gestureEnableDiagonal));
		ListView listView = new ListView(h());
		ViewHelper.enableNestedScrolling(listView);
		// Item clicks go to an ItemClickListener built with code 5 and the list; choice rows set
		// their own root click handler in bind, and plain rows make the root unclickable.
		ItemClickListener clickListener = new ItemClickListener(5, listView);
		listView.setOnItemClickListener(clickListener);
		ItemListAdapter adapter = new ItemListAdapter(items);
		listView.setAdapter(adapter);
		return listView;
	}

}
