/*
 * Holds one shared Dispatcher that cleanup, startup and exit code refresh and release.
 */
package app.dialog;

import app.autofill.Dispatcher;

public abstract class BackgroundQueues {

    public static final Dispatcher queues = new Dispatcher(21);
}
