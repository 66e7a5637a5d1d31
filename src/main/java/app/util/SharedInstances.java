package app.util;

import app.widget.AppUiHelper;

/**
 * This class is a class that holds instances shared by multiple objects.
 */
public abstract class SharedInstances {
    /**
     * Created once when the class loads and shared by every caller.
     */
    public static final AppUiHelper instance = new AppUiHelper();
}
