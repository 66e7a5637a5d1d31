/*
 * Shows an overlay panel whose balloon view is filled by scripts collected from the active tab and
 * kept positioned against the main browser layout. It refuses to run without the main activity and
 * opens and closes without animation. It repositions the balloon on create, on resume and on each
 * focus change.
 */
package com.seldetra.ralneno.slex;

import android.os.Bundle;
import android.widget.LinearLayout;

import app.bookmark.ActionClickListener;

import app.browser2.BaseActivity;
import app.browser2.NavigationManager;

import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabManager;

import app.extensions.ScriptRegistry;
import app.extensions.SlexPanelHolder;

import jp.co.garlerio.android.ralneno.R;

import app.settings2.PreferencesHolder;

public class SlexPanelActivity extends BaseActivity {
    public LinearLayout balloonView;

    @Override
    public final void finish() {
        super.finish();
        // Passing 0 for both animations closes the panel without a transition, and onCreate does
        // the same when the panel opens.
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the main activity has to be started first, the panel closes at once and balloonView
        // stays null.
        if (appState.startMainIfMissing()) {
            finish();
            return;
        }

        setContentView(R.layout.slex_panel_activity);

        LinearLayout balloonView = this.balloonView = findViewById(R.id.balloon);
        // A clickable balloon consumes its own taps, so only taps outside it reach the frame's
        // click listener.
        balloonView.setClickable(true);
        findViewById(R.id.slex_panel_frame).setOnClickListener(new ActionClickListener(12, this));

        Tab activeTab = TabManager.instance.getActiveTab();
        // With no active tab, the script step is skipped.
        if (activeTab != null) {
            ScriptRegistry holder = activeTab.observer;
            holder.collectUrlsAndRun(new SlexPanelHolder(holder, 4, this), -1);
        }

        appState.mainActivity.positionLayout(balloonView);
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Settings changed while the panel was open reach the browser's settings-changed callbacks,
        // now or when MainActivity is next in the foreground.
        PreferencesHolder.preferences.runPendingCallbacks();
    }

    @Override
    public final void onResume() {
        super.onResume();
        appState.mainActivity.positionLayout(balloonView);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // balloonView is null when onCreate finished early, so the layout work is skipped in that
        // case.
        if (balloonView != null) {
            balloonView.requestLayout();
            NavigationManager nm = appState;
            nm.mainActivity.browserLayout.container.invalidate();
            nm.mainActivity.positionLayout(balloonView);
        }
    }
}
