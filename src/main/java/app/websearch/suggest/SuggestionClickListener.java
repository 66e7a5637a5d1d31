/*
 * Click handler for a suggestion word that writes the word into an EditText and moves the cursor
 * to the end. The constructor chosen sets the mode: (EditText, String) gives 1 and (String,
 * EditText) gives 0.
 */
package app.websearch.suggest;

import android.view.View;
import android.widget.EditText;

import common.FileNameUtils;

public final class SuggestionClickListener implements View.OnClickListener {
   public final int mode;
   public final EditText text;
   public final String query;

   public SuggestionClickListener(EditText text, String query) {
      this.mode = 1;
      this.text = text;
      this.query = query;
   }

   public SuggestionClickListener(String query, EditText text) {
      this.mode = 0;
      this.query = query;
      this.text = text;
   }

   // mode 0 appends the word to the typed text, any other mode replaces the text with it
   public final void onClick(View view) {
      switch(this.mode) {
      case 0:
         String entry = FileNameUtils.concat(new StringBuilder(), this.query, " ");
         EditText field = this.text;
         // Typed text is trimmed first, so leading and trailing spaces do not pile up; empty or
         // blank text takes the new entry alone.
         String current = field.getText().toString().trim();
         if(current.length() > 0) {
            entry = current + " " + entry;
         }

         field.setText("");
         field.setText(entry);
         // The cursor goes to the end so further typing follows the inserted word.
         field.setSelection(entry.length());
         break;
      default:
         this.text.setText("");
         String replacement = this.query + " ";
         this.text.setText(replacement);
         this.text.setSelection(replacement.length());
         break;
      }

   }
}
