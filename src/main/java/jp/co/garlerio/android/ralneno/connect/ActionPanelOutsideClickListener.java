/*
 * Click handler holding the ActionPanelActivity it closes; onClick ignores which view fired and
 * only calls finish on that activity.
 */
package jp.co.garlerio.android.ralneno.connect;

import android.view.View;

/**
 * A tap beside the panel closes it.
 */
final class ActionPanelOutsideClickListener implements View.OnClickListener {
    final ActionPanelActivity activity;

    ActionPanelOutsideClickListener(ActionPanelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
