/*
 * Opens the text size pane when its row in the root settings list is clicked, by handing a new
 * TextSizeSettingsFragment to the hosting SettingsActivity's showPane.
 */
package com.seldetra.ralneno.settings;

import androidx.preference.Preference;

import androidx.preference.Preference.OnPreferenceClickListener;

public final class TextSizePreferenceListener implements OnPreferenceClickListener {
   public final SettingsActivity.RootSettingsFragment fragment;

   public TextSizePreferenceListener(SettingsActivity.RootSettingsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final boolean onPreferenceClick(Preference preference) {
      SettingsActivity activity = (SettingsActivity)fragment.h();
      // This local shadows the field; the activity was already taken from the field on the line
      // above.
      TextSizeSettingsFragment fragment = new TextSizeSettingsFragment();
      activity.showPane(fragment);
      return true;
   }
}
