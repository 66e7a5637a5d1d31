package app.drawable;

import android.graphics.drawable.Drawable;

/**
 * A drawable that cross-fades from one state to the next. TaskRunner kind 5 is its next fade step.
 */
public abstract class FadingDrawable extends Drawable {

    /**
     * Advances the fade by the time elapsed; schedule posts the following step while it runs.
     */
    public abstract void animate(boolean schedule);
}
