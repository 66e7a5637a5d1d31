package valvolix;

import android.os.Bundle;
import android.os.RemoteException;

import callbacks.ResultListener;
import ipc.AgeSignalsServiceProxy;
import playservices.PlayServicesClient;
import playtasks.ValvoLixResultCallback;

/**
 * The two steps of one age-signals request, both run on PlayServicesClient's handler thread.
 * Kind 0 sends the request over Binder to the bound Play Store service; kind 1 hands kind 0 to
 * the service connection, which binds first when needed. A failure ends the source task: a
 * RemoteException as error -100, any RuntimeException as itself.
 */
public final class InstallCallback implements Runnable {
    public final int kind;
    /** Kind 0: the ValvoLixClient; kind 1: its PlayServicesClient. */
    public final Object owner;
    public final ValvoLixResultCallback source;
    /** Kind 0: answered by the Binder callback; kind 1: kept by the connection until answered. */
    public final ValvoLixResultCallback callback;
    /** Kind 0: the request (ResultListener kind 9); kind 1: the kind 0 InstallCallback. */
    public final Object request;

    public InstallCallback(ValvoLixClient client, ValvoLixResultCallback source, ValvoLixResultCallback callback, ResultListener request) {
        this.kind = 0;
        this.owner = client;
        this.source = source;
        this.callback = callback;
        this.request = request;
    }

    public InstallCallback(PlayServicesClient service, ValvoLixResultCallback source, ValvoLixResultCallback callback, InstallCallback request) {
        this.kind = 1;
        this.owner = service;
        this.source = source;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            switch (kind) {
                case 0:
                    ValvoLixClient client = (ValvoLixClient) owner;
                    Bundle bundle = ((ResultListener) request).toBundle(client.context.getPackageName());
                    AgeSignalsServiceProxy.checkAgeSignals(client.client.getService(), bundle, new ValvoLixCallbackStub(client, callback));
                    break;
                default:
                    ((PlayServicesClient) owner).execute((InstallCallback) request, callback);
                    break;
            }
        } catch (RemoteException e) {
            fail(new ValvoLixException(-100));
        } catch (RuntimeException e) {
            fail(e);
        }
    }

    private void fail(Exception e) {
        source.setException(e);
        // No answer will come for a kind 0 request that failed, so the connection may unbind.
        if (kind == 0) {
            ((ValvoLixClient) owner).client.finish(callback);
        }
    }
}
