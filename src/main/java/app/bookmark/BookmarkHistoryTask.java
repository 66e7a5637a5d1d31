/*
 * Drives a BookmarkListFragment's navigation. Action 0 unwinds the current stack to its bottom
 * entry, action 1 just navigates with null, and any other value finishes the host activity and
 * launches the bookmark history activity.
 */
package app.bookmark;

import com.seldetra.ralneno.bookmark_history.BookmarkHistoryActivity;

public final class BookmarkHistoryTask implements Runnable {
   public final int action;
   public final BookmarkListFragment owner;

   public BookmarkHistoryTask(BookmarkListFragment owner, int action) {
      this.action = action;
      this.owner = owner;
   }

   @Override
   public final void run() {
      int stackSize;
      switch(this.action) {
      case 0:
         // Go back to the root of the stack
         while(true) {
            // The size is re-read on each pass: with size 3 two pops run, and a stack of 0 or 1
            // entries is not popped at all.
            stackSize = this.owner.getCurrentStack().size();
            if(stackSize <= 1) {
               this.owner.navigateTo(null);
               return;
            }

            BookmarkListFragment fragment = this.owner;
            fragment.getCurrentStack().pop();
         }
      case 1:
         this.owner.navigateTo(null);
         return;
      default:
         this.owner.h().finish();
         BookmarkHistoryActivity.launch();
      }
   }
}
