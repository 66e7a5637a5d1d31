/*
 * Small handle given to each chrome helper; it holds only the ChromeLayout and works on that
 * layout's container and shared gestureIcon field. addOverlay places a full-width strip at the
 * top. setGestureIcon creates the icon lazily and swaps its image. setGestureIconShown removes the
 * icon, either through a slide-out animation or at once, and always clears the shared reference.
 */
package app.chrome;

import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.util.AppInfo;
import app.util.ViewUtils;

import jp.co.garlerio.android.ralneno.R;

public final class OverlayHost {
    public final ChromeLayout chrome;

    public OverlayHost(ChromeLayout chrome) {
        this.chrome = chrome;
    }

    public void addOverlay(View internalView, int height) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.TOP);
        ChromeLayout layout = chrome;
        // Centers the strip on the top edge of the browsing content. For example, a top padding of
        // 120 px and a height of 8 give a margin of 116; with no padding the result is clamped to
        // 0.
        layoutParams.topMargin = Math.max(0,
                layout.browsingLayout.getPaddingTop() - (height / 2));
        // MATCH_PARENT is -1, which as a child index appends the view last, so it draws above the
        // earlier children.
        layout.container.addView(internalView, FrameLayout.LayoutParams.MATCH_PARENT, layoutParams);
    }

    public void setGestureIconShown(boolean animated) {
        ChromeLayout layout = this.chrome;
        final ImageView gestureIcon = layout.gestureIcon;
        if (gestureIcon == null) return;
        if (animated) {
            final Animation slideUp =
                    AnimationUtils.loadAnimation(AppInfo.appContext, R.anim.gesture_icon_out);
            // Listener kind 2 posts BackgroundTask 23 when the slide-out ends.
            slideUp.setAnimationListener(new FlipAnimationListener(this, gestureIcon, 2));
            gestureIcon.startAnimation(slideUp);
        } else {
            layout.container.removeView(gestureIcon);
        }
        // Cleared at once, even while the animation runs, so the next setGestureIcon builds a
        // fresh ImageView.
        this.chrome.gestureIcon = null;
    }

    public void setGestureIcon(int iconRes) {
        ChromeLayout layout = this.chrome;
        final ImageView gestureIcon;
        // An existing icon is reused and only its image changes; a new one is added centered over
        // the whole container.
        if (layout.gestureIcon == null) {
            gestureIcon = layout.gestureIcon = new ImageView(AppInfo.appContext);
            gestureIcon.setBackgroundResource(R.drawable.panel_gesture);
            layout.container.addView(layout.gestureIcon, FrameLayout.LayoutParams.MATCH_PARENT,
                    ViewUtils.createLayoutParams(Gravity.CENTER));
        } else {
            gestureIcon = layout.gestureIcon;
        }
        gestureIcon.setImageResource(iconRes);
    }
}
