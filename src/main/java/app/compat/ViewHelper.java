/*
 * Gathers static one-line calls to newer platform APIs: path-driven animators, outline shape and
 * alpha, animated check transitions, shape tint and nested list scrolling, so callers reach them
 * through one class.
 */
package app.compat;

import android.animation.ObjectAnimator;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.Property;
import android.widget.ListView;

import jp.co.garlerio.android.ralneno.R;

public abstract class ViewHelper {

    public static ObjectAnimator createPathAnimator(Object target, Property property, Path path)
    {
        // With a Path and a null TypeConverter the animator feeds the path's points straight to
        // the property, so the property must take a PointF.
        return ObjectAnimator.ofObject(target, property, null, path);
    }

    public static void clearOutlineAlpha(Outline outline)
    {
        outline.setAlpha(0.0F);
    }

    public static void setOutlineRoundRect(Outline outline, int width, int height, float radius)
    {
        // The outline starts at the origin and spans the given size.
        outline.setRoundRect(0, 0, width, height, radius);
    }

    public static <T extends Drawable & Animatable> void addCheckedTransition(AnimatedStateListDrawable stateDrawable, T drawable)
    {
        // The transition runs from the checked id to the unchecked id; false makes it one-way, so
        // the reverse direction needs its own transition.
        stateDrawable.addTransition(R.id.checked, R.id.unchecked, drawable, false);
    }

    public static <T extends Drawable & Animatable> void addIndeterminateTransition(AnimatedStateListDrawable stateDrawable, T drawable)
    {
        stateDrawable.addTransition(R.id.indeterminate, R.id.unchecked, drawable, false);
    }

    public static void tintShapeWhite(ShapeDrawable drawable)
    {
        // -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
        drawable.setTint(-1);
    }

    public static void enableNestedScrolling(ListView listView)
    {
        listView.setNestedScrollingEnabled(true);
    }

}
