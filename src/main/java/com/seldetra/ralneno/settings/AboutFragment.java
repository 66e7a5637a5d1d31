/*
 * Builds the About pane shown inside SettingsActivity: it inflates the about layout, fills in the
 * app version from AppInfo and gives two buttons their listeners. getTitleRes supplies the title
 * that SettingsPaneFragment puts into the activity's title while this pane is shown.
 */
package com.seldetra.ralneno.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.bookmark.ActionClickListener;
import app.pass.ui.SettingsClickListener;
import app.util.AppInfo;

import jp.co.garlerio.android.ralneno.R;

public class AboutFragment extends SettingsActivity.SettingsPaneFragment {
   /**
    * License text file names in a fixed order, held in a public static array so they can be read
    * without an instance.
    */
   public static final String[] LICENSE_FILES = {
         "license-google-material-design-icons.txt",
      "license-google-gson.txt",
      "license-google-code-prettify.txt",
         "license-materialtabstrip.txt",
         "license-afollestad-material-dialogs.txt",
         "license-jquery.txt",
         "license-bootstrap.txt",
         "license-xpath-js.txt",
         "license-apache-http.txt"
   };

   @Override
   public final int getTitleRes() {
      return R.string.about_ralneno;
   }

   @Override
   public final View createView(LayoutInflater inflater, ViewGroup container) {
      // Inflated with attachToRoot false, so the caller's container attaches the returned view.
      View view = inflater.inflate(R.layout.about_fragment, container, false);

      TextView versionText = (TextView)view.findViewById(R.id.version_text);
      versionText.setText(AppInfo.getVersionName());
      view.findViewById(R.id.whats_new_button).setOnClickListener(new SettingsClickListener(2));
      view.findViewById(R.id.third_party_button).setOnClickListener(new ActionClickListener(11, this));

      return view;
   }
}
