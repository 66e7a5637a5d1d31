/*
 * Refreshes the group list adapter of the FenrirfsEditInGroupActivity held by an
 * ItemLongClickListener once an edit dialog finishes. Both index values run the same refresh, so
 * the index does not change the outcome.
 */
package app.bookmark;

import com.seldetra.ralneno.bookmark.FenrirfsEditInGroupActivity;

public final class RefreshRunnable implements Runnable {
    public final ItemLongClickListener activity;
    public final int index;

    public RefreshRunnable(ItemLongClickListener activity, int i) {
        this.index = i;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (this.index) {
            case 0:
                FenrirfsEditInGroupActivity groupActivity = (FenrirfsEditInGroupActivity)activity.host;
                GroupListAdapter labelWindowAdapter = groupActivity.adapter;
                labelWindowAdapter.refresh();
                break;
            default:
                FenrirfsEditInGroupActivity groupActivity1 = (FenrirfsEditInGroupActivity)activity.host;
                GroupListAdapter labelWindowAdapter1 = groupActivity1.adapter;
                labelWindowAdapter1.refresh();
                break;
        }
    }
}
