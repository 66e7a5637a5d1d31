/*
 * Holds the one shared PreferencesBackup, created when this class is initialized.
 */
package app.settings2;

public abstract class PreferencesHolder {
    public static final PreferencesBackup preferences = new PreferencesBackup();
}
