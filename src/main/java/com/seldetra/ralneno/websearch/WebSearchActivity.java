/*
 * Builds a search entry screen with an address field, a suggestion panel, a list of search engines
 * and, when the launching intent carries pickup text, a pickup card with two ordering buttons.
 * onCreate reads the intent extras, attaches listeners to the inflated layout and fills the engine
 * list. The first engine reuses a view already in the layout, and the rest are inflated rows. The
 * static search and loadSuggestions paths and searchWithPickup turn input into either a normalized
 * URL or a request through the shared SearchEngineManager instance and pass the result to a
 * callback. The clear-history menu item queues a database task and then reloads suggestions for
 * the current text.
 */
package com.seldetra.ralneno.websearch;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.seldetra.ralneno.FilteredImageView;
import com.seldetra.ralneno.tab.TabResultCallback;

import app.async.AsyncTask2;

import androidx.core.content.res.ResourcesCompat;

import app.settings.BackKeyListener;

import app.chrome.ActionCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.garlerio.android.ralneno.R;

import widget.ToolbarMenuClickListener;
import app.widget.EditorActionHandler;

import app.util.LongClickHandler;
import app.util.AppUtils;
import app.util.AppInfo;
import app.util.WorkerExecutor;

import app.websearch.suggest.SuggestionPanel;
import app.websearch.suggest.SearchEngine;
import app.websearch.suggest.SuggestionCache;
import app.websearch.suggest.DatabaseTask;
import app.websearch.suggest.SearchEngineManager;
import app.websearch.suggest.SearchEngineRegistry;
import app.websearch.suggest.SearchEngines;
import app.websearch.suggest.SuggestionPanel2;
import app.websearch.suggest.SearchClickListener;
import app.websearch.suggest.SearchTextWatcher;
import app.websearch.suggest.HideKeyboardOnFocusLost;

import app.browser2.BaseActivity;

import app.bookmark.DialogClickHandler;

import app.autofill.LayoutUpdateTask;
import app.autofill.SuggestionTask;

import js.JsCallTask;

import app.ui.TaskRunner;

public class WebSearchActivity extends BaseActivity {
    /**
     * Shared end point for search and searchWithPickup. URL results reach its onResult directly,
     * and suggestion results arrive through then().
     */
    public static final ActionCallback noOpCallback = new ActionCallback(1);
    public boolean suggestionsEnabled = true;
    /**
     * Read from the intent in onCreate and cleared by searchWithPickup. While it is still true, a
     * back press moves the whole task to the background after finishing this screen.
     */
    public boolean minimizeWhenBack;
    public EditText addressEdit;
    public SuggestionPanel pickupHelper;
    public SuggestionPanel2 suggestPanel;

