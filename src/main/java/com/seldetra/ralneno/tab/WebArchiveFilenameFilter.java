/*
 * Accepts saved page files by extension, ignoring case: .mhtml from KitKat on and .webarchivexml
 * before it, so "Page.MHTML" passes on KitKat or later. Both modes behave alike.
 */
package com.seldetra.ralneno.tab;

import app.util.AppUtils;

import java.io.File;
import java.io.FilenameFilter;

public final class WebArchiveFilenameFilter implements FilenameFilter {
    public final int mode;

    public WebArchiveFilenameFilter(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean accept(File dir, String filename) {
        switch (mode) {
            case 0:
                String lowerCase = filename.toLowerCase();
                return lowerCase.endsWith(AppUtils.isKitKatOrLater() ? ".mhtml" : ".webarchivexml");
            default:
                String lowerCase2 = filename.toLowerCase();
                return lowerCase2.endsWith(AppUtils.isKitKatOrLater() ? ".mhtml" : ".webarchivexml");
        }
    }
}
