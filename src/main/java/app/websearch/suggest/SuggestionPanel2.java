/*
 * Builds the tappable suggestion rows under the search field and fetches suggestion strings from a
 * completion service. populateSuggestions works on views and so belongs on the UI thread; it lays
 * out the strings, marks the leading history entries with an icon, and shows or hides the panel.
 * fetchSuggestions chooses one of three services from the active engine's URL template and reads
 * newline text, JSON or XML, with collectSuggestions flattening the JSON case. The constructor
 * queues a TaskRunner for this panel on the worker executor.
 */
package app.websearch.suggest;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldetra.ralneno.websearch.WebSearchActivity;

import app.chrome.LongClickHandler;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;

import jp.co.garlerio.android.ralneno.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import app.browser2.NavigationManager;
import app.json.JsonArray;
import app.json.JsonElement;
import app.net.HttpRequest;
import common.JsonParser;
import app.ui.TaskRunner;
import app.util.AppInfo;
import app.util.ViewUtils;
import app.util.WorkerExecutor;

public final class SuggestionPanel2 {
    public static final NavigationManager DEFAULT_SETTINGS = NavigationManager.INSTANCE;

    public final WebSearchActivity activity;
    public final View panel;
    public final LinearLayout suggestionLayout;
    public final View anchorView;

    public SuggestionPanel2(WebSearchActivity activity, View panel,
                            LinearLayout suggestionLayout, View anchorView) {
        this.activity = activity;
        this.panel = panel;
        this.suggestionLayout = suggestionLayout;
        this.anchorView = anchorView;
        WorkerExecutor.executor.execute(new TaskRunner(6, this));
    }

