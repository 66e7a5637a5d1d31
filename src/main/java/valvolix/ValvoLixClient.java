package valvolix;

import android.content.Context;
import android.content.pm.PackageManager;

import playservices.PlayServicesClient;
import playtasks.ValvoLixResultCallback;
import playtasks.ValvoLixTask;

/**
 * The app's age-signals client. MainActivity.checkPlayStoreVersion checks the Play Store's
 * signature and version, then sends the request through {@link #client}.
 */
public final class ValvoLixClient {
    public final Context context;
    /**
     * Null when the Play Store is not installed (as under Robolectric); the check then answers
     * with error -2.
     */
    public final PlayServicesClient client;

    public ValvoLixClient(Context context) {
        this.context = context;
        PlayServicesClient playStore = null;
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            playStore = new PlayServicesClient(context, ValvoLixConstants.BIND_INTENT);
        } catch (PackageManager.NameNotFoundException e) {
        }
        this.client = playStore;
    }

    /**
     * A task that has already failed with a ValvoLixException carrying errorCode.
     */
    public static ValvoLixTask errorResult(int errorCode) {
        ValvoLixResultCallback callback = new ValvoLixResultCallback();
        callback.setException(new ValvoLixException(errorCode));
        return callback.result;
    }
}