    @Override public final void onBackPressed() {
        finish();
        if (minimizeWhenBack) {
            moveTaskToBack(true);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When startMainIfMissing reports true, the screen closes at once and none of the setup
        // below runs, so the view fields stay null.
        if (appState.startMainIfMissing()) {
            finish();
            return;
        }
        if (AppUtils.isAndroid15OrLater()) {
            getWindow().getDecorView().setBackgroundColor(
                    ResourcesCompat.getColor(getResources(), R.color.flavor_primaryDark, null));
        }
        String initialAddress = getIntent().getStringExtra("text");
        String pickupText = getIntent().getStringExtra("pickup_text");
        minimizeWhenBack = getIntent().getBooleanExtra("minimize_when_back", false);
        // pickupHelper exists only for non-empty pickup text. Whether it is null then decides the
        // keyboard mode, the paste button, the engine picked first, whether the pickup card is
        // shown, and the flag searchWithPickup passes on.
        pickupHelper = TextUtils.isEmpty(pickupText) ? null : new SuggestionPanel(this, pickupText);
        getWindow().setSoftInputMode(
                pickupHelper == null ? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                                     : WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.web_search_activity);
        AppUtils.applyWindowTheme(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        suggestPanel = new SuggestionPanel2(this, findViewById(R.id.suggests_card),
                                            findViewById(R.id.suggest_container),
                                            findViewById(R.id.outer_scrollview));
        FilteredImageView voiceButton = findViewById(R.id.voice_button);
        voiceButton.setOnClickListener(new SearchClickListener(this, 3));
        FilteredImageView goButton = findViewById(R.id.go_button);
        goButton.setOnClickListener(new SearchClickListener(this, 4));
        goButton.setOnLongClickListener(new LongClickHandler(2, this));
        findViewById(R.id.menu_button).setOnClickListener(new ToolbarMenuClickListener(toolbar, 1));

        addressEdit = findViewById(R.id.address_edit);
        addressEdit.setText("!" + (initialAddress == null ? "" : initialAddress));
        addressEdit.addTextChangedListener(new SearchTextWatcher(this, goButton, voiceButton));
        addressEdit.setOnEditorActionListener(new EditorActionHandler(this, 1));
        addressEdit.setOnFocusChangeListener(new HideKeyboardOnFocusLost());
        addressEdit.setOnKeyListener(new BackKeyListener(1, this));
        View pasteAndGoButton = findViewById(R.id.paste_and_go_button);
        // The paste button appears only without pickup text. On Android 10 and later, clipboard
        // state comes from the has_clipboard_text extra, which defaults to false, instead of from
        // AppInfo.clipboardHasText.
        if ((AppUtils.isAndroid10OrLater()
             ? getIntent().getBooleanExtra("has_clipboard_text", false)
             : AppInfo.clipboardHasText()) && pickupHelper == null) {
            pasteAndGoButton.setVisibility(View.VISIBLE);
            pasteAndGoButton.setOnClickListener(new SearchClickListener(this, 0));
        }

        LinearLayout engineContainer = findViewById(R.id.engine_container);
        // Index 0 comes from pickEngine, chosen by whether pickup text exists. Each later entry is
        // fetched from the registry map by its exact URL template key.
        SearchEngineRegistry registry = SearchEngines.registry;
        boolean hasPickup = pickupHelper != null;
        HashMap<String, SearchEngine> allEngines = registry.engines;
        List<SearchEngine> engines = new ArrayList<>();
        engines.add(registry.pickEngine(hasPickup));
        // Japanese locales add eleven further engines and others add five, so the list holds
        // twelve or six entries in this fixed order.
        if (AppUtils.isJapaneseLocale()) {
            engines.add(allEngines.get("https://www.amazon.co.jp/s?k=%1$s"));
            engines.add(allEngines.get(
                            "https://searchprovider.sleipnirstart.com/search/ralneno-mobile-android.php?eng=r&q=%1$s"));
            engines.add(allEngines.get(
                            "https://searchprovider.sleipnirstart.com/search/ralneno-mobile-android.php?eng=k&q=%1$s"));
            engines.add(allEngines.get(
                            "https://searchprovider.sleipnirstart.com/search/ralneno-mobile-android.php?eng=yt&q=%1$s"));
            engines.add(allEngines.get(
                            "https://searchprovider.sleipnirstart.com/search/ralneno-mobile-android.php?eng=w&q=%1$s"));
            engines.add(allEngines.get(
                            "https://searchprovider.sleipnirstart.com/search/ralneno-mobile-android.php?eng=an&q=%1$s"));
            engines.add(allEngines.get("https://duckduckgo.com/?q=%1$s"));
            engines.add(allEngines.get(
                            "https://searchprovider.sleipnirstart.com/search/ralneno-mobile-android.php?eng=ya&q=%1$s"));
            engines.add(allEngines.get(
                            "https://searchprovider.sleipnirstart.com/search/ralneno-mobile-android.php?eng=ys&q=%1$s"));
            engines.add(allEngines.get(
                            "https://searchprovider.sleipnirstart.com/search/ralneno-mobile-android.php?eng=ym&q=%1$s"));
            engines.add(allEngines.get(
                    "https://search.yahoo.co.jp/realtime/search?ei=UTF-8&fr=rts_slpnr&rkf=1&p=%1$s"));
        } else {
            engines.add(allEngines.get("https://www.amazon.com/gp/aw/s/?k=%1$s"));
            engines.add(allEngines.get(
                            "https://searchprovider.sleipnirstart.com/search/ralneno-mobile-android.php?eng=yt&q=%1$s"));
            engines.add(allEngines.get("https://en.wikipedia.org/wiki/Special:Search?search=%1$s"));
            engines.add(allEngines.get(
                            "https://searchprovider.sleipnirstart.com/search/ralneno-mobile-android.php?eng=an&q=%1$s"));
            engines.add(allEngines.get("https://duckduckgo.com/?q=%1$s"));
        }

        for (int i = 0; i < engines.size(); i++) {
            SearchEngine engine = engines.get(i);
            View view;
            // Entry 0 binds to the default_engine view already in the layout and is never added to
            // engineContainer. Every other entry gets a freshly inflated row.
            if (i == 0) {
                view = findViewById(R.id.default_engine);
            } else {
                // A new TaskRunner is made per row, and in this method it is used only by the
                // sponsored marker's click handler.
                TaskRunner taskRunner = new TaskRunner(7, this);
                LayoutInflater layoutInflater = LayoutInflater.from(AppInfo.appContext);
                // The row is inflated with a null parent, so its root layout params are dropped.
                // addView below supplies full width and a 48dp height instead.
                view = layoutInflater.inflate(R.layout.search_engine_list_row, null);
                TextView textView = view.findViewById(R.id.engine_title_text);
                textView.setText(engine.nameRes);
                textView.setCompoundDrawablesWithIntrinsicBounds(engine.iconRes, 0, 0, 0);
                textView.setCompoundDrawablePadding(AppInfo.dpToPx(32));
                // Sponsored engines reveal the pr_view marker. Its DialogClickHandler is built
                // from the engine and the row's TaskRunner rather than from the activity.
                if (engine.sponsored) {
                    View prView = view.findViewById(R.id.pr_view);
                    prView.setVisibility(View.VISIBLE);
                    prView.setOnClickListener(
                            new DialogClickHandler(engine, taskRunner, 8, false));
                }
                engineContainer.addView(view, LinearLayout.LayoutParams.MATCH_PARENT,
                                        AppInfo.dpToPx(48));
            }
            // The default view and every inflated row get the same click and long-click handler
            // pair, each bound to its own engine.
            view.setOnClickListener(new DialogClickHandler(this, engine, 9, false));
            view.setOnLongClickListener(new app.chrome.LongClickHandler(this, 4, engine));
        }

        // The outer view needs its inner partner before any touch arrives, because its
        // dispatchTouchEvent reads innerScrollView on every touch-down.
        OuterScrollView outerScrollView = findViewById(R.id.outer_scrollview);
        ScrollView innerScrollView = findViewById(R.id.inner_scrollview);
        outerScrollView.innerScrollView = innerScrollView;

        if (pickupHelper != null) {
            findViewById(R.id.pickup_card).setVisibility(View.VISIBLE);
            Button scoreButton = findViewById(R.id.score_order_button);
            Button positionButton = findViewById(R.id.sentence_order_button);
            scoreButton.setOnClickListener(new SearchClickListener(this, 1));
            positionButton.setOnClickListener(new SearchClickListener(this, 2));
            // Posted to run on a later turn of the UI thread's queue instead of inside onCreate.
            // It receives both scroll views and both ordering buttons.
            outerScrollView.post(new LayoutUpdateTask(this, innerScrollView, outerScrollView,
                                                      scoreButton, positionButton, 1));
        }
        // This second assignment comes after SearchTextWatcher was attached, so unlike the first
        // one it reaches the watcher. A missing "text" extra leaves the field empty. Selecting
        // everything lets the first keystroke replace the given text.
        addressEdit.setText(initialAddress);
        addressEdit.requestFocus();
        addressEdit.selectAll();
    }

    @Override public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.web_search_activity_menu, menu);
        return true;
    }

