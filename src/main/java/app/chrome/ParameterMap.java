package app.chrome;

import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;

import app.actionable.ToolbarButtonItem;
import app.util.AppInfo;

import com.seldetra.ralneno.tab.TabGroup;
import com.seldetra.ralneno.tab.TabManager;
import com.seldetra.ralneno.tab.TabView2;

import java.util.ArrayList;

/**
 * The bottom bar: the custom buttons shown on the tab bar (CB_LAYOUT_TB 1) around the current
 * group's tab strip. ResultDispatcher kind 2 rebuilds the buttons, and selecting a tab swaps the
 * group's strip in at tabBarIndex.
 */
public final class ParameterMap {

    /** Width of one button cell. */
    public static final int itemWidth = AppInfo.dpToPx(48);

    public final LinearLayout container;

    /** Pairs of a ToolbarButtonItem and its view, in bar order. */
    public final ArrayList items = new ArrayList();

    /** Number of buttons before the tab strip. */
    public int tabBarIndex;

    /** Number of buttons after the tab strip. */
    public int trailingCount;

    /** The tab strip shown in the bar, or null. */
    public View tabBarView;

    /** The page indicator of the shown group, kept on the chrome container. */
    public LinearLayout pageIndicator;

    public ParameterMap(LinearLayout container) {
        this.container = container;
    }

    /**
     * The bar is as high as one tab of the strip.
     */
    public static int getBarHeight() {
        return TabView2.getTabLayoutParams().height;
    }

    /**
     * Space the bottom bar takes from the bottom of the window while it is shown.
     */
    public static int getBottomInset() {
        return getBarHeight();
    }

    /**
     * Pads the tab strip so that it stays centred on the bar whatever number of buttons stand on
     * either side of it.
     */
    public final void applyLayout() {
        TabManager manager = TabManager.instance;
        TabGroup group = manager == null ? null : manager.currentGroup;
        if (group == null) return;
        int width = container.getResources().getDisplayMetrics().widthPixels;
        group.updatePadding(width, tabBarIndex * itemWidth, trailingCount * itemWidth);
    }

    /**
     * Redraws every button icon; unless skipTint, the icons that follow the tab colour are tinted
     * again with the current group's colour.
     */
    public final void refresh(boolean skipTint) {
        for (Object item : items) {
            ((ToolbarButtonItem) ((Pair) item).first).refresh(skipTint);
        }
    }
}
