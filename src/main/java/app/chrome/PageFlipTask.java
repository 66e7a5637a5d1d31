/*
 * Runnable with two behaviours. Mode 0 is queued by the ChromeLayout constructor and re-applies
 * all chrome settings with relayout. Any other mode adds a new arrow ImageView at the top left of
 * the contents frame and plays page_flip_fg on it. A FlipAnimationListener of kind 1 is attached,
 * so BackgroundTask 22 is posted when the animation ends. Each run of a non-zero mode adds another
 * image view.
 */
package app.chrome;

import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import app.util.AppInfo;
import app.util.ViewUtils;

import jp.co.garlerio.android.ralneno.R;

public final class PageFlipTask implements Runnable {

    public final int mode;
    public final ChromeLayout owner;

    public PageFlipTask(ChromeLayout owner, int mode) {
        super();
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // False selects the full path: requestLayout on the bottom bar and recoloring of
                // every tab view.
                owner.applySettings(false);
                break;
            }
            default: {
                final ImageView imageView = new ImageView(AppInfo.appContext);
                imageView.setImageResource(R.drawable.pict_bg_mobile_response_arrow);
                owner.contentsFrame.addView(imageView, ViewUtils.createLayoutParams(Gravity.TOP | Gravity.LEFT));

                final Animation pageFlip = AnimationUtils.loadAnimation(AppInfo.appContext, R.anim.page_flip_fg);
                pageFlip.setAnimationListener(new FlipAnimationListener(this, imageView, 1));

                imageView.startAnimation(pageFlip);
            }
        }
    }
}
