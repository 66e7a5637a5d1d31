/*
 * Static view helpers that each stand alone: tinting and focus state for TextInputLayout icon
 * buttons, geometry tests for directional focus search, release notices for pooled views,
 * int-to-ScaleType and int-to-corner mappings, and the parent-elevation input of a shape
 * drawable's overlay. The focus helpers share the codes 17, 33, 66 and 130 (View.FOCUS_LEFT,
 * FOCUS_UP, FOCUS_RIGHT and FOCUS_DOWN) and throw IllegalArgumentException for any other. The one
 * abstract method, getUserAgent, is what LinkTarget's user-agent entries implement.
 */
package app.browser;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewKt;
import androidx.customview.poolingcontainer.PoolingContainerListener;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.ripple.RippleUtils;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import jp.co.garlerio.android.ralneno.R;

import pooling.PoolingListenerHolder;

public abstract class ViewUtils {

    /**
     * A stateful color is resolved once against the layout's drawable state followed by the icon's
     * own, and set as a single-color list; a null or stateless color is set directly.
     */
    public static void applyIconTint(TextInputLayout layout, CheckableImageButton iconView, ColorStateList iconColor, PorterDuff.Mode iconMode) {
        Drawable icon = iconView.getDrawable();
        Drawable icon2 = icon;
        if(icon != null) {
            // Wrapping and mutating keeps the tint from reaching other users of the drawable; wrap
            // may return a new object, which is why the swap below compares references.
            icon = DrawableCompat.wrap(icon2).mutate();
            icon2 = icon;
            if(iconColor == null || !iconColor.isStateful()) {
                DrawableCompat.setTintList(icon, iconColor);
            }
            else {
                int[] iconState = layout.getDrawableState();
                int[] iconState1 = iconView.getDrawableState();
                int iconStateSize = iconState.length;
                int[] state = Arrays.copyOf(iconState, iconState.length + iconState1.length);
                System.arraycopy(iconState1, 0, ((Object)state), iconStateSize, iconState1.length);
                DrawableCompat.setTintList(icon, ColorStateList.valueOf(iconColor.getColorForState(state, iconColor.getDefaultColor())));
            }

            if(iconMode != null) {
                DrawableCompat.setTintMode(icon, iconMode);
                icon2 = icon;
            }
        }

        if(iconView.getDrawable() != icon2) {
            iconView.setImageDrawable(icon2);
        }
    }

