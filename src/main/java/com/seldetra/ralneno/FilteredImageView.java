/*
 * Image view whose drawable is always tinted with a colour filter. The single-argument
 * constructor, null attributes and layouts without the styled value all use the default icon
 * colour. A layout can give its own image tint, plus a second colour applied to the background
 * drawable and kept in filterColor.
 */
package com.seldetra.ralneno;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.color.MaterialColors;

import jp.co.garlerio.android.ralneno.R;

import app.util.ViewUtils2;

public class FilteredImageView extends ImageView
{
    /**
     * Stays -1 unless the attributes constructor reads style index 0.
     */
    public int filterColor = -1;

    public FilteredImageView(Context context)
    {
        super(context);
        setDefaultColorFilter(0);
    }

    public void setDefaultColorFilter(int cid)
    {
        // Zero means no colour was chosen, and it is replaced by the default icon colour resource.
        if(cid==0)
            cid = R.color.black_icon;

        setColorFilter(ResourcesCompat.getColor(getContext().getResources(), cid, null), ViewUtils2.TINT_MODE);
    }

    /**
     * Resolves a theme attribute rather than a colour resource. It falls back to colorOnSurface
     * when given 0, and to the black icon colour when the theme lacks the attribute.
     */
    public void setDefaultColorFilterFromAttr(int cid){

        if(cid==0)
            cid = R.attr.colorOnSurface;

        setColorFilter(
            MaterialColors.getColor(
                getContext(),
                cid,
                ResourcesCompat.getColor(getContext().getResources(), R.color.black_icon, null)
            ),
            ViewUtils2.TINT_MODE
        );
    }

    public FilteredImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if(attrs==null)
        {
            setDefaultColorFilter(0);
            return;
        }
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FilteredImageView, 0, 0);

        // Style index 1 tints the image itself; without it the default colour is used.
        if(ta.hasValue(1))
            setColorFilter(ta.getColor(1, 0), ViewUtils2.TINT_MODE);
        else
            setDefaultColorFilter(0);

        filterColor = ta.getColor(0, -1);
        // The background is tinted only when index 0 is set and a background exists. filterColor
        // is read either way.
        if(ta.hasValue(0) && getBackground() != null)
            getBackground().setColorFilter(filterColor, ViewUtils2.TINT_MODE);

        ta.recycle();
    }
}
