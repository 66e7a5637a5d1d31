/*
 * Slider preference for the tab width percentage in AppSettings, ranging from 50 to 100 in steps
 * of 5.
 */
package com.seldetra.ralneno.settings;

import android.content.Context;
import android.util.AttributeSet;

import app.browser2.AppSettings;

public class TabWidthPercentPreference extends SimpleSliderPreference {
   public TabWidthPercentPreference(Context context, AttributeSet attrs) {
      super(context, attrs, AppSettings.instance.tabWidthPercent, 50, 5);
   }
}
