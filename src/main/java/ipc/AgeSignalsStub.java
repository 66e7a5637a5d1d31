package ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub of the callback through which the Play Store's age-signals service answers. The
 * answer Bundle is handed to onResult on a Binder thread.
 */
public abstract class AgeSignalsStub extends Binder implements IInterface {
    public static final String DESCRIPTOR = "com.google.android.play.core.agesignals.protocol.IAgeSignalsServiceCallback";
    public static final int TRANSACTION_ON_RESULT = IBinder.FIRST_CALL_TRANSACTION + 1;

    public AgeSignalsStub() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != TRANSACTION_ON_RESULT) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        onResult(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
        return true;
    }

    /**
     * The service's answer: an error code under "error", or the age signals.
     */
    public abstract void onResult(Bundle result);
}
