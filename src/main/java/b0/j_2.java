package b0;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Permission check on the context.
 */
public final class j_2
{
    /**
     * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public static int b(Context context, String permission)
    {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
