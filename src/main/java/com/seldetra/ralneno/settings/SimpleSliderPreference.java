/*
 * Base for dialog preferences that edit an integer setting with a slider. Subclasses pass the
 * setting, minimum and step, getDialogView builds the slider from the stored value, and
 * setDialogEnabled(true) stores the slider value back. getDialogView must run first because it
 * assigns slider.
 */
package com.seldetra.ralneno.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.settings2.DelegatingAdapter;
import app.settings2.SliderTextListener;
import app.util.IntPreference;

import com.seldetra.ralneno.CustomDialogPreference;
import com.google.android.material.slider.Slider;

import java.text.NumberFormat;

import jp.co.garlerio.android.ralneno.R;

public abstract class SimpleSliderPreference extends CustomDialogPreference {
   /** Setting which holds the slider value */
   public final IntPreference setting;
   public final int minValue;
   public final int maxValue;
   public final int stepSize;
   public Slider slider;
   /** Used to format value as percentage on UI */
   public final NumberFormat percentFormat = NumberFormat.getPercentInstance();
   public static final int UNSET = 0;

   public SimpleSliderPreference(Context context, AttributeSet attrs, IntPreference key, int minValue, int stepSize) {
      super(context, attrs);

      this.setting = key;
      this.minValue = minValue;
      // The maximum is fixed at 100 to match the percent display, which divides the value by 100.
      this.maxValue = 100;
      this.stepSize = stepSize;
   }

   @Override
   public final View getDialogView() {
      View layout = CustomDialogPreference.defaultValue.inflate2(R.layout.simple_seek_bar_preference);
      TextView text = (TextView) layout.findViewById(R.id.text);
      slider = (Slider) layout.findViewById(R.id.slider);
      slider.setValueFrom(minValue);
      slider.setValueTo(maxValue);
      int defaultValue = setting.get();
      // Clamps the stored value into the slider range. With TabWidthPercentPreference, a stored 30
      // starts at 50 and a stored 120 starts at 100.
      if (defaultValue < minValue) {
         defaultValue = minValue;
      }
      if (defaultValue > maxValue) {
         defaultValue = maxValue;
      }
      slider.setValue(defaultValue);
      slider.setStepSize(stepSize);
      slider.addOnChangeListener(new SliderTextListener(this, text));
      slider.setLabelFormatter(new DelegatingAdapter(0, this));
      // Shows the starting value as a percent: 75 becomes 0.75, shown as 75% in the default
      // locale.
      text.setText(percentFormat.format((double)slider.getValue() / 100));
      return layout;
   }

   @Override
   public final void setDialogEnabled(boolean enabled) {
      if (enabled) {
         // The float slider value is truncated to int.
         setting.set((int) slider.getValue());
      }
   }
}
