package app.browser2;

/**
 * Holds the one AppSettings2 of the process, built when this class is first used. AppInfo.appContext
 * must be set by then; BaseActivity.onCreate calls AppInfo.init first.
 */
public abstract class AppSettings {
    public static final AppSettings2 instance = new AppSettings2();
}
