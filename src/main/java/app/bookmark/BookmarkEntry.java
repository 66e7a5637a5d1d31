/*
 * Represents a single bookmark ("item") in the tree. It writes itself to JSON as its url plus the
 * uuids of its labels, which are fetched through the repository executor. Its label links and
 * counters change through tasks queued on that same executor.
 */
package app.bookmark;

import com.seldetra.ralneno.FilteredImageView;

import app.autofill.BackgroundTask2;
import app.autofill.CallableTask;
import app.minetra.FaviconStore;
import app.minetra.TabEntry;
import app.json.JsonArray;
import app.json.JsonObject;
import app.json.NameValue;
import app.json.WriteException;
import android.util.LruCache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public final class BookmarkEntry extends BookmarkNode {
   public static final int defaultValue = 0;

   public BookmarkEntry(Long id, String uuid, String title, String url, String text4, Integer integer, Long long1, Long long2, Boolean flag, Long long3, LinkedList list, String text5, Integer integer1, Long long4) {
      super(id, uuid, title, url, text4, integer, long1, long2, flag, long3, list, text5, integer1, long4);
   }

   @Override
   public final String getTypeName() {
      return "item";
   }

   @Override
   public final void detach() {
      this.remove();
   }

   @Override
   public final boolean writeJsonBody(JsonObject json) {
      JsonArray labels;
      try {
         json.putString("uri", this.url);
         labels = new JsonArray();
         BookmarkRepository database = AppDatabases.database;
         // CallableTask code 3 yields a map for this entry, read with get(); only its values, the
         // LabelItems, feed the array.
         Iterator iterator = ((HashMap)database.executor.submit(new CallableTask(database, 3, this)).get()).values().iterator();

         while(iterator.hasNext()) {
            LabelItem label = (LabelItem)iterator.next();
            labels.add(new NameValue(label.uuid));
         }

         json.put("label", labels);
         return true;
      } catch (WriteException e) {
         return false;
      }
   }

   @Override
   public final boolean parseJson(JsonArray array) {
      // Appends only this entry's uuid to the given array and always returns true; nothing is read
      // from the array.
      array.add(new NameValue(this.uuid));
      return true;
   }

   @Override
   public final void bindIcon(FilteredImageView view, LruCache target) {
      TabEntry.loadFavicon(view, FaviconStore.instance.findByUrl(this.url), this.url, target);
   }

   public final void removeItem(Long labelId) {
      AppDatabases.database.linkLabelItem(labelId, this.remoteId);
   }

   public final void moveToFolder(Long folderId) {
      BookmarkRepository database = AppDatabases.database;
      Long id = this.remoteId;
      database.executor.execute(new LabelItemTask(database, folderId, id, 1));
   }

   /**
    * True only when both title and url are exactly "-"; a title of "-" with any other url gives
    * false.
    */
   public final boolean isRoot() {
      String value = this.title;
      boolean result;
      if(value.equals("-")) {
         value = this.url;
         if(value.equals("-")) {
            result = true;
            return result;
         }
      }

      result = false;
      return result;
   }

   public final void recordVisit() {
      // A null count counts as 0, so the first visit stores 1; a count of 4 becomes 5.
      Integer count = this.sortOrder;
      int current;
      if(count == null) {
         current = 0;
      } else {
         current = count.intValue();
      }

      int next = current + 1;
      this.sortOrder = Integer.valueOf(next);
      // The same timestamp object goes into sequenceNumber and into the queued task, so the
      // in-memory entry and the queued write carry equal values.
      Long timestamp = Long.valueOf(System.currentTimeMillis());
      this.sequenceNumber = timestamp;
      BookmarkRepository database = AppDatabases.database;
      Integer visitCount = this.sortOrder;
      database.executor.execute(new BackgroundTask2(database, this.uuid, visitCount, timestamp, 1));
   }
}
