/*
 * Handles the reply arriving on the kept end of the message channel that WebMessageSender opens.
 * Data passing ViewUtils.isDataUrl goes to the sender's tab through onResult.
 */
package app.util;

import android.webkit.WebMessage;
import android.webkit.WebMessagePort;

public final class PortMessageCallback extends WebMessagePort.WebMessageCallback {
    public final WebMessageSender sender;

    public PortMessageCallback(WebMessageSender webMessageSender) {
        this.sender = webMessageSender;
    }

    @Override
    public final void onMessage(WebMessagePort webMessagePort, WebMessage webMessage) {
        String data = webMessage.getData();
        if (ViewUtils.isDataUrl(data)) {
            this.sender.tab.onResult(data);
        }
        // The port is closed after every message, whether or not it was forwarded, so at most one
        // reply is handled.
        webMessagePort.close();
    }
}
