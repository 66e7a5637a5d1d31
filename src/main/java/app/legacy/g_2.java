package app.legacy;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Runtime permission request; the answer comes back to the activity's onRequestPermissionsResult
 * under requestCode.
 */
public final class g_2 {
    public static void f(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
