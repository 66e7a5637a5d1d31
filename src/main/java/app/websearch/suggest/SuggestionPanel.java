/*
 * Holds the state and builds the views of a panel of word buttons for the web search screen. Its
 * state is the trimmed and capped query, the pickup-search agreement flag from AppSettings, and
 * the history and suggestion lists that ResetListRunnable replaces. confirmAgreement runs an
 * action at once when the user has agreed and otherwise asks first. showProgress and
 * showSuggestions both rebuild outerLayout from scratch, so it must be set before either runs;
 * showSuggestions also uses suggestionsScrollView and maxHeight.
 */
package app.websearch.suggest;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.seldetra.ralneno.websearch.WebSearchActivity;

import app.alert.AlertDialogParams;
import app.bookmark.BookmarkDialogClickListener;
import app.browser2.AppSettings;
import app.browser2.NavigationManager;
import app.chrome.LongClickHandler;
import app.dialog.OpenMarketOrExitListener;
import app.util.AppInfo;
import app.util.ViewUtils;
import app.util.ViewUtils2;
import app.dialog.AlertDialogBuilder;

import java.util.ArrayList;

import jp.co.garlerio.android.ralneno.R;

public final class SuggestionPanel {
   public static final NavigationManager settings;
   public static final String keyPrefix;
   public static final int buttonPadding;
   public final WebSearchActivity activity;
   public boolean agreed;
   public Boolean agreement;
   public int maxHeight;
   public LinearLayout outerLayout;
   public String query;
   public ArrayList history;
   public ArrayList suggestions;
   public ScrollView suggestionsScrollView;

   static {
      settings = NavigationManager.INSTANCE;
      keyPrefix = "d"
            + new StringBuilder("EWM9gnJ0VmcjV2cyVWb1NnbvNWPzZSLtEUT582Rj1WU65UTaBzYux2RllzaXlVPkZiZkRnZQpUMCp0brRUPpZiaz0j")
            .reverse().toString() + "-";
      // 12dp of horizontal padding on each word button, converted to pixels once at class load.
      buttonPadding = AppInfo.dpToPx(12);
   }

   public SuggestionPanel(WebSearchActivity activity, String text) {
      this.agreed = AppSettings.instance.pickupSearchAccepted.get();
      this.agreement = null;
      this.activity = activity;
      String trimmed = text.trim();
      this.query = trimmed;
      // very long selections are cut to 10000 characters
      if(trimmed.length() > 10000) {
         this.query = trimmed.substring(0, 10000);
      }
   }

   public final void confirmAgreement(final Runnable runnable) {
      if(this.agreed) {
         runnable.run();
      } else {
         AlertDialogBuilder builder = new AlertDialogBuilder(settings.getTopPage());
         builder.setTitle(android.R.string.dialog_alert_title);
         builder.setMessage(R.string.pickup_search_agreement);
         ((AlertDialogParams)builder.params).cancelable = false;
         builder.setPositiveButton(R.string.accept, new BookmarkDialogClickListener(this, 8, runnable));
         builder.setNegativeButton(R.string.not_accept, new OpenMarketOrExitListener(1));
         builder.show();
      }
   }

   public final void showProgress() {
      this.outerLayout.removeAllViews();
      // 17 is Gravity.CENTER, which centers the spinner.
      this.outerLayout.setGravity(17);
      ViewUtils2.setBackgroundCompat(this.outerLayout, null);
      ProgressBar bar = new ProgressBar(AppInfo.appContext);
      bar.setIndeterminate(true);
      this.outerLayout.addView(bar, ViewUtils.createLayoutParams(17));
   }

   // lays the words out in rows of buttons, starting a new row when the current one is full
   public final void showSuggestions(ArrayList list, EditText text) {
      this.outerLayout.removeAllViews();
      this.outerLayout.setGravity(48);
      // Usable width inside the padding; if the layout has not been measured yet, getWidth is 0,
      // so every word gets its own row.
      int availableWidth = this.outerLayout.getWidth() - this.outerLayout.getPaddingLeft() - this.outerLayout.getPaddingRight();
      int size = list.size();
      LinearLayout row = null;
      int rowWidth = 0;
      int index = 0;
      while(index < size) {
         Object item = list.get(index);
         index++;
         String word = (String)item;
         TextView view = new TextView(AppInfo.appContext);
         view.setBackgroundResource(R.drawable.btn_light);
         view.setTextColor(-16777216);
         view.setTextSize(14.0F);
         view.setGravity(17);
         view.setText(word);
         view.setSingleLine();
         int padding = buttonPadding;
         view.setPadding(padding, 0, padding, 0);
         view.setOnClickListener(new SuggestionClickListener(word, text));
         view.setOnLongClickListener(new LongClickHandler(this, 2, word));
         // Measuring with 0 specs (UNSPECIFIED) gives the button's natural single-line width.
         view.measure(0, 0);
         int itemWidth = view.getMeasuredWidth() + 1;
         rowWidth += itemWidth;
         // Example with 300px available and widths 120, 120 and 100: the first word opens a row
         // (120), the second fits (240), and the third would make 340, so it opens a new row at
         // 100. A word wider than the whole row still gets a row of its own, and each new row is
         // followed by a 1dp divider.
         if(row == null || rowWidth > availableWidth) {
            row = new LinearLayout(AppInfo.appContext);
            row.setOrientation(0);
            this.outerLayout.addView(row, ViewUtils.createLayoutParams());
            View divider = new View(AppInfo.appContext);
            // -3026479 is opaque 0xFFD1D1D1, a light gray.
            divider.setBackgroundColor(-3026479);
            this.outerLayout.addView(divider, -1, AppInfo.dpToPx(1));
            rowWidth = itemWidth;
         }

         if(row.getChildCount() > 0) {
            View separator = new View(AppInfo.appContext);
            separator.setBackgroundColor(-3026479);
            row.addView(separator, AppInfo.dpToPx(1), -1);
         }

         // Weight equals the measured width with zero base width, so spare row space is shared in
         // proportion to each word's width.
         float weight = itemWidth;
         row.addView(view, new LinearLayout.LayoutParams(0, AppInfo.dpToPx(42), weight));
      }

      this.outerLayout.measure(0, 0);
      // The scroll view grows with its content up to maxHeight and scrolls beyond that.
      this.suggestionsScrollView.getLayoutParams().height = Math.min(this.maxHeight, this.outerLayout.getMeasuredHeight());
      this.suggestionsScrollView.requestLayout();
   }
}
