/*
 * Runnable that drives a GroupActivity's scroll view. Mode 0 scrolls the group list once, to the
 * current group. Any other mode is one step of an edge auto-scroll that posts
 * activity.scrollRunnable again after each move.
 */
package com.seldetra.ralneno.tab;

import app.browser2.AppSettings;
import app.util.AppInfo;

import jp.co.garlerio.android.ralneno.R;

public final class GroupUpdater implements Runnable {

    public final GroupActivity activity;
    public final int mode;

    public GroupUpdater(GroupActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        GroupActivity activity = this.activity;
        switch (mode) {
            case 0:
                int totalGroups = TabManager.instance.groups.size();
                TabManager manager = TabManager.instance;
                TabGroup currentGroup = manager.currentGroup;

                // Groups are laid out in reverse, so index 0 maps to the bottom. With 5 groups and
                // the current group at index 1, scrollPer is 3/4 = 0.75. With a single group, 0/0
                // gives NaN, which the int cast below turns into position 0.
                float scrollPer = (totalGroups-1 - manager.groups.indexOf(currentGroup))
                        / (float)(totalGroups-1);
                int barHeight = AppInfo.getDimensionPixelSize(R.dimen.group_bar_height_delta) +
                        AppInfo.getDimensionPixelSize(AppSettings.instance.titleTypeTab.get()?
                                R.dimen.title_type_tab_height : R.dimen.thumbnail_height_for_tab);
                int totalHeight = barHeight * totalGroups - activity.scrollView.getHeight();

                activity.scrollView.smoothScrollTo(0, (int) (totalHeight * scrollPer));
                return;
            default:

                float x = (float)activity.touchSlop;

                float tmp = 0;
                // activity.touchSlop is read as a 0..1 position, and only the outer quarters
                // scroll. For example, x = 0.1 gives tmp = -0.6, and 50 ms since the last step
                // gives -0.6*0.6*50 = -18 px. lastTouchTime advances only on a move, so elapsed
                // time adds up until the step rounds past zero.
                if (0.0d <= x && x < 0.25d) {
                    tmp = (x - 0.25f) * 4f;
                } else if (1.0d >= x && x > 0.75d) {
                    tmp = (x - 0.75f) * 4f;
                }

                long updateTime = System.currentTimeMillis();
                long elapsedTime = updateTime - activity.lastTouchTime;
                int move = (int) (tmp * Math.abs(tmp) * elapsedTime);

                if (move != 0) {
                    activity.scrollView.scrollBy(0, move);
                    activity.lastTouchTime = updateTime;
                    activity.scrollView.post(activity.scrollRunnable);
                }
                return;
        }

    }
}
