package m0;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * View helpers under the short names the app calls.
 */
public final class w0_2
{
    /**
     * Next id for generated views.
     */
    public static final AtomicInteger a = new AtomicInteger(1);

    public static void L(View view, Drawable background)
    {
        ViewCompat.setBackground(view, background);
    }

    /**
     * View.LAYOUT_DIRECTION_LTR (0) or LAYOUT_DIRECTION_RTL (1).
     */
    public static int l(View view)
    {
        return ViewCompat.getLayoutDirection(view);
    }

    public static void w(View view, int offset)
    {
        ViewCompat.offsetLeftAndRight(view, offset);
    }

    public static void x(View view, int offset)
    {
        ViewCompat.offsetTopAndBottom(view, offset);
    }

    public static boolean t(View view)
    {
        return ViewCompat.isAttachedToWindow(view);
    }

    /**
     * The listener receives the window insets dispatched to the view; null removes it.
     */
    public static void O(View view, OnApplyWindowInsetsListener listener)
    {
        ViewCompat.setOnApplyWindowInsetsListener(view, listener);
    }
}
