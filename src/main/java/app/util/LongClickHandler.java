/*
 * One long-click listener whose type picks the behaviour and whose payload must be the matching
 * kind: 0 starts a drag from a BaseHttpEntity, 1 opens a URL string in a new tab, and any other
 * value acts on a WebSearchActivity. A mismatched payload fails with ClassCastException. Every
 * branch returns true, so the long click is always consumed.
 */
package app.util;

import android.content.ClipData;
import android.os.Build;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabManager;
import com.seldetra.ralneno.websearch.WebSearchActivity;

import app.browser2.AppSettings;
import app.chrome.TabAction;

public final class LongClickHandler implements View.OnLongClickListener {
    public final int type;
    public final Object payload;

    public LongClickHandler(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (this.type) {
            case 0: {
                // Start a drag carrying the target's state as local state.
                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                Object localState = ((BaseHttpEntity) payload).connection;
                // API 24 and later start the drag through ViewCompat.startDragAndDrop; older
                // releases fall back to View.startDrag.
                if (Build.VERSION.SDK_INT >= 24) {
                    ViewCompat.startDragAndDrop(v, data, shadowBuilder, localState, 0);
                } else {
                    v.startDrag(data, shadowBuilder, localState, 0);
                }
                return true;
            }
            case 1: {
                Tab tab = TabManager.instance.openInNewTab((String) this.payload);

                if (AppSettings.instance.activateHoldAndGoTab.get()) {
                    // When the hold-and-go setting is on, a TabAction with code 6 for the new tab
                    // is posted 10 ms later instead of being run immediately.
                    ViewUtils.postDelayed(new TabAction(tab, 6), 10L);
                }
                return true;
            }
            default: {
                WebSearchActivity instance = (WebSearchActivity) payload;
                // With suggestions enabled the address text is normalised and passed to the
                // callback and minimizeWhenBack is cleared; otherwise the raw text goes to
                // searchWithPickup.
                if (instance.suggestionsEnabled) {
                    WebSearchActivity.noOpCallback.onResult(WebSearchActivity.normalizeUrl(instance.addressEdit.getText().toString()));
                    instance.minimizeWhenBack = false;
                } else {
                    instance.searchWithPickup(instance.addressEdit.getText().toString());
                }
                return true;
            }
        }
    }
}