    /**
     * Decides whether candidate beats current as the next focus from source; candidate must lie in
     * source's beam and current outside it, or candidate loses at once.
     */
    public static boolean isBetterFocusCandidate(int direction, Rect source, Rect candidate, Rect current) {
        boolean isInCandidateBeam = ViewUtils.isOverlappingInDirection(direction, source, candidate);
        if(ViewUtils.isOverlappingInDirection(direction, source, current) || (!isInCandidateBeam)) {
            return false;
        }

        // If current is not wholly past source's edge in the move direction, the in-beam candidate
        // wins outright.
        if(direction != 17) {
            if(direction != 33) {
                if(direction != 66) {
                    if(direction == 130) {
                        if(source.bottom > current.top) {
                            return true;
                        }
                    }
                    else {
                        throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                    }
                }
                else if(source.right > current.left) {
                    return true;
                }
            }
            else if(source.top < current.bottom) {
                return true;
            }
        }
        else if(source.left < current.right) {
            return true;
        }

        // Only up and down moves reach the distance test; left and right have already returned
        // true.
        if(direction != 17 && direction != 66) {
            int gap = ViewUtils.getGapInDirection(direction, source, candidate);
            int farEdge;
            int sourceEdge;
            // For up the distance is source.top - current.top, for down current.bottom -
            // source.bottom: how far current's far edge lies beyond source.
            if(direction != 17) {
                if(direction != 33) {
                    if(direction != 66) {
                        if(direction != 130) {
                            throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                        }
                        farEdge = current.bottom;
                        sourceEdge = source.bottom;
                    }
                    else {
                        farEdge = current.right;
                        sourceEdge = source.right;
                    }
                }
                else {
                    farEdge = source.top;
                    sourceEdge = current.top;
                }
            }
            else {
                farEdge = source.left;
                sourceEdge = current.left;
            }

            // Candidate loses when its gap is at least that distance, floored at 1. Example for
            // up: source.top 100, candidate 10 above, current.top 50 gives 10 < 50, so candidate
            // wins.
            if(gap >= Math.max(1, farEdge - sourceEdge)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Left and right moves need overlapping vertical ranges, up and down need overlapping
     * horizontal ranges; edges that merely touch count as overlap.
     */
    public static boolean isOverlappingInDirection(int direction, Rect source, Rect dest) {
        if(direction == 17 || direction == 66) {
            return dest.bottom >= source.top && dest.top <= source.bottom;
        }

        if(direction != 33 && direction != 130) {
            throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }

        return dest.right >= source.left && dest.left <= source.right;
    }

    /**
     * Walks the view and all its descendants and gives each one a listener holder under the
     * pooling tag if it has none, then tells its listeners, the last added first, that the view is
     * released. Afterwards every visited view carries a holder.
     */
    public static final void notifyPoolingContainers(View view) {
        Iterator iterator = ViewKt.getAllViews(view).iterator();
        while(iterator.hasNext()) {
            View child = (View)iterator.next();
            PoolingListenerHolder holder = (PoolingListenerHolder)child.getTag(R.id.pooling_container_listener_holder_tag);
            if(holder == null) {
                holder = new PoolingListenerHolder();
                child.setTag(R.id.pooling_container_listener_holder_tag, holder);
            }

            ArrayList listeners = holder.listeners;
            int last = listeners.size() - 1;
            while(-1 < last) {
                ((PoolingContainerListener)listeners.get(last--)).onRelease();
            }
        }
    }

    /**
     * Any value not listed, 4 included, maps to CENTER.
     */
    public static ImageView.ScaleType toScaleType(int type) {
        switch(type) {
            case 0: {
                return ImageView.ScaleType.FIT_XY;
            }
            case 1: {
                return ImageView.ScaleType.FIT_START;
            }
            case 2: {
                return ImageView.ScaleType.FIT_CENTER;
            }
            case 3: {
                return ImageView.ScaleType.FIT_END;
            }
            case 5: {
                return ImageView.ScaleType.CENTER_CROP;
            }
            case 6: {
                return ImageView.ScaleType.CENTER_INSIDE;
            }
            default: {
                return ImageView.ScaleType.CENTER;
            }
        }
    }

    /**
     * 1 gives a cut corner; every other value gives a rounded one.
     */
    public static CornerTreatment createDelegate(int type) {
        if(type != 0) {
            if(type != 1) {
                return new RoundedCornerTreatment();
            }

            return new CutCornerTreatment();
        }

        return new RoundedCornerTreatment();
    }

    /**
     * dest qualifies when its leading edge is past source's and its trailing edge stops short of
     * source's, or it lies wholly beyond source. Example for left with source 100..200: dest
     * 50..150 passes, dest 50..250 fails.
     */
    public static boolean isFartherInDirection(int direction, Rect source, Rect dest) {
        if(direction == 17) {
            return (source.right > dest.right || source.left >= dest.right) && source.left > dest.left;
        }
        else if(direction == 33) {
            return (source.bottom > dest.bottom || source.top >= dest.bottom) && source.top > dest.top;
        }
        else if(direction == 66) {
            return (source.left < dest.left || source.right <= dest.left) && source.right < dest.right;
        }
        else if(direction == 130) {
            return (source.top < dest.top || source.bottom <= dest.top) && source.bottom < dest.bottom;
        }
        else {
            throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    /**
     * Measures from source's edge facing the move to dest's nearer edge, clamped to 0 when they
     * overlap; for down, source.bottom 100 and dest.top 130 give 30.
     */
    public static int getGapInDirection(int direction, Rect source, Rect dest) {
        int farEdge;
        int nearEdge;
        if(direction == 17) {
            farEdge = source.left;
            nearEdge = dest.right;
        }
        else if(direction == 33) {
            farEdge = source.top;
            nearEdge = dest.bottom;
        }
        else if(direction == 66) {
            farEdge = dest.left;
            nearEdge = source.right;
        }
        else if(direction == 130) {
            farEdge = dest.top;
            nearEdge = source.bottom;
        }
        else {
            throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }

        return Math.max(0, farEdge - nearEdge);
    }

    /**
     * Up and down compare horizontal centers, left and right vertical centers, with integer
     * halving: width 10 at left 0 and at left 40 gives centers 5 and 45, distance 40.
     */
    public static int getCenterDistance(int direction, Rect source, Rect dest) {
        if(direction != 17) {
            if(direction == 33) {
                int center = source.left + source.width() / 2;
                int left = dest.left;
                return Math.abs(center - (left + dest.width() / 2));
            }

            if(direction != 66) {
                if(direction != 130) {
                    throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
                }

                int center = source.left + source.width() / 2;
                int left = dest.left;
                return Math.abs(center - (left + dest.width() / 2));
            }
        }

        int center = source.top + source.height() / 2;
        int top = dest.top;
        return Math.abs(center - (top + dest.height() / 2));
    }

    /**
     * Acts only on a present drawable with a stateful color, and then always replaces it with a
     * tinted, mutated wrap; otherwise the icon is left as is.
     */
    public static void applyIconTintStateful(TextInputLayout layout, CheckableImageButton button, ColorStateList color) {
        Drawable icon = button.getDrawable();
        if(button.getDrawable() != null && color != null && color.isStateful()) {
            int[] iconState = layout.getDrawableState();
            int[] iconState1 = button.getDrawableState();
            int iconStateSize = iconState.length;
            int[] state = Arrays.copyOf(iconState, iconState.length + iconState1.length);
            System.arraycopy(iconState1, 0, ((Object)state), iconStateSize, iconState1.length);
            int color1 = color.getColorForState(state, color.getDefaultColor());
            Drawable tinted = DrawableCompat.wrap(icon).mutate();
            DrawableCompat.setTintList(tinted, ColorStateList.valueOf(color1));
            button.setImageDrawable(tinted);
        }
    }

    /**
     * Only API 21 and 22 get the oval ripple, with a radius of 4dp converted to pixels; other
     * levels keep the current background.
     */
    public static void applyRippleBackground(CheckableImageButton button) {
        if(Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT <= 22) {
            Context context = button.getContext();
            int radius = (int)com.google.android.material.internal.ViewUtils.dpToPx(button.getContext(), 4);
            button.setBackground(RippleUtils.createOvalRippleLollipop(context, radius));
        }
    }

    /**
     * Focusable when it has a click or long-click listener, and pressable follows clickable. The
     * accessibility value is 1 (important) when focusable and 2 (not important) otherwise.
     */
    public static void updateFocusability(CheckableImageButton button, View.OnLongClickListener onLongClickListener) {
        boolean clickable = ViewCompat.hasOnClickListeners(button);
        boolean longClickable = onLongClickListener != null;
        int i = 1;
        boolean focusable = (clickable) || (longClickable) ? true : false;
        button.setFocusable(focusable);
        button.setClickable(clickable);
        button.setPressable(clickable);
        button.setLongClickable(longClickable);
        if(!focusable) {
            i = 2;
        }

        ViewCompat.setImportantForAccessibility(((View)button), i);
    }

    /**
     * Sums the elevation of every View ancestor. The walk stops at the first parent that is not a
     * View, so a detached view sums to 0. Nothing happens unless the elevation overlay is
     * enabled, and the drawable is updated only when the sum changed.
     */
    public static void updateParentScrollOffset(View view, MaterialShapeDrawable drawable) {
        if(drawable.isElevationOverlayEnabled()) {
            float parentElevation = 0.0F;
            ViewParent parent = view.getParent();
            while(parent instanceof View) {
                parentElevation += ViewCompat.getElevation(((View)parent));
                parent = parent.getParent();
            }

            if(drawable.getParentAbsoluteElevation() != parentElevation) {
                drawable.setParentAbsoluteElevation(parentElevation);
            }
        }
    }

    /**
     * Implemented by the user-agent entries in LinkTarget.userAgents, whose results
     * findUserAgentIndex compares with TextUtils.equals.
     */
    public abstract String getUserAgent();
}
