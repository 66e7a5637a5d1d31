/*
 * Opens the page zoom pane when its row in the root settings list is clicked, by handing a new
 * PageZoomSettingsFragment to the hosting SettingsActivity's showPane.
 */
package com.seldetra.ralneno.settings;

import androidx.preference.Preference;

import androidx.preference.Preference.OnPreferenceClickListener;

public final class PageZoomPreferenceListener implements OnPreferenceClickListener {
   public final SettingsActivity.RootSettingsFragment fragment;

   public PageZoomPreferenceListener(SettingsActivity.RootSettingsFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final boolean onPreferenceClick(Preference preference) {
      SettingsActivity activity = (SettingsActivity)fragment.h();
      PageZoomSettingsFragment fragment = new PageZoomSettingsFragment();
      activity.showPane(fragment);
      // Returning true marks the click as handled.
      return true;
   }
}
