package valvolix;

import android.os.Bundle;

import ipc.AgeSignalsStub;
import app.settings2.DelegatingAdapter;
import playtasks.ValvoLixResultCallback;

import java.util.Date;

public final class ValvoLixCallbackStub extends AgeSignalsStub {
    public final ValvoLixClient service;
    public final ValvoLixResultCallback callback;
    /**
     * Each instance carries its own logger tagged OnCheckValvoLixCallback.
     */
    public final DelegatingAdapter logger = new DelegatingAdapter("OnCheckValvoLixCallback");

    public ValvoLixCallbackStub(ValvoLixClient service, ValvoLixResultCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    /**
     * A non-zero "error" fails the task with that code (a missing Bundle with -100); otherwise the
     * task gets a ValvoLixResult whose absent fields are null.
     */
    @Override
    public void onResult(Bundle result) {
        service.client.finish(callback);
        logger.logInfo("onCheckValvoLix");
        int errorCode = result == null ? -100 : result.getInt("error");
        if (errorCode != 0) {
            callback.setException(new ValvoLixException(errorCode));
            return;
        }
        callback.setResult(new ValvoLixResult((Integer) result.get("userStatus"), (Integer) result.get("ageLower"),
                (Integer) result.get("ageUpper"),
                result.containsKey("mostRecentApprovalDate") ? new Date(result.getLong("mostRecentApprovalDate")) : null,
                result.getString("installId")));
    }
}
