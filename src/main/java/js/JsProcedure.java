/*
 * Base for native calls that page script can make. Each instance adds itself to the shared
 * registry when constructed and takes its list position as its index, so the first one built gets
 * 0. buildScript writes the script that sends that index and the arguments back to the app.
 */
package js;

import common.FileNameUtils;

import app.browser2.NavigationManager;
import app.util.AppUtils;

import com.seldetra.ralneno.tab.Tab;

import app.json.JsonObject;

import java.util.ArrayList;

public abstract class JsProcedure{
    public static final NavigationManager dispatcher = NavigationManager.INSTANCE;
    public final int index;

    public JsProcedure(){
        String bridgeName = JsBridgeConfig.bridgeName;
        ArrayList<JsProcedure> registry = JsBridge.registry.procedures;
        registry.add(this);
        this.index = registry.size() - 1;
    }

    public final String buildScript(String str){
        String prefix;
        // use the injected bridge object when available, otherwise fall back to window.prompt
        if (AppUtils.isJellyBeanMr1OrLater()) {
            String api = FileNameUtils.concat(new StringBuilder("window."), JsBridgeConfig.bridgeName, ".callApi");
            prefix = api + ".toString().replace(/\\s/g,'') != 'function(){[nativecode]}' ? null : " + api + "('";
        } else {
            prefix = "window.prompt.toString().replace(/\\s/g,'') != 'functionprompt(){[nativecode]}' ? null : window.prompt('";
        }
        // str must be object-literal members. With index 3 and str 'url':location.href, the page
        // sends the token followed by {'__procedure_index__':3, 'url':location.href}. If the
        // called function's whitespace-stripped source does not look native, the expression gives
        // null.
        return prefix + JsBridgeConfig.bridgeToken + "' + (JSON.stringify?JSON.stringify:JSON.encode)({'__procedure_index__':" + String.valueOf(this.index) + ", " + str + "}))";
    }

    public abstract String invoke(Tab tab, JsonObject jSONObject);
}
