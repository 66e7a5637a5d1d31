/*
 * Returns the owner's host list to its top by navigating with null and then reloading its adapter.
 * Both action branches do the same two steps in that order.
 */
package app.bookmark;

public final class BookmarkRefreshTask implements Runnable {
   public final int action;
   public final ItemLongClickListener owner;

   public BookmarkRefreshTask(ItemLongClickListener owner, int action) {
      this.action = action;
      this.owner = owner;
   }

   @Override
   public final void run() {
      switch(this.action) {
      case 0:
         ((BookmarkListFragment)this.owner.host).navigateTo(null);
         ((BookmarkListFragment)this.owner.host).adapter.reload();
         return;
      default:
         ((BookmarkListFragment)this.owner.host).navigateTo(null);
         ((BookmarkListFragment)this.owner.host).adapter.reload();
      }
   }
}
