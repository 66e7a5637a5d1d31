/*
 * Backup categories; each one keys a single BackupGroup in BackupManager.
 */
package app.backup;

public enum BackupType {
    SETTINGS,
    BOOKMARKS,
    TABS,
    EXTENSIONS,
    AUTOFILL;

    BackupType() {
    }
}
