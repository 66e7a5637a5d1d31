package app.util;

/**
 * An SQL statement waiting to be run on the user-script database (app.chrome.TaskRunner kind 27).
 */
public final class PendingQuery {
    public final String query;

    public PendingQuery(String query) {
        this.query = query;
    }
}
