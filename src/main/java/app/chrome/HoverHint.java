/*
 * Shows the hover view and schedules its hiding. The hover_in animation plays only when the view
 * is not already visible, so repeated calls do not restart it. Each call cancels any pending
 * hideTask and re-posts it 1600 ms later, so the view stays up until 1600 ms after the last call.
 * Nothing happens while hoverView is null.
 */
package app.chrome;

import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import app.autofill.BackgroundTask;
import app.browser2.NavigationManager;
import app.util.AppInfo;
import app.util.ViewUtils;

import jp.co.garlerio.android.ralneno.R;

public final class HoverHint {

    static {
        NavigationManager navigation = NavigationManager.INSTANCE;
    }

    public final OverlayHost host;

    public LinearLayout hoverView;

    public final BackgroundTask hideTask = new BackgroundTask(20, this);

    public HoverHint(OverlayHost host) {
        super();
        this.host = host;
    }

    public final void showHover() {
        View hover = hoverView;
        if (hover == null) return;
        if (hover.getVisibility() != View.VISIBLE) {
            hoverView.startAnimation(AnimationUtils.loadAnimation(AppInfo.appContext, R.anim.hover_in));
        }
        hoverView.setVisibility(View.VISIBLE);
        final BackgroundTask hideTask = this.hideTask;
        ViewUtils.removeCallbacks(hideTask);
        ViewUtils.postDelayed(hideTask, 1600);
    }
}
