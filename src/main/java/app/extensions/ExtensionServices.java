/*
 * Creates, at class load, the single UserScriptStore reached through ExtensionServices.database.
 */
package app.extensions;

public abstract class ExtensionServices {
    public static final UserScriptStore database = new UserScriptStore();
}
