/*
 * Removes a view from the owning GeolocationPrompt's tab controller only when its animation ends,
 * so the view stays attached for the whole animation; start and repeat events are ignored.
 */
package com.seldetra.ralneno.tab;

import android.view.View;
import android.view.animation.Animation;

public final class FadeAnimationListener implements Animation.AnimationListener {

    public final GeolocationPrompt owner;
    public final View view;

    public FadeAnimationListener(GeolocationPrompt owner, View view) {
        super();
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.owner.tabController.removeCustomView(this.view);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

}
