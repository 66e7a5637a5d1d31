/*
 * Holds the shareable state of a tint-wrapped drawable: the wrapped drawable's own constant state
 * plus a tint list, tint mode and configuration mask, so that each newDrawable call builds a copy
 * tinted the same way.
 */
package app.compat;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public final class TintedConstantState extends Drawable.ConstantState

{
	
    public int changingConfigs;
    public Drawable.ConstantState drawableState;
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;

    /**
     * With a null source the state starts with no tint list, the SRC_IN mode and a null
     * drawableState.
     */
    public TintedConstantState(TintedConstantState state)
    {
		
		super();
		tintList = null;
		tintMode = PorterDuff.Mode.SRC_IN;

		if (state != null)
		{	
			changingConfigs = state.changingConfigs;
			drawableState = state.drawableState;
			tintList = state.tintList;
			tintMode = state.tintMode;
		}
		
    }

    @Override
    public final int getChangingConfigurations()
    {
        int i = changingConfigs;
		Drawable.ConstantState state = drawableState;
		// The wrapped state's configuration bits are ORed in, so a change that affects either
		// state counts; a null wrapped state adds nothing.
		i |= state != null ? state.getChangingConfigurations() : 0;
		return i;	
    }

    @Override
    public final Drawable newDrawable()
    {
		// Passes null resources straight through to the wrapped state's newDrawable.
		return newDrawable(null);
    }

    @Override
    public final Drawable newDrawable(Resources resources)
    {
		// A tint-aware wrapper of a new drawable of the wrapped state, with this state's tint.
		Drawable drawable = DrawableCompat.wrap(drawableState.newDrawable(resources));
		DrawableCompat.setTintList(drawable, tintList);
		DrawableCompat.setTintMode(drawable, tintMode);
		return drawable;
	}

}
