/*
 * Carries out one action on a bookmark entry, chosen by its action code. Codes 0 and the default
 * open the url in the active tab. Codes 1 and 5 pass a favicon lookup on to ShortcutIconTask, 2
 * and 6 add the title and url to the shared holder, 3 and 7 open the edit screen, and 4 and 8 open
 * a new tab. Each pair runs the same code. Every opening path calls recordVisit before handing the
 * url to a tab.
 */
package app.bookmark;

import com.seldetra.ralneno.bookmark.BookmarkItemEditActivity;
import com.seldetra.ralneno.tab.TabManager;

import app.async.AsyncTask2;
import app.minetra.FaviconRepo;
import app.minetra.FaviconStore;
import app.minetra.FaviconTask;
import app.util.AppInfo;
import app.ui.SharedHolder;

import jp.co.garlerio.android.ralneno.R;

public final class BookmarkOpenTask implements Runnable {
   public final int action;
   public final BookmarkEntry item;

   public BookmarkOpenTask(BookmarkEntry item, int action) {
      this.action = action;
      this.item = item;
   }

   @Override
   public final void run() {
      int action = this.action;
      BookmarkEntry item = this.item;
      switch(action) {
      case 0:
         // Without an active tab the url opens in a new tab instead; both branches show the same
         // toast.
         if(TabManager.instance.getActiveTab() == null) {
            item.recordVisit();
            TabManager.instance.openInNewTab(item.url);
         } else {
            item.recordVisit();
            TabManager.instance.getActiveTab().loadUrl(item.url, null);
         }

         AppInfo.showToast(R.string.opened_in_current_tab, false);
         return;
      case 1: {
         String title = item.title;
         String url = item.url;
         FaviconRepo repo = FaviconStore.instance;
         AsyncTask2 result;
         // A null url skips the favicon store and wraps null directly, so ShortcutIconTask is
         // attached either way with the title and url captured here.
         if(url == null) {
            result = new AsyncTask2((Object)null);
         } else {
            result = repo.executor.submit(new FaviconTask(repo, url, 2));
         }

         result.then(new ShortcutIconTask(title, url));
         return;
      }
      case 2:
         SharedHolder.shared.add(item.title, item.url);
         return;
      case 3:
         BookmarkItemEditActivity.startEdit(item);
         return;
      case 4:
         // Unlike code 0, this opens a new tab even when one is already active.
         item.recordVisit();
         TabManager.instance.openInNewTab(item.url);
         AppInfo.showToast(R.string.opened_in_new_tab, false);
         return;
      case 5: {
         String title = item.title;
         String url = item.url;
         FaviconRepo repo = FaviconStore.instance;
         AsyncTask2 result;
         if(url == null) {
            result = new AsyncTask2((Object)null);
         } else {
            result = repo.executor.submit(new FaviconTask(repo, url, 2));
         }

         result.then(new ShortcutIconTask(title, url));
         return;
      }
      case 6:
         SharedHolder.shared.add(item.title, item.url);
         return;
      case 7:
         BookmarkItemEditActivity.startEdit(item);
         return;
      case 8:
         item.recordVisit();
         TabManager.instance.openInNewTab(item.url);
         AppInfo.showToast(R.string.opened_in_new_tab, false);
         return;
      default:
         if(TabManager.instance.getActiveTab() == null) {
            item.recordVisit();
            TabManager.instance.openInNewTab(item.url);
         } else {
            item.recordVisit();
            TabManager.instance.getActiveTab().loadUrl(item.url, null);
         }

         AppInfo.showToast(R.string.opened_in_current_tab, false);
      }
   }
}
