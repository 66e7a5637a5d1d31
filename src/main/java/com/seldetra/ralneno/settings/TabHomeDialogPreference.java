/*
 * Dialog preference for the tab home URL. getDialogView fills an edit box from AppSettings and
 * wires two shortcut buttons, and setDialogEnabled(true) writes the edited text back.
 * getDialogView must run before setDialogEnabled because it sets urlEdit.
 */
package com.seldetra.ralneno.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import app.browser2.AppSettings;
import app.settings2.HomeUrlClickListener;

import com.seldetra.ralneno.CustomDialogPreference;
import com.seldetra.ralneno.tab.TabManager;

import jp.co.garlerio.android.ralneno.R;

public class TabHomeDialogPreference extends CustomDialogPreference {
   /** Displays the home URL in the dialog */
   public EditText urlEdit;

   public TabHomeDialogPreference(Context context, AttributeSet attributeSet) {
      super(context, attributeSet);
   }

   @Override
   public final View getDialogView() {
      View layout = CustomDialogPreference.defaultValue.inflate2(R.layout.settings_home_dialog);
      urlEdit = (EditText) layout.findViewById(R.id.url_edit);
      urlEdit.setText(AppSettings.instance.tabHomeUrl.get());
      layout.findViewById(R.id.recommended_page_button).setOnClickListener(new HomeUrlClickListener(this, 0));
      // The current page button is disabled while the active tab is a new tab page.
      layout.findViewById(R.id.current_page_button).setEnabled(!TabManager.instance.getActiveTab().isNewTabPage());
      layout.findViewById(R.id.current_page_button).setOnClickListener(new HomeUrlClickListener(this, 1));
      return layout;
   }

   @Override
   public final void setDialogEnabled(boolean enabled) {
      if (enabled) {
         // Saves the text as typed, with no trimming or checking, so an empty box stores an empty
         // string.
         AppSettings.instance.tabHomeUrl.set(urlEdit.getText().toString());
      }
   }
}
