/*
 * Handles taps on the search screen's buttons, and each instance is fixed to one action code when
 * it is built. Code 3 starts speech recognition. Codes 1 and 2 switch the suggestion panel between
 * its history list and its suggestion list, save that choice in settings, and trigger loading when
 * the list has never been filled. Code 0 searches the clipboard text, any other code searches the
 * address field, and both of those then close the activity.
 */
package app.websearch.suggest;

import android.content.Intent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;

import com.seldetra.ralneno.websearch.WebSearchActivity;

import app.backup.ActivityResultListener;
import app.browser2.AppSettings;
import app.util.AppInfo;

public final class SearchClickListener implements View.OnClickListener {
    /**
     * The voice result listener is stored in pendingResultCallbacks under this code, and the same
     * code is passed to startActivityForResult.
     */
    private static final int REQUEST_CODE_VOICE_INPUT = 208;

    public final int action;
    public final WebSearchActivity activity;

    public SearchClickListener(WebSearchActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 3:
                Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
                intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "web_search");
                // The listener is put in the map before the recognizer starts, so it is present
                // when the result comes back under the same code.
                activity.pendingResultCallbacks.put(REQUEST_CODE_VOICE_INPUT,
                        new ActivityResultListener(1, this));
                activity.startActivityForResult(intent, REQUEST_CODE_VOICE_INPUT);
                break;

            case 1:
                // Acts only when history is not already the active list (agreement is null or
                // FALSE), so a second tap on the same button does nothing.
                if (activity.pickupHelper.agreement == null ||
                        !activity.pickupHelper.agreement) {
                    view = activity.addressEdit;
                    activity.pickupHelper.agreement = Boolean.TRUE;
                    SuggestionPanel p = activity.pickupHelper;
                    EditText e = (EditText) view;
                    // A null history has never been loaded, so progress is shown and
                    // confirmAgreement gets a ResetListRunnable in mode 0; an empty list only
                    // shows progress.
                    if (p.history == null) {
                        p.showProgress();
                        p.confirmAgreement(
                                new ResetListRunnable(p, e, 0));
                    } else if (p.history.isEmpty()) {
                        p.showProgress();
                    } else {
                        p.showSuggestions(p.history, e);
                    }
                    AppSettings.instance.pickupScoreOrder.set(true);
                }
                break;

            case 2:
                // Mirrors case 1: acts only when agreement is null or TRUE, selects the suggestion
                // list, and uses ResetListRunnable mode 1 when that list is still null.
                if (activity.pickupHelper.agreement == null ||
                        activity.pickupHelper.agreement) {
                    view = activity.addressEdit;
                    activity.pickupHelper.agreement = Boolean.FALSE;
                    SuggestionPanel p = activity.pickupHelper;
                    EditText e = (EditText) view;
                    if (p.suggestions == null) {
                        p.showProgress();
                        p.confirmAgreement(
                                new ResetListRunnable(p, e, 1));
                    } else if (p.suggestions.isEmpty()) {
                        p.showProgress();
                    } else {
                        p.showSuggestions(p.suggestions, e);
                    }
                    AppSettings.instance.pickupScoreOrder.set(false);
                }
                break;

            case 0:
                // Example: "3.14" matches the dotted pattern but also the decimal one, so it is
                // searched as words, while "news.site" is passed on as a URL.
                String text = AppInfo.getClipboardText();
                // A valid URL, or a dotted word that is not a plain decimal number.
                boolean isUrl = URLUtil.isValidUrl(text)
                        || (text.matches("\\S+\\.\\S+") && !text.matches("^\\s*[0-9]+\\.[0-9]+\\s*$"));
                WebSearchActivity.search(text, isUrl, false);
                activity.finish();
                break;

            // The text watcher sets suggestionsEnabled to whether the field text looks like a URL,
            // so it plays the same role here as isUrl does in case 0.
            default:
                WebSearchActivity.search(
                        activity.addressEdit.getText().toString(),
                        activity.suggestionsEnabled, activity.pickupHelper != null);
                activity.finish();
                break;
        }
    }
}
