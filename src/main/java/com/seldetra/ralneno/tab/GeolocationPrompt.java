/*
 * Shows a bottom panel asking whether a web origin may use the device location, and removes it
 * again. show(origin, callback) builds the panel and keeps origin and callback for
 * LocationPromptClickListener, which answers WebView. The panel goes into the browser layout's
 * searchLayer slot, replacing whatever was there, but only when the owning tab is current. A
 * background tab keeps the panel in view until showIfPending attaches it. Entry and exit are 200
 * ms slides over slideDistance.
 */
package com.seldetra.ralneno.tab;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.GeolocationPermissions;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.browser2.NavigationManager;
import app.chrome.ChromeLayout;
import app.util.AppInfo;

import com.seldetra.ralneno.main.MainActivity;

import jp.co.garlerio.android.ralneno.R;

public final class GeolocationPrompt {

    /**
     * Slide distance in pixels for both animations: 108 dp, converted once when the class loads.
     */
    public static final int slideDistance = AppInfo.dpToPx(108);
    public static final NavigationManager appState = NavigationManager.INSTANCE;
    public final TabController tabController;

    /**
     * origin and callback stay set after dismissal. The Allow path answers WebView only after the
     * OS permission result arrives, and it reads them then.
     */
    public String origin;
    public GeolocationPermissions.Callback callback;
    /**
     * The panel, or null when none is pending. dismiss, showIfPending and show all check it.
     */
    public View view;

    public GeolocationPrompt(TabController tabController) {
        this.tabController = tabController;
    }

    /**
     * Clears view before removing it, so a second call does nothing. With animation, the panel
     * slides down by slideDistance and is handed to FadeAnimationListener. Without animation,
     * removeCustomView takes it out at once, but only if it is still the searchLayer.
     */
    public void dismiss(boolean animate) {
        View contentView = this.view;
        if (contentView == null)
            return;
        view = null;

        if (animate) {
            Animation anim = new TranslateAnimation(0f, 0f, 0f, slideDistance);
            anim.setDuration(200);
            anim.setInterpolator(new AccelerateInterpolator());
            anim.setAnimationListener(new FadeAnimationListener(this, contentView));
            contentView.startAnimation(anim);
        } else {
            tabController.removeCustomView(contentView);
        }
    }

    /**
     * Builds the panel asking whether origin may use the location, replacing any earlier one, and
     * shows it. Allow asks for the OS permission first; Deny refuses and WebView keeps the answer.
     */
    public void show(String origin, GeolocationPermissions.Callback callback) {
        // Drops any earlier panel without animation before the fields are overwritten.
        dismiss(false);
        this.origin = origin;
        this.callback = callback;

        LinearLayout panel = new LinearLayout(AppInfo.appContext);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(android.graphics.Color.WHITE);
        int pad = AppInfo.dpToPx(8);
        panel.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(AppInfo.appContext);
        message.setText(String.format(AppInfo.appContext.getString(R.string.requesting_permission_to_use_your_),
                origin, AppInfo.appContext.getString(R.string.location)));
        panel.addView(message);
        LinearLayout buttons = new LinearLayout(AppInfo.appContext);
        Button allow = new Button(AppInfo.appContext);
        allow.setText(R.string.allow);
        allow.setOnClickListener(new LocationPromptClickListener(this, 0));
        buttons.addView(allow);
        Button deny = new Button(AppInfo.appContext);
        deny.setText(R.string.deny);
        deny.setOnClickListener(new LocationPromptClickListener(this, 1));
        buttons.addView(deny);
        panel.addView(buttons);

        // Held at the bottom of the page area, where the slide animation expects it.
        panel.setLayoutParams(new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
        view = panel;
        show();
    }

    /** WebView withdrew the request: the panel goes away without an answer. */
    public void hide() {
        dismiss(true);
    }

    /** Puts a panel still waiting for an answer back on screen when its tab comes to the front. */
    public void showIfPending() {
        if (view != null && view.getParent() == null) {
            show();
        }
    }

    /**
     * When the owning tab is current, attaches view as the stage's searchLayer, even if view is
     * null, after removing the previous layer. The slide-up from slideDistance to 0 runs whenever
     * view is set, even for a background tab.
     */
    public void show() {
        View contentView = this.view;
        WebTab tab = (WebTab) tabController.owner;
        if (((Tab) tab.owner.owner).isCurrent()) {
            ChromeLayout stage = ((MainActivity) ((TabManager) ((TabGroup) ((Tab) tab.owner
                    .owner).tabModel.owner).owner.owner).tabState.activity).browserLayout;
            ViewGroup layout = stage.contentsFrame;
            if (stage.searchLayer != null)
                layout.removeView(stage.searchLayer);
            stage.searchLayer = contentView;
            if (contentView != null)
                layout.addView(contentView);
        }
        if (this.view == null)
            return;
        Animation anim = new TranslateAnimation(0f, 0f, slideDistance, 0f);
        anim.setDuration(200);
        anim.setInterpolator(new DecelerateInterpolator());
        this.view.startAnimation(anim);
    }
}
