/*
 * Reads the saved tab-state JSON from the state file when the tab-restore setting is on, and
 * returns null when it is off.
 */
package com.seldetra.ralneno.tab;

import java.util.concurrent.Callable;

import app.browser2.AppSettings;
import app.util.ViewUtils;

public final class TabStateCallable implements Callable {
    @Override
    public final Object call() {
        if (!AppSettings.instance.tabRestore.get()) {
            return null;
        }
        return ViewUtils.readJson(TabManager.getStateFile());
    }
}
