/*
 * View helpers: a short horizontal slide, setting a background across API levels, dp padding that
 * can leave sides unchanged, and an error dialog run on the activity's UI thread. TINT_MODE is the
 * blend mode that AppInfo.getTintedDrawable uses.
 */
package app.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import app.autofill.DispatchTask;
import app.browser2.BaseActivity;
import jp.co.garlerio.android.ralneno.R;

public abstract class ViewUtils2 {
    public static final PorterDuff.Mode TINT_MODE = PorterDuff.Mode.SRC_IN;

    /**
     * Moves only on x, from and to in pixels relative to the view, over 201 ms with ease in and
     * out; the view's layout position does not change.
     */
    public static void slideX(View view, float from, float to) {
        TranslateAnimation anim = new TranslateAnimation(from, to, 0, 0);
        anim.setDuration(201);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        view.startAnimation(anim);
    }

    public static void setBackgroundCompat(View view, ClipDrawable drawable) {
        // setBackground exists from API 16; older versions fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * A negative dp keeps that side's current padding. At density 2, setPaddingDp(v, 8, -1, 8, -1)
     * sets left and right to 16 px and keeps top and bottom.
     */
    public static void setPaddingDp(View view, int dpLeft, int dpTop, int dpRight, int dpBottom) {
        view.setPadding(
                dpLeft < 0 ? view.getPaddingLeft() : AppInfo.dpToPx(dpLeft),
                dpTop < 0 ? view.getPaddingTop() : AppInfo.dpToPx(dpTop),
                dpRight < 0 ? view.getPaddingRight() : AppInfo.dpToPx(dpRight),
                dpBottom < 0 ? view.getPaddingBottom() : AppInfo.dpToPx(dpBottom));
    }

    public static void showErrorDialog(final BaseActivity activity, final String message) {
        // The title is read on the calling thread, and the dialog work goes through runOnUiThread,
        // so worker threads can call this too.
        final String title = activity.getString(R.string.error);
        activity.runOnUiThread(new DispatchTask(activity, title, message));
    }
}
