package com.seldetra.ralneno.main;

import java.io.File;

/**
 * Storage check of the app's cache directory.
 */
public class CheckCacheDirActivity extends CheckFilesDirActivity {
    @Override
    public File getDirectory() {
        return getCacheDir();
    }
}
