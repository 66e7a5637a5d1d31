package com.seldetra.ralneno.tab;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.GeolocationPermissions;

import app.browser2.NavigationManager;
import chrome.StagingTab;
import app.util.AppInfo;

import com.seldetra.ralneno.main.MainActivity;

/**
 * Slide-up panel for an origin's geolocation request. origin and callback must be set before
 * either button is pressed.
 */
public final class GeolocationPrompt {

    /**
     * Slide distance in pixels, converted once when the class loads.
     */
    public static final int slideDistance = AppInfo.dpToPx(108);
    public static final NavigationManager appState = NavigationManager.INSTANCE;
    public final TabController tabController;

    public String origin;
    public GeolocationPermissions.Callback callback;
    public View view;

    public GeolocationPrompt(TabController tabController) {
        this.tabController = tabController;
    }

    /**
     * Clearing view first makes a second dismiss a no-op, even while the slide-out runs. With
     * animate, the listener gets the detached view to remove later.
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

    public void show() {
        View contentView = this.view;
        WebTab tab = (WebTab) tabController.owner;
        // Only the current tab attaches the view, replacing any search layer. A background tab
        // still animates the view below without attaching it.
        if (((Tab) tab.owner.owner).isCurrent()) {
            StagingTab stage = ((MainActivity) ((TabManager) ((TabGroup) ((Tab) tab.owner
                    .owner).tabModel.owner).owner.owner).tabState.activity).browserLayout;
            ViewGroup layout = stage.contentsFrame;
            if (stage.searchLayer != null)
                layout.removeView(stage.searchLayer);
            stage.searchLayer = contentView;
            if (contentView != null)
                layout.addView(contentView);
        }
        // With a null view, the current tab's search layer has still been removed above.
        if (this.view == null)
            return;
        Animation anim = new TranslateAnimation(0f, 0f, slideDistance, 0f);
        anim.setDuration(200);
        anim.setInterpolator(new DecelerateInterpolator());
        this.view.startAnimation(anim);
    }
}
