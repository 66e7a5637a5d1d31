/*
 * Immutable holder for a string key and its value; the constructor accepts any strings, including
 * null.
 */
package app.browser2;

public final class NamePair
{
    public final String key;
    public final String value;

    public static final int NONE = 0;

    private static final NavigationManager appState = NavigationManager.INSTANCE;

    public NamePair(String key, String value)
    {
        this.key = key;
        this.value = value;
    }
}
