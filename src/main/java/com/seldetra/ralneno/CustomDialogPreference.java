/*
 * Abstract base for androidx dialog preferences. Subclasses must supply the dialog's view and a
 * way to enable or disable the dialog. The constructor only forwards the context and attributes.
 */
package com.seldetra.ralneno;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.DialogPreference;

import app.browser2.NavigationManager;

public abstract class CustomDialogPreference extends DialogPreference
{
    public abstract void setDialogEnabled(boolean enabled);
    public abstract View getDialogView();
    public static final NavigationManager defaultValue = NavigationManager.INSTANCE;

    public CustomDialogPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
