/*
 * Places a horizontal strip of toolbar button views along the bottom of the overlay's chrome
 * container and switches it between a normal and a compact layout. The constructor adds the
 * container and starts an asynchronous query of the custom button repository, whose result goes to
 * ResultDispatcher(3, this). animateItems reveals one view list and restarts a 1600 ms timer on
 * hideRunnable. setCompact cancels that timer, hides every list and then shows only the lists the
 * compact layout uses, so the two methods share hideRunnable and the three view lists.
 */
package app.chrome;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.actionable.CustomButtonRepository;
import app.actionable.RepositoryHolder;
import app.actionable.ToolbarButtonItem;
import app.autofill.BackgroundTask;
import app.autofill.QueryTask;
import app.util.AppInfo;
import app.util.ResultCallback;
import app.util.ViewUtils;

import com.seldetra.ralneno.tab.ResultDispatcher;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.garlerio.android.ralneno.R;

public final class FloatingBar {

    /**
     * Views that animateItems(false) reveals; setCompact sets them to GONE in both layouts.
     */
    public final ArrayList primaryViews = new ArrayList();
    public final LinearLayout container = new LinearLayout(AppInfo.appContext);
    public static final Animation SHOW_ANIM = AnimationUtils.loadAnimation(AppInfo.appContext, R.anim.custom_floater_in);
    public static final Animation HIDE_ANIM = AnimationUtils.loadAnimation(AppInfo.appContext, R.anim.custom_floater_out);
    public boolean compact = false;
    public View anchorView;
    /**
     * Shared by animateItems, which schedules it, and setCompact, which cancels it.
     */
    public final BackgroundTask hideRunnable = new BackgroundTask(18, this);
    /**
     * Revealed by animateItems(true); in compact mode setCompact keeps them INVISIBLE so they
     * still take up layout space.
     */
    public final ArrayList expandedViews = new ArrayList();
    /**
     * Shown (VISIBLE) only in compact mode; otherwise setCompact sets them to GONE.
     */
    public final ArrayList collapsedViews = new ArrayList();
    public final ArrayList tbItems = new ArrayList();
    public final ArrayList fsItems = new ArrayList();
    public static final int ITEM_SIZE = AppInfo.dpToPx(48);
    public static final int PADDING = AppInfo.dpToPx(2);
    public final ArrayList fsAltItems = new ArrayList();

    public FloatingBar(OverlayHost overlayHost) {
        FrameLayout overlayRoot = overlayHost.chrome.container;
        View view = container;
        // Width MATCH_PARENT (-1), height WRAP_CONTENT (-2), gravity BOTTOM (80), so the strip
        // spans the overlay's full width at its foot.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2, 80);
        overlayRoot.addView(view, -1, params);
        CustomButtonRepository repository = RepositoryHolder.repository;
        // The query runs on the repository's task runner; the constructor returns before the
        // result arrives.
        repository.taskRunner.submit(new QueryTask(3, repository)).then(new ResultDispatcher(3, this));
    }

    /**
     * Every element must be a ToolbarButtonItem or the cast throws; an empty list makes no calls.
     */
    public static void applyAll(ArrayList list, ResultCallback callback) {
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            callback.onResult((ToolbarButtonItem) iterator.next());
        }
    }

    public final void animateItems(boolean show) {
        // Becomes true for any element of the chosen list, even one that was already visible, so a
        // non-empty list always restarts the timer.
        boolean animated = false;
        Animation animation = SHOW_ANIM;
        if (show) {
            Iterator iterator = expandedViews.iterator();
            while (iterator.hasNext()) {
                View view = (View) iterator.next();
                if (view.getVisibility() != 0) {
                    view.setVisibility(0);
                    view.startAnimation(animation);
                }
                animated = true;
            }
        } else {
            // With show false, primaryViews are revealed instead, with the same SHOW_ANIM.
            Iterator iterator = primaryViews.iterator();
            while (iterator.hasNext()) {
                View view = (View) iterator.next();
                if (view.getVisibility() != 0) {
                    view.setVisibility(0);
                    view.startAnimation(animation);
                }
                animated = true;
            }
        }
        if (animated) {
            BackgroundTask task = hideRunnable;
            // Removing the callback before posting keeps only one pending run, so each call pushes
            // the deadline 1600 ms past the latest call.
            ViewUtils.removeCallbacks(task);
            ViewUtils.postDelayed(task, 1600L);
        }
    }

    public final void setCompact(boolean compact) {
        this.compact = compact;
        if (container == null) return;
        // Cancels the pending hideRunnable from animateItems before the visibilities below are
        // reset.
        ViewUtils.removeCallbacks(hideRunnable);
        Iterator iterator = primaryViews.iterator();
        while (iterator.hasNext()) ((View) iterator.next()).setVisibility(8);
        iterator = expandedViews.iterator();
        while (iterator.hasNext()) ((View) iterator.next()).setVisibility(8);
        iterator = collapsedViews.iterator();
        while (iterator.hasNext()) ((View) iterator.next()).setVisibility(8);
        // Only in compact mode is anything made visible again; otherwise all three lists stay
        // GONE.
        if (this.compact) {
            iterator = expandedViews.iterator();
            while (iterator.hasNext()) ((View) iterator.next()).setVisibility(4);
            iterator = collapsedViews.iterator();
            while (iterator.hasNext()) ((View) iterator.next()).setVisibility(0);
        }
        int pad = PADDING;
        // If PADDING is 4 px and getBottomInset returns 48, the bottom padding is 52 px normally
        // and 4 px when compact.
        int bottomPad = compact ? 0 : ParameterMap.getBottomInset();
        container.setPadding(pad, 0, pad, bottomPad + pad);
    }
}
