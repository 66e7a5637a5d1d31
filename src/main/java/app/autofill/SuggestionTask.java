/*
 * Runs one of two jobs by kind. Kind 0, from the four-argument constructor, writes one autofill
 * field back into its JSON entry. Kind 1 builds the suggestion list for a query: it submits a
 * search-engine lookup, gathers history matches from a SuggestionPanel2, merges both lists while
 * dropping words the query already starts with, and posts the result with the engine count to
 * mainHandler inside a LegacyTask of kind 5.
 */
package app.autofill;

import android.widget.CheckBox;
import android.widget.EditText;

import app.async.AsyncTask2;
import app.json.JsonObject;
import app.legacy.LegacyTask;
import app.util.AppInfo;
import app.util.ViewUtils;
import app.websearch.suggest.SearchEngineManager;
import app.websearch.suggest.SuggestionCache;
import app.websearch.suggest.SuggestionEntry;
import app.websearch.suggest.SuggestionPanel2;

import java.util.ArrayList;

public final class SuggestionTask implements Runnable {
    public final int kind;
    public final Object source;
    public final boolean flag;
    public final Object payload;
    public final EditText input;

    public SuggestionTask(SuggestionPanel2 panel, boolean flag, String query, EditText input) {
        this.kind = 1;
        this.source = panel;
        this.flag = flag;
        this.payload = query;
        this.input = input;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object source = this.source;
        boolean flag = this.flag;
        Object payload = this.payload;
        switch (kind) {
            case 0:
                {
                    JsonObject entry = (JsonObject) payload;
                    // flag picks what is stored: the checkbox state, or the input text encoded
                    // with the store's hash.
                    if (flag) {
                        // With flag set, source must be the CheckBox. The input field is read only
                        // when flag is false.
                        entry.putBoolean("checked", ((CheckBox) source).isChecked());
                    } else {
                        String value = input.getText().toString();
                        entry.putString("value", AppInfo.encryptAes(value, AutofillRegistry.instance.hash));
                    }
                    return;
                }
            default:
                {
                    final String s = (String) payload;
                    final SuggestionCache a = SearchEngineManager.instance;
                    String s3;
                    // With flag set, the engine gets an empty query and no history is read, so
                    // only engine words remain, still filtered against the real query s.
                    if (flag) {
                        s3 = "";
                    }
                    else {
                        s3 = s;
                    }
                    // The engine task is submitted before history is fetched, and its result is
                    // read only afterwards, at result.get().
                    final AsyncTask2 result = a.executor.submit(new CallableTask(a, 14, s3));
                    ArrayList history;
                    // History is read only for a non-empty query without flag.
                    if (!flag && s.length() > 0) {
                        history = SuggestionPanel2.fetchSuggestions((SuggestionPanel2) source, s);
                    }
                    else {
                        history = new ArrayList<Object>();
                    }
                    final ArrayList<Object> list = new ArrayList<Object>();
                    SuggestionEntry[] entries = (SuggestionEntry[]) result.get();
                    int i = 0;
                    for (SuggestionEntry entry : entries) {
                        // Drops words that are a prefix of the query or equal to it. For the query
                        // rain, the words rai and rain are dropped and rainbow stays. An empty
                        // word is always dropped.
                        if (!s.startsWith(entry.word)) {
                            list.add(entry.word);
                        }
                    }
                    // number of suggestions that came from the search engine
                    int size = list.size();
                    int historySize = history.size();
                    // History goes through the same filter and is appended after the engine words,
                    // so positions below size hold engine words only.
                    while (i < historySize) {
                        Object o = history.get(i);
                        i++;
                        String text = (String) o;
                        if (!s.startsWith(text)) {
                            list.add(text);
                        }
                    }
                    ViewUtils.mainHandler.post(new LegacyTask(this, list, size, 5));
                    return;
                }
        }
    }

    public SuggestionTask(boolean flag, JsonObject entry, CheckBox box, EditText input) {
        this.kind = 0;
        this.flag = flag;
        this.payload = entry;
        this.source = box;
        this.input = input;
    }
}
