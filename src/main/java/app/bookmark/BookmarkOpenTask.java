package app.bookmark;

import com.seldetra.ralneno.bookmark.BookmarkItemEditActivity;
import com.seldetra.ralneno.tab.TabManager;

import app.async.QueryResult;
import app.minetra.FaviconRepo;
import app.minetra.FaviconStore;
import app.minetra.FaviconTask;
import app.linkactions.LinkHandler;
import app.util.AppInfo;
import app.util.TaskRunner;

import jp.co.garlerio.android.ralneno.R;

/**
 * Runs one action on a bookmark, picked by an int code. Codes 5 to 8 do the same as 1 to 4, and
 * any code outside 0 to 8 behaves like 0.
 */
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
         // With no current tab the URL opens in a new tab, but both branches show the same
         // current-tab toast. The visit is recorded before loading on every path.
         if(TabManager.instance.getCurrentTab() == null) {
            item.recordVisit();
            TabManager.instance.openInNewTab(item.url);
         } else {
            item.recordVisit();
            TabManager.instance.getCurrentTab().loadUrl(item.url, null);
         }

         AppInfo.showToast(R.string.opened_in_current_tab, false);
         return;
      case 1: {
         String title = item.title;
         String url = item.url;
         FaviconRepo repo = FaviconStore.repo;
         QueryResult result;
         // A null URL skips the favicon lookup, but the shortcut task still runs and gets a null
         // result.
         if(url == null) {
            result = new QueryResult((Object)null);
         } else {
            result = TaskRunner.instance.submit(new FaviconTask(repo, url, 2));
         }

         result.then(new ShortcutIconTask(title, url));
         return;
      }
      case 2:
         LinkHandler.instance.handleLink(item.title, item.url);
         return;
      case 3:
         BookmarkItemEditActivity.start(item);
         return;
      case 4:
         item.recordVisit();
         TabManager.instance.openInNewTab(item.url);
         AppInfo.showToast(R.string.opened_in_new_tab, false);
         return;
      case 5: {
         String title = item.title;
         String url = item.url;
         FaviconRepo repo = FaviconStore.repo;
         QueryResult result;
         if(url == null) {
            result = new QueryResult((Object)null);
         } else {
            result = TaskRunner.instance.submit(new FaviconTask(repo, url, 2));
         }

         result.then(new ShortcutIconTask(title, url));
         return;
      }
      case 6:
         LinkHandler.instance.handleLink(item.title, item.url);
         return;
      case 7:
         BookmarkItemEditActivity.start(item);
         return;
      case 8:
         item.recordVisit();
         TabManager.instance.openInNewTab(item.url);
         AppInfo.showToast(R.string.opened_in_new_tab, false);
         return;
      default:
         if(TabManager.instance.getCurrentTab() == null) {
            item.recordVisit();
            TabManager.instance.openInNewTab(item.url);
         } else {
            item.recordVisit();
            TabManager.instance.getCurrentTab().loadUrl(item.url, null);
         }

         AppInfo.showToast(R.string.opened_in_current_tab, false);
      }
   }
}
