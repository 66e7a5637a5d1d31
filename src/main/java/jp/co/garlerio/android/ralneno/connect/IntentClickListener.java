package jp.co.garlerio.android.ralneno.connect;

import android.view.View;

import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabManager;

/**
 * Offers the current page to the other apps that can open it and closes the panel.
 */
final class IntentClickListener implements View.OnClickListener {
    final ActionPanelActivity activity;

    IntentClickListener(ActionPanelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Tab.openExternally(TabManager.instance.getActiveTab().content.url);
        activity.finish();
    }
}
