/*
 * Enumerates five modes: manual, automatic, and three login variants.
 */
package app.bookmark;

public enum SyncMode {
    MANUAL_SYNC,
    AUTO_SYNC,
    LOGIN_AND_MERGE,
    LOGIN_AND_APPLY_SERVER,
    LOGIN_AND_APPLY_LOCAL
}
