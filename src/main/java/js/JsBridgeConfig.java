/*
 * Keeps the bridge name, the call token and the list of registered procedures; the name and token
 * are random strings made once, when the class loads.
 */
package js;

import app.browser2.NavigationManager;
import app.util.AppUtils;

import java.util.ArrayList;

public final class JsBridgeConfig {
	public static final String bridgeName;
	public static final String bridgeToken;
	public final ArrayList<JsProcedure> procedures = new ArrayList<>();

	static {
        NavigationManager navigationManager = NavigationManager.INSTANCE;
		bridgeName = "SlexAPI_" + AppUtils.randomAlphanumericString(32);
		bridgeToken = AppUtils.randomAlphanumericString(60);
	}
}
