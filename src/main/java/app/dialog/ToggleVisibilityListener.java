/*
 * Click handler that flips three views. Mode 0 hides the first view (GONE) and shows the other two
 * (VISIBLE), and any other mode does the reverse. ReleaseNoteDialog puts one of each mode on its
 * expand and fold buttons.
 */
package app.dialog;

import android.view.View;

public final class ToggleVisibilityListener implements View.OnClickListener {
    public final int mode;
    public final View first;
    public final View second;
    public final View third;

    public ToggleVisibilityListener(View view, View view2, View view3, int i) {
        this.mode = i;
        this.first = view;
        this.second = view2;
        this.third = view3;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.first.setVisibility(8);
                this.second.setVisibility(0);
                this.third.setVisibility(0);
                break;
            default:
                this.first.setVisibility(0);
                this.second.setVisibility(8);
                this.third.setVisibility(8);
                break;
        }
    }
}
