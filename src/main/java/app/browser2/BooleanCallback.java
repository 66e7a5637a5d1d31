package app.browser2;

/**
 * Receives a yes/no answer. In NavigationManager.listeners it is told true when the app comes to
 * the foreground and false when it leaves.
 */
public interface BooleanCallback
{
    void onResult(boolean value);
}
