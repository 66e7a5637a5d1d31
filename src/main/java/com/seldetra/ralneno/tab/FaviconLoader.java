/*
 * Callable that reads the tab's saved favicon file from its state directory and decodes it into a
 * bitmap, returning null when the stored object is not a byte array.
 */
package com.seldetra.ralneno.tab;

import app.util.AppUtils;

import java.io.File;
import java.util.concurrent.Callable;

public final class FaviconLoader implements Callable {
    public final Tab tab;
    public final int mode;

    public FaviconLoader(Tab tab, int mode) {
        this.mode = mode;
        this.tab = tab;
    }

    @Override
    public Object call() {
        switch (mode) {
            case 0:
                TabView3 tabInfo = tab.tabView;
                // Mode 0 also returns null when the tab has no tabView, and skips the file read.
                if (tabInfo == null) return null;
                Object obj = AppUtils.readObjectFromFile(new File(tab.stateDir, "favicon"));
                if (obj instanceof byte[]) return AppUtils.decodeBitmap((byte[]) obj);
                return null;
            default:
                Object obj2 = AppUtils.readObjectFromFile(new File(tab.stateDir, "favicon"));
                if (obj2 instanceof byte[]) return AppUtils.decodeBitmap((byte[]) obj2);
                return null;
        }
    }
}
