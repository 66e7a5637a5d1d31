package app.chrome;

import android.view.View;

import app.autofill.BackgroundTask;
import app.actionable.CustomButtonAction;
import app.actionable.ToolbarButtonItem;
import app.util.ViewUtils;

import app.websearch.suggest.SearchEngine;
import app.websearch.suggest.SuggestionPanel;
import app.websearch.suggest.SuggestionPanel2;

import com.seldetra.ralneno.websearch.WebSearchActivity;

/**
 * Long-click listener picked by kind. Kind 0 is the address field of the top bar (owner: TopBar,
 * arg: the field); it opens the page menu (BackgroundTask 27). On the web search screen a long
 * press searches at once and keeps the screen open: kind 2 a picked-up word (owner:
 * SuggestionPanel), kind 3 a suggestion (owner: SuggestionPanel2), kind 4 the typed text with the
 * engine of the row (owner: WebSearchActivity, arg: SearchEngine). Kind 5 is the long press on a
 * toolbar button.
 */
public final class LongClickHandler implements View.OnLongClickListener {
    public final Object owner;
    public final int kind;
    public final Object arg;

    public LongClickHandler(Object owner, int kind, Object arg) {
        this.owner = owner;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (this.kind) {
            case 0:
                // Posted, like the other top-bar buttons, so the menu opens after the touch ends.
                ((View) this.arg).post(new BackgroundTask(27, this));
                return true;
            case 2:
                ((SuggestionPanel) this.owner).activity.searchWithPickup((String) this.arg);
                return true;
            case 3:
                ((SuggestionPanel2) this.owner).activity.searchWithPickup((String) this.arg);
                return true;
            case 4: {
                WebSearchActivity activity = (WebSearchActivity) this.owner;
                WebSearchActivity.loadSuggestions(activity, (SearchEngine) this.arg);
                // The screen stays, so back no longer minimizes the task.
                activity.minimizeWhenBack = false;
                return true;
            }
            case 5: {
                // A toolbar button (owner) held down runs its alternate action, then the task in
                // arg, if any, as a click on it does.
                ToolbarButtonItem item = (ToolbarButtonItem) this.owner;
                new CustomButtonAction(ViewUtils.getObject(item.data, "AA_ALT_ACTION")).register();
                Runnable task = (Runnable) this.arg;
                if (task != null) {
                    task.run();
                }
                return true;
            }
            default:
                return false;
        }
    }
}
