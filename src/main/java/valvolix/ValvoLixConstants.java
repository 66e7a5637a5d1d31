/*
 * Holds the explicit intent that binds the age verification service in com.android.vending.
 */
package valvolix;

import android.content.Intent;

public abstract class ValvoLixConstants {
    public static final Intent BIND_INTENT = new Intent("com.google.android.finsky.ageverification.BIND")
            .setPackage("com.android.vending");
}
