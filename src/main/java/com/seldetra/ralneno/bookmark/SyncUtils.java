/*
 * Bookmark sync helpers. startSync sends the user to settings when they are not logged in or the
 * sync preference is off; otherwise it queues a SyncTask carrying the callback. errorMessage
 * builds the user-facing failure text. The merge and validate work is done by native functions
 * from the syncbookmark library.
 */
package com.seldetra.ralneno.bookmark;

import app.bookmark.SyncTask;

import com.seldetra.ralneno.settings.SettingsActivity;

import jp.co.garlerio.android.ralneno.R;

import app.util.BooleanPreference;
import app.util.SharedInstances;
import app.util.AppInfo;

import app.account.PassAccountState;

import app.browser2.NavigationManager;

import app.settings2.SettingsCategory;

public abstract class SyncUtils {
    public static final NavigationManager syncLogger = NavigationManager.INSTANCE;

    /**
     * The checks run in order: login state first, then the sync preference. The task is queued
     * only when both pass.
     */
    public static void startSync(Runnable cb) {
        if(!PassAccountState.account.isLoggedIn()) {
            SettingsCategory cat = PassAccountState.account.isLoggedIn() ? SettingsCategory.PASS_POSTLOGIN : SettingsCategory.PASS_PRELOGIN;
            SettingsActivity.startSettings(cat);
        } else if(!((BooleanPreference) SharedInstances.instance.host).get()) {
            SettingsActivity.startSettings(SettingsCategory.PASS_SYNC);
        } else
            (new SyncTask(cb)).enqueue(2);
    }

    /**
     * The error is appended in parentheses with no space. "timeout" gives the failed-to-sync text
     * followed by "(timeout)".
     */
    public static String errorMessage(String err) {
        return AppInfo.appContext.getString(R.string.failed_to_sync_bookmark) + "(" + err + ")";
    }

    /**
     * Implemented in the native library loaded by the static block below.
     */
    public static native String nativeMerge(String remoteTo, String localTo, String localFrom);
    public static native int nativeValidate(String json);

    static {
        System.loadLibrary("syncbookmark");
    }
}
