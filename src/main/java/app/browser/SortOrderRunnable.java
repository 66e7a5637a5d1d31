/*
 * Turns a sort menu choice into an adapter sort code: 0 becomes 7, 1 becomes 5, 2 becomes 3, and 3
 * (add time) or any other value becomes 1.
 */
package app.browser;

public final class SortOrderRunnable implements Runnable {
    public final int mode;
    public final ViewModeManageFragment fragment;

    public SortOrderRunnable(ViewModeManageFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.fragment.adapter.setSortMode(7);
                return;
            case 1:
                this.fragment.adapter.setSortMode(5);
                return;
            case 2:
                this.fragment.adapter.setSortMode(3);
                return;
        }
        // Reached for choice 3 and for any value without a case above.
        this.fragment.adapter.setSortMode(1);
    }
}
