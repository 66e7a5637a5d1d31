/*
 * Copies each animation frame's value to the tab view's background color; the animator must
 * produce Integer values, as ofArgb does, or the cast fails.
 */
package com.seldetra.ralneno.tab;

import android.animation.ValueAnimator;

public final class ThumbnailAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final TabView thumbnailTab;

    public ThumbnailAnimationListener(TabView thumbnailTab) {
        this.thumbnailTab = thumbnailTab;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int color = ((Integer) animation.getAnimatedValue()).intValue();
        thumbnailTab.setBackgroundColor(color);
    }
}
