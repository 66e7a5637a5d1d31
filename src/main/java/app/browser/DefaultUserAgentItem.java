/*
 * Supplies a default user agent. Any nonzero mode returns AppInfo's regular agent.
 */
package app.browser;

import app.util.AppInfo;

public final class DefaultUserAgentItem extends ViewUtils {
    public final int mode;
    private static final String desktopUserAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/132.0.0.0 Safari/537.36";

    public DefaultUserAgentItem(int i) {
        this.mode = i;
    }

    @Override // app.browser.ViewUtils
    public final String getUserAgent() {
        if (this.mode != 0) {
            return AppInfo.getUserAgent();
        }
        // Mode 0 reads AppInfo's desktop agent under the AppInfo class lock and uses it when it is
        // non-null. Otherwise it keeps the built-in Windows Chrome string.
        String str = desktopUserAgent;
        synchronized (AppInfo.class) {
            String desktopUserAgent2 = AppInfo.getDesktopUserAgent();
            if (desktopUserAgent2 != null) {
                str = desktopUserAgent2;
            }
        }
        return str;
    }
}
