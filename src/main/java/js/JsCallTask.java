/*
 * Runs one of four jobs, chosen by kind, when called; target, argument and extra have types that
 * depend on that kind. Kind 0 hands a bridge call from page script to the registered JsProcedure
 * it names. Kind 1 loads one stored element. Kind 2 turns a search word into its engine URL and
 * records the use, and any other kind replaces a toolbar button.
 */
package js;

import common.JsonParser;

import android.text.TextUtils;

import app.actionable.CustomButtonRepository;
import app.actionable.ToolbarButtonItem;
import app.backup.ActionCallback;
import app.minetra.ElementSaveTask;
import app.extensions.ExtensionInfo;
import app.extensions.UserScriptStore;
import app.util.ViewUtils;
import app.websearch.suggest.SearchEngine;
import app.websearch.suggest.SearchEngineManager;
import app.websearch.suggest.SuggestionCache;
import app.websearch.suggest.SuggestionEntry;

import dbutil.CursorReader;

import com.seldetra.ralneno.tab.Tab;

import app.json.JsonObject;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class JsCallTask implements Callable<Object> {
    public final int kind;
    public final Object target;
    public final String argument;
    public final Object extra;

    public JsCallTask(int kind, Object target, Object extra, String argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                JsBridgeConfig _this = (JsBridgeConfig) this.target;
                // The argument starts with the bridge token that buildScript puts before the JSON,
                // so as many characters as the token has are dropped. Each yen sign (U+00A5) in
                // the rest is then turned into a backslash before parsing.
                String json = this.argument.substring(JsBridgeConfig.bridgeToken.length())
                        .replace('\u00a5', '\\');
                JsonObject jsf = (JsonObject) JsonParser.parse(new StringReader(json));
                // A missing __procedure_index__ gives -1, and any index outside the registry
                // returns null instead of throwing. For example, with three procedures, index 2
                // runs the third and index 3 returns null.
                int index = ViewUtils.getInt(jsf, "__procedure_index__", -1);
                return index >= 0 && index < _this.procedures.size()
                       ? _this.procedures.get(index).invoke((Tab) this.extra, jsf)
                       : null;
            case 1:
                UserScriptStore _this1 = (UserScriptStore) this.target;
                // A non-null argument is matched against gallery_id. Only when it is null is extra
                // matched as an origin, and when both are null nothing is queried and null is
                // returned.
                CursorReader reader = this.argument != null
                        ? new CursorReader(_this1.database.query("elements",
                                                                UserScriptStore.ELEMENT_COLUMNS,
                                                                "gallery_id=?",
                                                                new String[]{argument}, null, null,
                                                                null))
                        : ((String) extra == null ? null
                                                  : new CursorReader(_this1.database.query("elements",
                                                                                          UserScriptStore.ELEMENT_COLUMNS,
                                                                                          "origin=?",
                                                                                          new String[]{(String) this.extra},
                                                                                          null, null,
                                                                                          null)));
                if (reader == null) {
                    return null;
                }
                ArrayList<ExtensionInfo> elements = _this1.readElements(reader);
                reader.close();
                return elements.isEmpty() ? null : elements.get(0);
            case 2:
                String str = this.argument.trim();
                SuggestionCache _this2 = (SuggestionCache) this.target;
                // The in-memory map is checked first, and the database is queried only on a miss
                // there.
                SuggestionEntry cacheItem = (SuggestionEntry) _this2.byWord.get(str);
                if (cacheItem == null) {
                    CursorReader reader1 = new CursorReader(
                            _this2.database.query("elements", SuggestionCache.COLUMNS, "word=?", new String[]{str}, null, null, null));
                    SuggestionEntry[] caches = _this2.readRows(reader1);
                    reader1.close();
                    cacheItem = caches.length == 0 ? null : caches[0];
                }
                SuggestionEntry item = cacheItem;
                // A word found in neither place still gets a fresh entry holding only the word, so
                // it is counted and saved like a new suggestion.
                if (item == null) {item = new SuggestionEntry(null, str, null, null, null, null, null);}
                SearchEngine engine = (SearchEngine) this.extra;
                String url = null;
                if (!TextUtils.isEmpty(str) || TextUtils.isEmpty(null)) {
                    // the word is URL-encoded before it is put into the engine's URL template
                    try {
                        str = URLEncoder.encode(str.trim(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                    // engine.url is a format template whose placeholder receives the encoded word;
                    // for example, the word a b is inserted as a+b.
                    url = String.format(engine.url, str);
                }
                item.url = url;
                item.lastUsed = System.currentTimeMillis();
                Integer num = item.count;
                // A null count is taken as 0, so a first use stores 1 and an entry at 4 becomes 5.
                Integer count = item.count = (num != null ? num : 0) + 1;
                String[] columns = SuggestionCache.COLUMNS;
                // The save goes through the executor of SearchEngineManager.instance, not
                // necessarily the target cache, and the URL is returned without waiting for it.
                SuggestionCache store = SearchEngineManager.instance;
                store.executor.submit(new ElementSaveTask(store, item.id, item.word, item.url, item.label, item.created, item.lastUsed, count, item))
                        .then(new ActionCallback(14, item));
                return item.url;
            default:
                CustomButtonRepository repos = (CustomButtonRepository) this.target;
                for (int i = 0; i < repos.buttons.size(); i++) {
                    // The first button whose data holds a _GUID equal to the argument is replaced
                    // by one built from extra, and the repository is saved. With no match nothing
                    // changes, and null is returned either way.
                    if (ViewUtils.getString(((ToolbarButtonItem) repos.buttons.get(i)).data, "_GUID", null)
                            .equals(this.argument)) {
                        repos.buttons.set(i, new ToolbarButtonItem((JsonObject) this.extra));
                        CustomButtonRepository.save(repos);
                        return null;
                    }
                }
                return null;
        }
    }
}
