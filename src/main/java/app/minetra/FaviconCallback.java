/*
 * One result callback whose behaviour is picked by kind, set by the constructor used. Kinds 0 and
 * 2 expect a TabEntry as the result and chain a request for its favicon into a ResultDispatcher.
 * Kind 1 expects a Long id, stores it on the ExtensionInfo and queues database work on the
 * user-script store's executor: one SlexPanelHolder for the id, then one ExtensionStatementRunner
 * for each string in the two lists. The three fields hold different types depending on kind.
 */
package app.minetra;

import android.widget.TextView;

import com.seldetra.ralneno.FilteredImageView;
import com.seldetra.ralneno.tab.ResultDispatcher;

import android.util.LruCache;
import app.extensions.ExtensionInfo;
import app.extensions.ExtensionServices;
import app.extensions.ExtensionStatementRunner;
import app.extensions.SlexPanelHolder;
import app.extensions.UserScriptStore;

import app.util.ResultCallback;

import java.io.Serializable;
import java.util.ArrayList;

public final class FaviconCallback extends ResultCallback {
    /**
     * LruCache for kind 0, ExtensionInfo for kind 1, TextView for kind 2.
     */
    public final Object target;
    /**
     * The image view for kinds 0 and 2, a list of strings for kind 1.
     */
    public final Object view;
    /**
     * The string key for kinds 0 and 2, the jsFiles list for kind 1.
     */
    public final Serializable items;
    public final int kind;

    public FaviconCallback(FilteredImageView view, String str, LruCache iconTarget) {
        super();
        this.kind = 0;
        this.view = view;
        this.items = str;
        this.target = iconTarget;
    }

    public FaviconCallback(ExtensionInfo info, ArrayList views, ArrayList jsFiles) {
        super();
        this.kind = 1;
        this.target = info;
        this.view = views;
        this.items = jsFiles;
    }

    public FaviconCallback(TextView textView, String str, FilteredImageView filteredImageView) {
        super();
        this.kind = 2;
        this.target = textView;
        this.items = str;
        this.view = filteredImageView;
    }

    @Override
    public final void onResult(Object result) {
        Long id;
        switch (this.kind) {
            case 0: {
                TabEntry entry = (TabEntry)result;
                if (entry != null) {
                    entry.getFavicon().then(new ResultDispatcher(7, this));
                }
                return;
            }
            // Reached by kind 2; like kind 0, but with a different dispatcher code.
            default: {
                TabEntry holder = (TabEntry)result;
                if (holder != null) {
                    holder.getFavicon().then(new ResultDispatcher(11, this));
                }
                return;
            }
            case 1: {
                id = (Long)result;
                ExtensionInfo extensionInfo = (ExtensionInfo)this.target;
                // The id is stored before any task is queued, because each runner built below
                // reads extensionInfo.id.
                extensionInfo.id = id;
                UserScriptStore userScriptStore = ExtensionServices.database;
                userScriptStore.taskExecutor.execute(new SlexPanelHolder(userScriptStore, 2, id));
                // Strings from the first list are queued with flag 0, and those from jsFiles after
                // them with flag 1.
                for (Object item : (ArrayList)this.view) {
                    String string = (String) item;
                    UserScriptStore store = ExtensionServices.database;
                    Long l = extensionInfo.id;
                    store.taskExecutor.execute(new ExtensionStatementRunner(store, l, string, 0));
                }
                for (Object item : (ArrayList)this.items) {
                    String string = (String) item;
                    UserScriptStore store = ExtensionServices.database;
                    Long l = extensionInfo.id;
                    store.taskExecutor.execute(new ExtensionStatementRunner(store, l, string, 1));
                }
                return;
            }
        }
    }
}
