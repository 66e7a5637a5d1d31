/*
 * Linear layout that caps its measured size. Before normal measuring, the incoming width and
 * height specs are shrunk to maxWidth and maxHeight.
 */
package com.seldetra.ralneno.action;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BoundedLinearLayout extends LinearLayout
{
    /**
     * Zero or less disables the cap for that dimension.
     */
    public int maxHeight = 0;
    public int maxWidth = 0;

    public BoundedLinearLayout(Context context)
    {
        super(context);
    }

    public BoundedLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The spec's mode is kept and only its size is reduced. A width spec of 1080 with maxWidth
        // 600 becomes 600 in the same mode. A spec of size 0, as UNSPECIFIED often carries, is
        // never capped.
        if (maxWidth > 0 && maxWidth < MeasureSpec.getSize(widthMeasureSpec))
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec));
        if (maxHeight > 0 && maxHeight < MeasureSpec.getSize(heightMeasureSpec))
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.getMode(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
