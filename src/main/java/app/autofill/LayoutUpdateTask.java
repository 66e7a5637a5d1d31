/*
 * Runs one of two deferred UI updates chosen by kind; the view fields' names fit only kind 1. Kind
 * 0 reads scheme, authority and rest from three EditTexts, saves them into a UrlTemplate's
 * settings, rebuilds its patterns and then runs each Runnable in the list passed as
 * secondaryButton. Kind 1, and any other value, hands a WebSearchActivity's pickup container, a
 * scroll view and a height limit to its SuggestionPanel, then clicks one of two buttons.
 */
package app.autofill;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.browser2.AppSettings;
import app.websearch.suggest.SuggestionPanel;

import com.seldetra.ralneno.websearch.OuterScrollView;
import com.seldetra.ralneno.websearch.WebSearchActivity;

import java.util.ArrayList;

import jp.co.garlerio.android.ralneno.R;

public final class LayoutUpdateTask implements Runnable {

    public final int kind;
    public final Object host;
    public final View scrollView;
    public final View outerScroll;
    public final TextView primaryButton;
    public final Object secondaryButton;

    public LayoutUpdateTask(Object host, View scrollView, View outerScroll, TextView primaryButton, Object secondaryButton, int kind) {
        this.kind = kind;
        this.host = host;
        this.scrollView = scrollView;
        this.outerScroll = outerScroll;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
    }

    @Override
    public final void run() {
        switch (kind) {

            case 0:
                // For kind 0, scrollView, outerScroll and primaryButton must each be an EditText,
                // host a UrlTemplate and secondaryButton an ArrayList of Runnable.
                String urlScheme = ((EditText)scrollView).getText().toString();
                String urlAuthority = ((EditText)outerScroll).getText().toString();
                String urlRest = ((EditText)primaryButton).getText().toString();
                UrlTemplate template = (UrlTemplate)host;
                // The settings are written and the patterns rebuilt before any listener runs, so
                // the listeners see stored strings and compiled patterns that agree.
                template.settings.putString("url_scheme", urlScheme);
                template.settings.putString("url_authority", urlAuthority);
                template.settings.putString("url_rest", urlRest);
                template.rebuild(urlScheme, urlAuthority, urlRest);
                for (Runnable run : (ArrayList<Runnable>) secondaryButton) {
                    run.run();
                }
                break;

            case 1:
            default:
                WebSearchActivity activity = (WebSearchActivity)host;
                LinearLayout parent = (LinearLayout) activity.findViewById(R.id.pickup_container);
                SuggestionPanel panel = activity.pickupHelper;
                ScrollView scroll = (ScrollView) this.scrollView;
                // Half the outer scroll view's height, using integer division: a height of 1001
                // gives a maxHeight of 500. A view not yet laid out reports 0.
                int offset = ((OuterScrollView)outerScroll).getHeight() / 2;

                panel.outerLayout = parent;
                panel.suggestionsScrollView = scroll;
                // All three panel fields are set before either button is clicked.
                panel.maxHeight = offset;

                // pickupScoreOrder picks which of the two buttons gets clicked.
                if (AppSettings.instance.pickupScoreOrder.get()) {
                    ((Button)primaryButton).performClick();
                } else {
                    ((Button)secondaryButton).performClick();
                }
                break;
        }
    }
}
