/*
 * Slider preference bound to panelBgOpacityPercent, passing 0 and 10 as the two integer arguments
 * of SimpleSliderPreference.
 */
package com.seldetra.ralneno.settings;

import android.content.Context;
import android.util.AttributeSet;

import app.browser2.AppSettings;

public class PanelBgOpacityPercentPreference extends SimpleSliderPreference
{
    public PanelBgOpacityPercentPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs, AppSettings.instance.panelBgOpacityPercent, 0, 10);
    }
}
