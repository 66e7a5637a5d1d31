/*
 * Backs a checklist of all labels for one bookmark. The constructor loads every label and the
 * labels already on the bookmark. It keeps their ids both as the editable selection and as an
 * unchanged copy of the starting state. getView ticks rows by the selection and gives row clicks
 * to a ClickHandler bound to this adapter, and populateLabels draws the selection as chips.
 */
package app.bookmark;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldetra.ralneno.FilteredImageView;

import app.autofill.CallableTask;
import app.autofill.ClickHandler;
import app.util.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import com.google.android.material.color.MaterialColors;

import jp.co.garlerio.android.ralneno.R;

public final class LabelChoiceAdapter extends BaseAdapter {
   public final ArrayList labels;
   public final HashSet selectedIds;
   public final HashSet checkedLabels;
   public final HashSet initialIds;
   public final HashSet pendingLabels;
   public final BookmarkEntry bookmark;

   public LabelChoiceAdapter(BookmarkEntry bookmark) {
      this.bookmark = bookmark;
      this.checkedLabels = new HashSet();
      this.pendingLabels = new HashSet();
      BookmarkRepository database = AppDatabases.database;
      // Both loads are read with get() inside the constructor, so the lists are filled once it
      // returns. Code 0 gives the label list and code 3 the bookmark's id-to-label map.
      this.labels = (ArrayList)database.executor.submit(new BookmarkDataLoader(database, 0)).get();
      HashMap labelMap = (HashMap)database.executor.submit(new CallableTask(database, 3, bookmark)).get();
      // Only the keys, which are label ids, are kept. initialIds is a separate set built from
      // them, so later edits to selectedIds leave it unchanged.
      this.selectedIds = new HashSet(labelMap.keySet());
      this.initialIds = new HashSet(this.selectedIds);
   }

   public static void populateLabels(LabelChoiceAdapter adapter, LinearLayout linearLayout) {
      // Clearing first makes a repeated call redraw the chips rather than append to them.
      linearLayout.removeAllViews();
      Iterator iterator = adapter.selectedIds.iterator();

      while(true) {
         LabelItem label;
         // The two built-in labels are not shown as chips
         do {
            if(!iterator.hasNext()) {
               // Reached when the ids run out. If nothing was selected, or only built-in labels
               // were, one "none" text is added instead, with -2 (wrap_content) for both sizes.
               if(linearLayout.getChildCount() == 0) {
                  TextView textView = new TextView(linearLayout.getContext());
                  textView.setText(R.string.none);
                  textView.setTextColor(MaterialColors.getColor(linearLayout.getContext(), R.attr.colorOnSurface, AppInfo.getColor(R.color.black_text)));
                  textView.setTextSize(14.0F);
                  linearLayout.addView(textView, -2, -2);
               }

               return;
            }

            Long id = (Long)iterator.next();
            // Each id needs its own folder lookup. HashSet order is unspecified, so chip order can
            // differ between calls.
            label = (LabelItem)AppDatabases.database.loadFolderAsync(id).get();
         } while(label.uuid.equals("{00000000-0000-0000-3000-000000000002}"));

         if(!label.uuid.equals("{00000000-0000-0000-3000-000000000001}")) {
            label.addChip(linearLayout);
         }
      }
   }

   @Override
   public final int getCount() {
      return this.labels.size();
   }

   @Override
   public final Object getItem(int position) {
      return this.labels.get(position);
   }

   @Override
   public final long getItemId(int position) {
      return (long)position;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      View view = convertView;
      if(view == null) {
         view = BookmarkNode.defaultOwner.inflate(R.layout.bookmark_item_label_choice_list_row, parent);
      }

      LabelItem labelItem = (LabelItem)this.labels.get(position);
      labelItem.bindImage((FilteredImageView)view.findViewById(R.id.icon), null);
      TextView textView = (TextView)view.findViewById(R.id.title);
      textView.setText(labelItem.onFinish());
      CheckBox checkBox = (CheckBox)view.findViewById(R.id.check);
      // The tick follows selectedIds, not initialIds, so a recycled row shows the current choice.
      checkBox.setChecked(this.selectedIds.contains(labelItem.remoteId));
      view.setOnClickListener(new ClickHandler(this, checkBox, labelItem, 1));
      return view;
   }

}
