/*
 * Pairs an ExtensionInfo with its ScriptRegistry and a label, and runs the element's init script
 * in the registry's tab.
 */
package app.extensions;

public final class ScriptInjector {
    public final ExtensionInfo element;
    public final ScriptRegistry registry;
    public String label;

    public ScriptInjector(ScriptRegistry scriptRegistry, ExtensionInfo extensionInfo, String label) {
        this.registry = scriptRegistry;
        this.element = extensionInfo;
        this.label = label;
    }

    public final void runInitFunction() {
        // Runs the window function named by prefix plus id, then calls its return value only when
        // that value is a function.
        this.registry.tab.loadUrl("javascript:var func = window." + ExtensionInfo.notificationCallbackPrefix + this.element.id + "();if (typeof func == 'function') func();", null);
    }
}