    @Override public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only clear_history is handled here, and any other item falls through to the default
        // handling.
        if (menuItem.getItemId() != R.id.clear_history) {
            return super.onOptionsItemSelected(menuItem);
        }
        SuggestionCache suggestionCache = SearchEngineManager.instance;
        // The history clear is queued on the cache's executor. A SuggestionTask is then queued on
        // WorkerExecutor with the current address text and the present value of
        // suggestionsEnabled.
        suggestionCache.executor.execute(new DatabaseTask(suggestionCache, 1));
        WorkerExecutor.executor.execute(new SuggestionTask(suggestPanel, suggestionsEnabled,
                                                           addressEdit.getText().toString(), addressEdit));
        return true;
    }

    public static String normalizeUrl(String string) {
        if (string.startsWith("http://") || string.startsWith("https://")) {
            return string;
        }
        return URLUtil.guessUrl(string);
    }

    /**
     * A URL input is normalized and handed to noOpCallback at once on the calling thread. Other
     * text becomes a suggest request, with usePickup passed through, whose result reaches the same
     * callback when the request completes.
     */
    public static void search(String input, boolean isUrl, boolean usePickup) {
        if (isUrl) {
            noOpCallback.onResult(normalizeUrl(input));
        } else {
            SearchEngineManager.instance.suggest(input, usePickup).then(
                    noOpCallback);
        }
    }

    /**
     * Reads the current address text, submits a JsCallTask for that text and the given engine on
     * the cache's executor, then attaches a callback to the returned task.
     */
    public static void loadSuggestions(WebSearchActivity activity, SearchEngine searchEngine) {
        String input = activity.addressEdit.getText().toString();
        SuggestionCache suggestionCache = SearchEngineManager.instance;
        AsyncTask2 asyncTask2 = suggestionCache.executor.submit(
                new JsCallTask(2, suggestionCache, searchEngine, input));
        if (TextUtils.isEmpty(null)) {
            asyncTask2.then(noOpCallback);
        } else {
            asyncTask2.then(new TabResultCallback(activity, searchEngine));
        }
    }

    /**
     * Works like search with isUrl false, except that the pickup flag comes from whether pickup
     * text was supplied. Clearing minimizeWhenBack afterwards makes a later back press only finish
     * the screen.
     */
    public final void searchWithPickup(String s) {
        SearchEngineManager.instance.suggest(s, pickupHelper != null).then(noOpCallback);
        minimizeWhenBack = false;
    }
}
