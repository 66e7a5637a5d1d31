/*
 * Keeps the ScriptInjectors of one tab and, on request, gathers the ids of their icon-less
 * elements and submits them to the store's task queue, chaining a TabResultCallback that holds the
 * caller's runnable.
 */
package app.extensions;

import app.autofill.CallableTask;
import app.browser2.NavigationManager;
import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabResultCallback;

import java.util.ArrayList;

public final class ScriptRegistry {
    public static final NavigationManager NAVIGATION_MANAGER = NavigationManager.INSTANCE;
    public final ArrayList injectors = new ArrayList();
    public final Tab tab;

    public ScriptRegistry(Tab tab) {
        this.tab = tab;
    }

    public final void collectUrlsAndRun(Runnable runnable, int i) {
        final TabResultCallback tabResultCallback = new TabResultCallback(this, 3, runnable);
        ArrayList arrayList = new ArrayList();
        int i2 = 0;
        // Collects the ids of elements without an icon; a negative limit takes every injector.
        for (Object obj : injectors) {
            ScriptInjector scriptInjector = (ScriptInjector) obj;
            ExtensionInfo extensionInfo = scriptInjector.element;
            if (extensionInfo.icon == null) {
                arrayList.add(extensionInfo.id);
            }
            i2++;
            // The limit counts injectors examined, not ids collected: with i = 2 only the first
            // two injectors are checked, and i = 0 still checks one before breaking.
            if (i >= 0 && i2 >= i) {
                break;
            }
        }
        NavigationManager navigationManager = UserScriptStore.NAVIGATION_MANAGER;
        UserScriptStore userScriptStore = ExtensionServices.database;
        // The id list goes into a CallableTask with code 7 on the store's taskExecutor, and
        // tabResultCallback is attached to its result with then.
        userScriptStore.taskExecutor.submit(new CallableTask(userScriptStore, 7, arrayList)).then(tabResultCallback);
    }
}
