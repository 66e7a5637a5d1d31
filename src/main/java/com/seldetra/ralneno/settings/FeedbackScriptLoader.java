/*
 * Callable that reads the feedback_fill.js asset and returns its text through
 * AppInfo.readAssetText.
 */
package com.seldetra.ralneno.settings;

import java.util.concurrent.Callable;

import app.util.AppInfo;

public final class FeedbackScriptLoader implements Callable {
    @Override
    public final Object call() {
        return AppInfo.readAssetText("feedback_fill.js");
    }
}
