/*
 * Base for a tab's saved back/forward state. It has a Chromium form for KitKat and later and a
 * legacy form for earlier versions.
 */
package com.seldetra.ralneno.tab;

import android.os.Bundle;
import android.webkit.WebBackForwardList;

import app.util.AppUtils;

import java.io.File;
import java.io.Serializable;

public abstract class TabHistory implements Serializable {

    /**
     * Keeps the object read from the file only if it is the right form for the running OS level. A
     * null result or the other form deletes the file and returns an empty history of the right
     * form.
     */
    public static TabHistory load(File file) {
        Object history = AppUtils.readObjectFromFile(file);
        if (AppUtils.isKitKatOrLater()) {
            if (history instanceof ChromiumTabHistory) {
                return (TabHistory) history;
            }
        } else {
            if (history instanceof LegacyTabHistory) {
                return (TabHistory) history;
            }
        }
        // 差し替えが発生したら削除
        file.delete();
        // 履歴構造が異なるので別OS動作時は初期化
        return AppUtils.isKitKatOrLater()? new ChromiumTabHistory() : new LegacyTabHistory();
    }

    public abstract boolean canGoBack();

    public abstract boolean canGoForward();

    public abstract boolean hasState();

    public abstract void saveState(Bundle outState);

    public abstract boolean restoreState(WebBackForwardList to, Bundle inState);
}
