package android.support.v4.media.session;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import com.google.android.material.color.MaterialColors;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Objects;

import kotlin.ResultKt;

/**
 * Shared static helpers, and the reflection cache for CheckedTextView's check mark drawable.
 */
public final class a_2 {
    /**
     * CheckedTextView.mCheckMarkDrawable once looked up (null when missing or unreadable); k_3
     * records that the lookup was made.
     */
    public static Field j;
    public static boolean k_3;

    /**
     * Rethrows the exception carried by a failed coroutine result; any other value passes.
     */
    public static void e0(Object result) {
        ResultKt.throwOnFailure(result);
    }

    /**
     * Lower-case tag name; null stays null.
     */
    public static String f0(String name) {
        return name == null ? null : name.toLowerCase(Locale.ROOT);
    }

    public static boolean o(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /**
     * The colour of the theme attribute, or defaultColor when the theme does not set it.
     */
    public static int q(Context context, int attr, int defaultColor) {
        return MaterialColors.getColor(context, attr, defaultColor);
    }

    /**
     * Loads a drawable resource, vector drawables included, on every API level.
     */
    public static Drawable u(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }
}
