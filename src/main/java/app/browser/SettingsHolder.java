package app.browser;

/**
 * Holds the single ViewModeDatabase (the view-mode rules), created when this class is first
 * loaded.
 */
public abstract class SettingsHolder {
    public static final ViewModeDatabase instance = new ViewModeDatabase();
}
