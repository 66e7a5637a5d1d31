/*
 * Holds the one shared JsBridgeConfig that every JsProcedure registers itself into.
 */
package js;

public abstract class JsBridge{
    public static final JsBridgeConfig registry = new JsBridgeConfig();
}
