/*
 * Animation listener that reacts only to the end of an animation. On end it posts a BackgroundTask
 * through the shared NavigationManager, using task kind 21 for kind 0, 22 for kind 1 and 23 for
 * any other kind. It passes itself as the task's owner, so the task can reach the owner and view
 * stored here. PageFlipTask uses kind 1 and OverlayHost uses kind 2.
 */
package app.chrome;

import android.view.animation.Animation;
import android.widget.ImageView;

import app.autofill.BackgroundTask;

public final class FlipAnimationListener implements Animation.AnimationListener {
    public final Object owner;
    public final ImageView view;
    public final int kind;

    public FlipAnimationListener(Object owner, ImageView v, int i) {
        super();
        kind = i;
        this.owner = owner;
        view = v;
    }

    @Override
    public final void onAnimationStart(Animation anim) {
    }

    @Override
    public final void onAnimationEnd(Animation anim) {
        switch (kind) {
            case 0: {
                ChromeLayout.app.post(new BackgroundTask(21, this));
                break;
            }
            case 1: {
                ChromeLayout.app.post(new BackgroundTask(22, this));
                break;
            }
            default: {
                ChromeLayout.app.post(new BackgroundTask(23, this));
                break;
            }
        }
    }

    @Override
    public final void onAnimationRepeat(Animation anim) {
    }
}
