/*
 * Once a dialog tied to the top bar closes, restarts the bar's auto-hide timer.
 */
package app.chrome;

import android.content.DialogInterface;

import app.util.ViewUtils;

// Simple dialog dismissal callback
public final class DismissHandler implements DialogInterface.OnDismissListener
{
    public final TopBar tab;

    public DismissHandler(TopBar tab) {
        this.tab = tab;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The 10 ms delay lets the dismissal finish; TabTask kind 2 then reposts hideTask to fire
        // after 2.5 s, unless the bar is animating.
        ViewUtils.postDelayed(new TabTask(tab, 2), 10L);
    }
}
