/*
 * Reacts to each edit of the address field by classifying the text as a URL or as search words and
 * updating everything that depends on that. The result is stored in activity.suggestionsEnabled,
 * and that value then drives the keyboard's action key, the go or search icon, the voice button's
 * visibility and the SuggestionTask queued on the worker executor.
 */
package app.websearch.suggest;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;

import com.seldetra.ralneno.FilteredImageView;
import com.seldetra.ralneno.websearch.WebSearchActivity;

import app.autofill.SuggestionTask;
import app.browser2.AppSettings;
import app.util.WorkerExecutor;

import jp.co.garlerio.android.ralneno.R;

public final class SearchTextWatcher implements TextWatcher {
    public final WebSearchActivity activity;
    public final FilteredImageView iconView;
    public final FilteredImageView historyView;
    /**
     * Holds the last text that was handled; it starts as null, so the first change is always
     * processed.
     */
    public String previousText = null;

    public SearchTextWatcher(
            WebSearchActivity activity, FilteredImageView iconView,
            FilteredImageView historyView) {
        this.activity = activity;
        this.iconView = iconView;
        this.historyView = historyView;
        this.previousText = null;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        final String text = s.toString();
        // Skips changes that leave the text the same, so no duplicate suggestion task is queued
        // for an unchanged text.
        if (text.equals(previousText)) {
            return;
        }
        previousText = text;

        // A valid URL, or a dotted word that is not a plain decimal number.
        final boolean isWebUrl = URLUtil.isValidUrl(text)
                || (text.matches("\\S+\\.\\S+") && !text.matches("^\\s*[0-9]+\\.[0-9]+\\s*$"));
        activity.suggestionsEnabled = isWebUrl;
        // IME_FLAG_NO_FULLSCREEN stops the keyboard from taking over the screen; the action key
        // reads Go for URLs and Search otherwise.
        final int imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN |
                (isWebUrl ? EditorInfo.IME_ACTION_GO : EditorInfo.IME_ACTION_SEARCH);
        activity.addressEdit.setImeOptions(imeOptions);
        // Queues one SuggestionTask for each distinct text, passing the URL flag and the field it
        // belongs to.
        WorkerExecutor.executor.execute(new SuggestionTask(
                activity.suggestPanel, activity.suggestionsEnabled, text, activity.addressEdit));

        int iconResId;
        if (activity.suggestionsEnabled) {
            iconResId = R.drawable.ic_go_24dp;
        } else {
            iconResId = R.drawable.ic_search_24dp;
        }
        iconView.setImageResource(iconResId);

        // The voice search button shows only for non-URL text and only when the voice search
        // preference is on.
        historyView.setVisibility(
                (!activity.suggestionsEnabled && AppSettings.instance.displayVoiceSearchOnSearchScreen.get()) ?
                        View.VISIBLE : View.GONE);
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
