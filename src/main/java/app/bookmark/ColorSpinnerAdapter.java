/*
 * Supplies a fixed set of 20 label colours to a spinner, each row showing a name string and an
 * icon styled for that index. The closed view and the drop-down use different layouts but bind the
 * same way. Each item is the name string itself.
 */
package app.bookmark;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldetra.ralneno.FilteredImageView;

import app.util.AppInfo;

import jp.co.garlerio.android.ralneno.R;

public final class ColorSpinnerAdapter extends BaseAdapter {
   @Override
   public final int getCount() {
      // Positions 0–19 index LabelItem.labelNameIds and applyIconStyle, so that array must hold at
      // least 20 entries.
      return 20;
   }

   @Override
   public final View getDropDownView(int position, View convertView, ViewGroup parent) {
      View view = convertView;
      // A given convertView is reused; only a null one is inflated through the owner.
      if(view == null) {
         view = BookmarkNode.defaultOwner.inflate(R.layout.label_color_dropdown_item, parent);
      }

      TextView textView = (TextView)view.findViewById(R.id.text);
      textView.setText(AppInfo.appContext.getString(LabelItem.labelNameIds[position]));
      FilteredImageView icon = (FilteredImageView)view.findViewById(R.id.icon);
      // 0 is View.VISIBLE, so a recycled row's icon is shown again even if it was hidden before.
      icon.setVisibility(0);
      LabelItem.applyIconStyle(icon, position);
      return view;
   }

   @Override
   public final Object getItem(int position) {
      return AppInfo.appContext.getString(LabelItem.labelNameIds[position]);
   }

   @Override
   public final long getItemId(int position) {
      return (long)position;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      View view = convertView;
      if(view == null) {
         view = BookmarkNode.defaultOwner.inflate(R.layout.simple_spinner_item, parent);
      }

      TextView textView = (TextView)view.findViewById(R.id.text);
      textView.setText(AppInfo.appContext.getString(LabelItem.labelNameIds[position]));
      FilteredImageView icon = (FilteredImageView)view.findViewById(R.id.icon);
      icon.setVisibility(0);
      LabelItem.applyIconStyle(icon, position);
      return view;
   }
}