    /**
     * Rebuilds suggestionLayout from scratch. Each string becomes a single-line text view, and the
     * views are packed left to right into rows no wider than the free width, with 1 dp dividers
     * between items and between rows.
     */
    public static void populateSuggestions(
            SuggestionPanel2 sp, ArrayList<String> suggestions,
            int historyEntries, EditText editText) {

        View panel = sp.panel;
        LinearLayout suggestionLayout = sp.suggestionLayout;
        View anchorView = sp.anchorView;

        // The width is 0 before the anchor has been laid out, so the same call is posted as a
        // SuggestionUpdater to run later instead of measuring against zero.
        if (anchorView.getWidth() <= 0) {
            anchorView.post(new SuggestionUpdater(
                    sp, suggestions, historyEntries, editText));
            return;
        }

        suggestionLayout.removeAllViews();

        // Usable row width is the anchor's width minus the horizontal padding of the anchor, panel
        // and layout; a 1080 px anchor with 16 px of layout padding on each side leaves 1048 px.
        int freeWidthPx = anchorView.getWidth() -
                anchorView.getPaddingLeft() - anchorView.getPaddingRight() -
                panel.getPaddingLeft() - panel.getPaddingRight() -
                suggestionLayout.getPaddingLeft() - suggestionLayout.getPaddingRight();

        LinearLayout currentRow = null;
        int currentRowWidth = 0;

        for (String suggestion : suggestions) {
            // historyEntries counts down once per string, so with a value of 2 the first two
            // strings get the icon and the third, at -1, does not.
            historyEntries--;
            boolean includeHistoryIcon = historyEntries >= 0;

            Context c = sp.activity;
            TextView textView = new TextView(c);
            textView.setTextSize(14);
            textView.setTextColor(AppInfo.getColor(R.color.black_text));
            textView.setBackgroundResource(R.drawable.btn_light);
            textView.setText(suggestion);
            textView.setSingleLine();
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(
                    AppInfo.dpToPx(16), AppInfo.dpToPx(16),
                    AppInfo.dpToPx(16), AppInfo.dpToPx(16));
            View v = textView;
            if (includeHistoryIcon) {
                FrameLayout frame = new FrameLayout(c);
                frame.addView(textView, ViewUtils.fillParams());
                Drawable icon = AppInfo.getTintedDrawable(
                        R.drawable.ic_history_24dp,
                        R.color.flavor_suggest_history_icon_color);
                ImageView historyIcon = new ImageView(c);
                historyIcon.setImageDrawable(icon);
                // The icon neither clicks nor takes focus, so taps on it fall through to the text
                // view beneath, which holds the listeners.
                historyIcon.setClickable(false);
                historyIcon.setFocusable(false);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.TOP | Gravity.RIGHT;
                frame.addView(historyIcon, lp);
                v = frame;
            }
            textView.setOnClickListener(new SuggestionClickListener(editText, suggestion));
            textView.setOnLongClickListener(new LongClickHandler(sp, 3, suggestion));
            // Unspecified specs give each item its natural width, which the row packing below
            // needs.
            v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

            // Each child also takes room for the divider placed before it.
            int childWidth = AppInfo.dpToPx(1) + v.getMeasuredWidth();
            currentRowWidth += childWidth;
            // A width of 0 with the natural width as the weight makes the items in a row stretch
            // to fill it in proportion to their sizes.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, v.getMeasuredWidth());

            int color = R.color.md_theme_light_outlineVariant;
            // Example with a free width of 1000 px and 1 dp = 3 px: items of 400, 300 and 350 px
            // give 400, then 703 (same row), then 1056, which starts a new row at 350. An item
            // wider than the row by itself also pushes the next item onto a new row.
            if (currentRow == null || currentRowWidth > freeWidthPx) {
                // Row dividers count as children, so after two rows the layout holds row, divider
                // and row, and a third row would find 3 children. At most two rows are shown, and
                // the remaining strings are dropped.
                if (suggestionLayout.getChildCount() >= 3) {
                    break;
                }
                if (suggestionLayout.getChildCount() > 0) {
                    View divider = new View(AppInfo.appContext);
                    // Night mode uses the dark divider color.
                    if ((suggestionLayout.getContext().getResources().getConfiguration().uiMode & 0x30) == 32) {
                        color = R.color.md_theme_dark_outlineVariant;
                    }
                    divider.setBackgroundColor(AppInfo.getColor(color));
                    suggestionLayout.addView(divider, LinearLayout.LayoutParams.MATCH_PARENT,
                            AppInfo.dpToPx(1));
                }
                currentRow = new LinearLayout(AppInfo.appContext);
                currentRow.setOrientation(LinearLayout.HORIZONTAL);
                suggestionLayout.addView(currentRow, ViewUtils.createLayoutParams());
                // A new row starts with only the item's width, because no divider comes before the
                // first item in a row.
                currentRowWidth = v.getMeasuredWidth();
            } else {
                View divider = new View(AppInfo.appContext);
                if ((suggestionLayout.getContext().getResources().getConfiguration().uiMode & 0x30) == 32) {
                    color = R.color.md_theme_dark_outlineVariant;
                }
                divider.setBackgroundColor(AppInfo.getColor(color));
                currentRow.addView(divider, AppInfo.dpToPx(1),
                        LinearLayout.LayoutParams.MATCH_PARENT);
            }
            currentRow.addView(v, lp);
        }

        // An empty list leaves no children, and the whole panel is hidden.
        panel.setVisibility(suggestionLayout.getChildCount() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Compares the active engine's URL template with three known ones to pick an endpoint, then
     * returns that endpoint's suggestions for the trimmed query, or an empty list when there is no
     * response body or parser.
     */
    public static ArrayList<String> fetchSuggestions(SuggestionPanel2 sp, String query) {
        final SearchEngineRegistry registry = SearchEngines.registry;

        String url;
        // API 24 and later use HTTPS for this endpoint; older versions use plain HTTP.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            url = "https://api.example/suggest/android/suggest.php";
        } else {
            url = "http://api.example/suggest/android/suggest.php";
        }
        if (registry.pickEngine(false).url.equals("https://searchprovider.example/search/mobile-android.php?eng=ss&q=%1$s") ||
                registry.pickEngine(false).url.equals("https://search.yahoo.co.jp/search?ei=UTF-8&fr=PARTNER_ID&p=%1$s")) {
            try {
                url = url + "?p=" + URLEncoder.encode(query.trim(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return new ArrayList<String>();
            }

            HttpRequest request = new HttpRequest(url, 0, (byte) 0);
            String text = ViewUtils.execute(request, AppInfo.getUserAgentWithRalneno()).readString();
            if (text == null) {
                return new ArrayList<String>();
            } else {
                // The body is read as plain text with one suggestion per line; split drops
                // trailing empty lines.
                final String[] lines = text.split("\n");
                return new ArrayList<String>(Arrays.asList(lines));
            }
        } else if (registry.pickEngine(false).url.equals("https://duckduckgo.com/?q=%1$s")) {
            try {
                url = "https://ac.duckduckgo.com/ac/?q=" + URLEncoder.encode(query.trim(), "UTF-8") + "&type=list";
            } catch (UnsupportedEncodingException e) {
                return new ArrayList<String>();
            }

            HttpRequest request = new HttpRequest(url, 0, (byte) 0);
            String text = ViewUtils.execute(request, AppInfo.getUserAgentWithRalneno()).readString();
            JsonArray array;
            try {
                // A null body, a parse error, or a top-level value that is not an array all end as
                // an empty list.
                JsonElement json = text == null ? null : JsonParser.parse(new StringReader(text));
                array = json instanceof JsonArray ? (JsonArray) json : null;
            } catch (Exception e) {
                array = null;
            }
            ArrayList<String> list = new ArrayList<String>();
            if (array != null) {
                collectSuggestions(list, array);
            }
            return list;
        } else {
            try {
                url = "https://www.google.com/complete/search?output=toolbar&q=" +
                        URLEncoder.encode(query.trim(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return new ArrayList<String>();
            }

            // Only the first " Ralneno/<token>" segment is removed from the user agent, and only
            // for this request.
            String ua = AppInfo.getUserAgentWithRalneno().replaceFirst(" Ralneno/[^ /]+", "");
            HttpRequest request = new HttpRequest(url, 0, (byte) 0);
            // Here the response is read through an XML pull parser instead of as a string, and a
            // null parser yields an empty list.
            XmlPullParser parser = ViewUtils.execute(request, ua).getParser();
            if (parser == null) {
                return new ArrayList<String>();
            }

            ArrayList<String> list = new ArrayList<String>();
            try {
                while (true) {
                    // Collects the data attribute of every suggestion start tag in document order
                    // and skips empty values; a parse or I/O error ends the loop but keeps what
                    // was already collected.
                    int type = parser.next();
                    if (type == XmlPullParser.END_DOCUMENT) {
                        break;
                    }
                    if (type == XmlPullParser.START_TAG) {
                        if ("suggestion".equals(parser.getName())) {
                            String value = parser.getAttributeValue(null, "data");
                            if (!TextUtils.isEmpty(value)) {
                                list.add(value);
                            }
                        }
                    }
                }
            } catch (XmlPullParserException | IOException ignored) {
            }

            return list;
        }
    }

    /**
     * Flattens a JSON array depth-first into list, appending each element for which
     * ViewUtils.getString gives a non-empty value. Nested arrays are descended into in place, so
     * their strings appear where the array stood.
     */
    public static void collectSuggestions(ArrayList<String> list, JsonArray array) {
        for (int i = 0; i < array.elements.size(); i++) {
            JsonElement e = array.elements.size() <= i ? null : (JsonElement) array.elements.get(i);
            if (e instanceof JsonArray) {
                JsonArray innerArray = (JsonArray) e;
                collectSuggestions(list, innerArray);
            } else {
                String s = ViewUtils.getString(array, i);
                if (!TextUtils.isEmpty(s)) {
                    list.add(s);
                }
            }
        }
    }
}
