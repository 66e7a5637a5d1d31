/*
 * Reads every stored extension on the store's executor. Mode 0 hands back that list as it is; any
 * other mode turns it into a JSON string keyed by gallery URL.
 */
package app.extensions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

import app.json.JsonObject;

public final class ExtensionExporter implements Callable {
    /**
     * Selects the output: 0 for the raw list, anything else for JSON.
     */
    public final int mode;
    public final UserScriptStore extensionDatabase;

    public ExtensionExporter(UserScriptStore database, int mode) {
        this.mode = mode;
        extensionDatabase = database;
    }

    @Override
    public Object call() {
        switch (mode) {
            case 0: {
                return UserScriptStore.loadAllElements(extensionDatabase);
            }
            default: {
                // Extensions with a null galleryUrl are skipped. For example, one with galleryUrl
                // u, version 1.2 and enabled true becomes key u mapped to
                // {"version":"1.2","enabled":true}.
                ArrayList extensions = UserScriptStore.loadAllElements(extensionDatabase);
                JsonObject json = new JsonObject();
                Iterator itr = extensions.iterator();
                while (itr.hasNext()) {
                    Object obj = itr.next();
                    String url = ((ExtensionInfo) obj).galleryUrl;
                    if (url != null) {
                        ExtensionInfo extension = (ExtensionInfo) obj;
                        JsonObject data = new JsonObject();
                        data.putString("version", extension.version);
                        data.putBoolean("enabled", extension.enabled);
                        json.put(url, data);
                    }
                }
                return json.toString();
            }
        }
    }
}
