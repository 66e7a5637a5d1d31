/*
 * Replaces one of a SuggestionPanel's word lists with a new empty list, then queues itself inside
 * a TaskRunner on WorkerExecutor's shared executor. Kind 0 resets history with TaskRunner code 3;
 * any other kind resets suggestions with code 5.
 */
package app.websearch.suggest;

import android.widget.EditText;

import java.util.ArrayList;

import app.ui.TaskRunner;
import app.util.WorkerExecutor;

public final class ResetListRunnable implements Runnable {
   public final int kind;
   public final SuggestionPanel panel;
   public final EditText text;

   public ResetListRunnable(SuggestionPanel panel, EditText text, int kind) {
      this.kind = kind;
      this.panel = panel;
      this.text = text;
   }

   public final void run() {
      int kind = this.kind;
      SuggestionPanel panel = this.panel;
      switch(kind) {
      case 0: {
         panel.history = new ArrayList();
         WorkerExecutor.executor.execute(new TaskRunner(3, this));
         return;
      }
      default: {
         panel.suggestions = new ArrayList();
         WorkerExecutor.executor.execute(new TaskRunner(5, this));
         return;
      }
      }
   }
}
