/*
 * Draws a thin load-progress strip across the top of the chrome container. It uses one of two
 * frame animations, each wrapped in a left-gravity ClipDrawable, so the drawable level sets how
 * much of the strip shows. show() picks the animation from its flag, attaches the bar through
 * OverlayHost when the mode changes, and stores the target level in ClipDrawable's 0..10000 range
 * before posting hideTask. hide() either posts the same task or detaches the bar at once, stops
 * both animations and returns state to 3.
 */
package app.chrome;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ClipDrawable;
import android.view.Gravity;
import android.view.View;

import app.autofill.BackgroundTask;
import app.util.AppInfo;
import app.util.ViewUtils;
import app.util.ViewUtils2;

import jp.co.garlerio.android.ralneno.R;

public final class AddressProgress {
    public final View bar;

    public final AnimationDrawable loadAnim;
    public final AnimationDrawable loadAnim2;

    public final ClipDrawable clip2;
    public final ClipDrawable clip;

    /**
     * 3 means the bar is detached; 1 and 2 mean it is attached with loadAnim or loadAnim2 (clip or
     * clip2) as its background.
     */
    public int state;

    public final int height;
    /**
     * Target level in 0..10000, rewritten on every show(); level holds the value set directly on
     * the background when the mode last changed.
     */
    public int progress;

    public final BackgroundTask hideTask = new BackgroundTask(24, this);
    public final OverlayHost chrome;
    public int level;

    public AddressProgress(OverlayHost chrome) {

        super();

        this.bar = new View(AppInfo.appContext);
        this.state = 3;
        this.chrome = chrome;
        this.loadAnim = (AnimationDrawable) AppInfo.getDrawable(R.anim.progress_load_addressbar_anim);
        this.loadAnim2 = (AnimationDrawable) AppInfo.getDrawable(R.anim.progress_load2_addressbar_anim);
        this.clip = new ClipDrawable(this.loadAnim, Gravity.LEFT, 1);
        this.clip2 = new ClipDrawable(this.loadAnim2, Gravity.LEFT, 1);
        this.height = this.loadAnim.getIntrinsicHeight();
    }

    /**
     * Finish the progress bar: either post the hide task or remove the bar at once.
     * @param deferred post the hide task instead of removing the bar now
     */
    public final void hide(boolean deferred) {
        if (state == 3) {
            return;
        }
        // 10000 is a fully unclipped drawable, so the target becomes a full bar before the task
        // runs or the bar is removed.
        progress = 10000;
        BackgroundTask task = hideTask;
        if (deferred) {
            ViewUtils.post(task);
            return;
        }
        // Drops any pending hideTask so it cannot run against a bar that has just been removed.
        ViewUtils.removeCallbacks(task);
        loadAnim.stop();
        loadAnim2.stop();
        chrome.chrome.container.removeView(this.bar);
        state = 3;
    }

    public final void show(int progress, boolean siteLoadProgressOnly) {

        final int newState = siteLoadProgressOnly ? 2 : 1;

        // The bar is re-attached only on a mode change. hide(false) detaches it first, because
        // adding a View that already has a parent throws. When the state is already 3, hide
        // returns early and the bar has no parent.
        if (this.state != newState) {
            hide(false);
            OverlayHost host = this.chrome;
            int barHeight = height;
            final View bar = this.bar;
            host.addOverlay(bar, barHeight);
            ViewUtils2.setBackgroundCompat(bar, (siteLoadProgressOnly ? this.clip2 :
                    this.clip));
            (siteLoadProgressOnly ? this.loadAnim2 : this.loadAnim).start();
            this.state = newState;
            // Expects a percent. For example, 40 gives 40*10000/100 = 4000, so 40% of the clip
            // width shows; 100 gives 10000.
            this.level = progress * 10000 / 100;
            bar.getBackground().setLevel(this.level);
        }
        // Updated on every call, even without a mode change; only the mode-change branch above
        // sets the drawable level directly.
        this.progress = progress * 10000 / 100;
        BackgroundTask task = hideTask;
        ViewUtils.post(task);
    }
}
