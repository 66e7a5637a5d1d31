/*
 * Sends the one-way check call of the age-signals Binder interface. The parcel carries, in order,
 * the interface token, a presence flag of 1, the request Bundle and the callback binder, and no
 * reply parcel is passed.
 */
package ipc;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of the Play Store's age-signals Binder interface.
 */
public final class AgeSignalsServiceProxy {
    public static final String DESCRIPTOR = "com.google.android.play.core.agesignals.protocol.IAgeSignalsService";
    public static final int TRANSACTION_CHECK = IBinder.FIRST_CALL_TRANSACTION + 1;

    /**
     * Sends request one-way; the service answers through callback.
     */
    public static void checkAgeSignals(IBinder service, Bundle request, AgeSignalsStub callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // 1 marks the Bundle as present, the same flag AgeSignalsStub reads before its answer
            // Bundle.
            data.writeInt(1);
            request.writeToParcel(data, 0);
            data.writeStrongBinder(callback);
            service.transact(TRANSACTION_CHECK, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            // Recycled in finally, so the pooled parcel goes back even when transact throws.
            data.recycle();
        }
    }
}
