/*
 * Lazily loads a script asset as text and keeps it behind a SoftReference, so it is reloaded after
 * the garbage collector clears it. A page type of 7 selects the jQuery asset, and every other type
 * selects xpath.js.
 */
package app.browser2;

import encoding.HeaderEncoding;
import app.util.AppInfo;

import java.lang.ref.SoftReference;

public final class ScriptCache
{
    public static final NavigationManager manager = NavigationManager.INSTANCE;

    public final HeaderEncoding page;
    public SoftReference cachedString = null;

    public ScriptCache(HeaderEncoding documentTypeRenderer)
    {
        this.page = documentTypeRenderer;
    }

    public final Object getScript()
    {
        Object script = this.cachedString == null ? null : this.cachedString.get();
        if (script == null)
        {
            try
            {
                // A read failure is swallowed and leaves script null. A null result is then
                // reported through fail, and the null reference is still cached, so the next call
                // tries the read again.
                switch(this.page.type)
                {
                    case 7:
                        script = AppInfo.readAssetText("jquery-1.7.1.min.js");
                        break;
                    default:
                        script = AppInfo.readAssetText("xpath.js");
                }
            } catch (Exception e){}

            if (script == null)
            {
                manager.fail( "SoftCacheString: Null cannot be cached.");
            }

            this.cachedString = new SoftReference(script);
        }

        return script;
    }
}
