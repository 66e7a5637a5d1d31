/*
 * Bundles a SuggestionPanel2, a word list, a position and an EditText, so that
 * SuggestionPanel2.populateSuggestions can be called with them later by anything that runs a
 * Runnable.
 */
package app.websearch.suggest;

import android.widget.EditText;

import java.util.ArrayList;

public final class SuggestionUpdater implements Runnable {
   public final SuggestionPanel2 owner;
   public final int position;
   public final EditText text;
   public final ArrayList list;

   public SuggestionUpdater(SuggestionPanel2 owner, ArrayList list, int position, EditText text) {
      this.owner = owner;
      this.list = list;
      this.position = position;
      this.text = text;
   }

   public final void run() {
      int position = this.position;
      EditText text = this.text;
      SuggestionPanel2.populateSuggestions(this.owner, this.list, position, text);
   }
}
