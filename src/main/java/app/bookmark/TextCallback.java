/*
 * Applies a chosen string according to kind. Kind 0 stores it in garlerioFsSortBy and re-navigates
 * a BookmarkListFragment, and kind 1 does the same with folderSortBy and a FolderFragment. Any
 * other kind sets it as a WebTab's default text encoding and reloads the page.
 */
package app.bookmark;

import app.browser2.AppSettings;
import app.util.ResultCallback;

import com.seldetra.ralneno.tab.WebTab;

public final class TextCallback extends ResultCallback {
   public final int kind;
   public final Object target;

   public TextCallback(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onResult(Object result) {
      int kind = this.kind;
      Object target = this.target;
      String value;
      switch(kind) {
      case 0:
         value = (String)result;
         AppSettings.instance.garlerioFsSortBy.set(value);
         ((BookmarkListFragment)target).navigateTo(null);
         return;
      case 1:
         value = (String)result;
         AppSettings.instance.folderSortBy.set(value);
         ((FolderFragment)target).navigateTo(null);
         return;
      default:
         value = (String)result;
         WebTab tab = (WebTab)target;
         // target must have the type its kind expects, or the cast throws ClassCastException; the
         // reload lets the current page pick up the new encoding.
         tab.holder.webView.getSettings().setDefaultTextEncodingName(value);
         tab.holder.webView.reload();
      }
   }
}
