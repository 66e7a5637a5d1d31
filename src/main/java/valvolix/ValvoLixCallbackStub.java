package valvolix;

import ipc.AgeSignalsStub;
import app.settings2.DelegatingAdapter;
import tasks.AgeSignalsResultCallback;

public final class ValvoLixCallbackStub extends AgeSignalsStub {
    public final ValvoLixService service;
    public final AgeSignalsResultCallback callback;
    /**
     * Each instance carries its own logger tagged OnCheckValvoLixCallback.
     */
    public final DelegatingAdapter logger = new DelegatingAdapter("OnCheckValvoLixCallback");

    public ValvoLixCallbackStub(ValvoLixService service, AgeSignalsResultCallback callback) {
        this.service = service;
        this.callback = callback;
    }
}
