/*
 * Text view that tints its compound drawables with a colour given in layout attributes. Without
 * that attribute the drawables are left untouched and filterColor stays -1.
 */
package com.seldetra.ralneno;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import jp.co.garlerio.android.ralneno.R;

import app.util.ViewUtils2;

public class FilteredTextView extends TextView
{
    public int filterColor = -1;

    public FilteredTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FilteredTextView, 0, 0);
        if(ta.hasValue(0))
        {
            filterColor = ta.getColor(0, 0);
            // The array order is left, top, right, bottom. Missing slots are null and are skipped.
            Drawable[] drawables = getCompoundDrawables();
            if(drawables[0] != null)
                drawables[0].setColorFilter(filterColor, ViewUtils2.TINT_MODE);
            if(drawables[1] != null)
                drawables[1].setColorFilter(filterColor, ViewUtils2.TINT_MODE);
            if(drawables[2] != null)
                drawables[2].setColorFilter(filterColor, ViewUtils2.TINT_MODE);
            if(drawables[3] != null)
                drawables[3].setColorFilter(filterColor, ViewUtils2.TINT_MODE);
            // The drawables are set back with their intrinsic bounds, so the tinted ones are
            // applied in the same positions.
            setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
        ta.recycle();
    }
}
