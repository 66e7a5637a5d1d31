package app.legacy;

import android.content.Intent;

import app.autofill.SuggestionTask;
import app.autofill.UrlTemplate;
import app.browser2.BaseActivity;
import app.browser2.NavigationManager;
import app.json.JsonArray;
import app.json.JsonObject;
import app.settings2.SettingsCategory;
import app.util.ResultCallback;
import app.util.ViewUtils;
import app.websearch.suggest.SuggestionPanel2;

import com.seldetra.ralneno.settings.SettingsActivity;
import com.seldetra.ralneno.tab.Tab;

import java.util.ArrayList;
import java.util.regex.Matcher;

/**
 * A main-thread job picked by kind. Kind 3 opens the autofill editor on a new template made from
 * the form fields captured on a page (arg: the script's JSON with "entries", extra: the page URL
 * split into scheme, authority and rest). Kind 5 shows search suggestions (owner: the
 * SuggestionTask, arg: the words, extra: how many lead as history). Kind 14 opens the URL one
 * level up in a tab. Kind 25 hands the result in arg to the ResultCallback in owner.
 */
public final class LegacyTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object arg;
    public final Object extra;

    public LegacyTask(Object owner, Object arg, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
        this.extra = extra;
    }

    public LegacyTask(Object owner, int kind, Object arg) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
        this.extra = null;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 3: {
                String[] parts = (String[]) extra;
                JsonArray entries = ViewUtils.getArray((JsonObject) arg, "entries");
                // Nothing opens when the URL has no scheme://authority form or the script failed.
                if (parts == null || entries == null) {
                    return;
                }
                // The template encrypts the captured values; the editor starts without an
                // original_id, so saving adds it as a new template.
                UrlTemplate template = new UrlTemplate(parts[0], parts[1], parts[2], entries);
                BaseActivity page = NavigationManager.INSTANCE.getTopPage();
                Intent intent = new Intent(page, SettingsActivity.class);
                intent.putExtra("KEY_PANE", SettingsCategory.AUTOFILL_CONFIG);
                intent.putExtra("json", template.settings.toString());
                page.startActivity(intent);
                return;
            }
            case 5: {
                // Shows the web search screen's suggestions; the first extra entries of arg are
                // search history.
                SuggestionTask task = (SuggestionTask) owner;
                SuggestionPanel2.populateSuggestions((SuggestionPanel2) task.source, (ArrayList<String>) arg,
                        (Integer) extra, task.input);
                return;
            }
            case 14:
                // Opens the URL one level up (owner: the Tab, arg: a matcher of TopBar.pathPattern
                // already on its match).
                ((Tab) owner).loadUrl(((Matcher) arg).group(1), null);
                return;
            case 25:
                ((ResultCallback) owner).onResult(arg);
                return;
            default:
                throw new IllegalStateException("LegacyTask kind " + kind);
        }
    }
}
