/*
 * Handles the keyboard action of a text field by branching on actionType, which is fixed at
 * construction. The target is cast to SearchView or WebSearchActivity to match that type, so
 * pairing a type with the wrong target throws ClassCastException, and every action is reported as
 * consumed.
 */
package app.widget;

import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import app.websearch.suggest.SearchEngineManager;
import com.seldetra.ralneno.websearch.WebSearchActivity;

public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final int actionType;
    public final KeyEvent.Callback target;

    public EditorActionHandler(final KeyEvent.Callback callback, final int actionType) {
        this.actionType = actionType;
        this.target = callback;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        // 0 submits the query of a SearchView; any other type runs the search of a WebSearchActivity
        switch (this.actionType) {
            case 0:
                final SearchView view = (SearchView) target;
                // Setting the current query again with submit set to true makes the SearchView
                // submit the text as typed.
                view.setQuery(view.getQuery(), true);
                return true;
            default:
                final WebSearchActivity activity = (WebSearchActivity) target;
                // With suggestions on, the normalized address text goes straight to the callback;
                // otherwise the engine builds a result from the keyword, with a flag telling
                // whether pickupHelper is set, and hands it to the same callback.
                if (activity.suggestionsEnabled) {
                    WebSearchActivity.noOpCallback.onResult(WebSearchActivity.normalizeUrl(activity.addressEdit.getText().toString()));
                } else {
                    final String enteredKeyword = activity.addressEdit.getText().toString();
                    final boolean multiWindowEnabled = (activity.pickupHelper != null);
                    SearchEngineManager.instance.suggest(enteredKeyword, multiWindowEnabled).then(WebSearchActivity.noOpCallback);
                }
                activity.finish();
                // Removing the listener after finish keeps later actions on this field from
                // reaching the handler again.
                activity.addressEdit.setOnEditorActionListener(null);
                return true;
        }
    }
}
