package app.extensions;

import app.autofill.DispatchTask;
import app.json.JsonObject;
import app.util.ViewUtils;

import com.seldetra.ralneno.tab.Tab;

import java.util.ArrayList;

import js.JsProcedure;

/**
 * The bridge calls behind one extension's SLEX_showNotification. Mode 0 receives the text and
 * shows it as the extension's notification on the tab; mode 1 receives what the notification's
 * callback returned when the user ran it from the panel, and anything but true takes the
 * notification off the tab.
 */
public final class NotificationCallBuilder extends JsProcedure {
    public final ExtensionInfo info;
    public final int mode;

    public NotificationCallBuilder(ExtensionInfo info, int mode) {
        super();
        this.info = info;
        this.mode = mode;
    }

    @Override
    public final String invoke(final Tab tab, JsonObject args) {
        switch (mode) {
            case 0:
                ViewUtils.post(new DispatchTask(this, ViewUtils.getString(args, "text", null), tab, 9));
                return null;
            default:
                if (!ViewUtils.getBoolean(args, "callback_result", false)) {
                    ViewUtils.post(() -> {
                        ArrayList injectors = tab.observer.injectors;
                        for (int i = 0; i < injectors.size(); i++) {
                            if (((ScriptInjector) injectors.get(i)).element == info) {
                                injectors.remove(i);
                                break;
                            }
                        }
                        Tab.navigationManager.mainActivity.browserLayout.topBar.updateNotification(tab);
                    });
                }
                return null;
        }
    }
}
