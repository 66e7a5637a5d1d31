package app.scrollbar;

import android.animation.ValueAnimator;

/**
 * A scrollbar that fades in and out. animationState is 0 hidden, 1 fading in, 2 shown and 3 fading
 * out; TaskRunner kind 6 starts the fade-out.
 */
public final class ScrollbarController {
    public final ValueAnimator fadeAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
    public int animationState;
}
