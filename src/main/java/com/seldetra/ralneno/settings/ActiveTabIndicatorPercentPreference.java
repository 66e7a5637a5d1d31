/*
 * Slider preference bound to the activeTabIndicatorOpacityPercent setting; it passes 10 and 10 as
 * the two integer arguments of SimpleSliderPreference.
 */
package com.seldetra.ralneno.settings;

import android.content.Context;
import android.util.AttributeSet;

import app.browser2.AppSettings;

public class ActiveTabIndicatorPercentPreference extends SimpleSliderPreference
{
    public ActiveTabIndicatorPercentPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs, AppSettings.instance.activeTabIndicatorOpacityPercent, 10, 10);
    }
}
