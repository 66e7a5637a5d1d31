/*
 * Holds the single process-wide BackupManager, created when this class is first loaded.
 */
package app.backup;

public abstract class BackupManagerHolder {
    public static final BackupManager manager = new BackupManager();
}
