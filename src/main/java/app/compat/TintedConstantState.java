package app.compat;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * The constant state shared by wrapped drawables; it holds the wrapped state plus tint settings.
 */
public final class TintedConstantState extends Drawable.ConstantState

{
	
    public int changingConfigs;
    public Drawable.ConstantState drawableState;
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;

    /**
     * A null state gives no tint list and the default tint mode. Otherwise fields are copied by
     * reference, so the wrapped state and tint list are shared.
     */
    public TintedConstantState(TintedConstantState state)
    {
		
		super();
		tintList = null;
		tintMode = WrappedDrawable.DEFAULT_TINT_MODE;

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
		// Reports this state's own configuration changes together with those of the wrapped state.
		i |= state != null ? state.getChangingConfigurations() : 0;
		return i;	
    }

    @Override
    public final Drawable newDrawable()
    {
		return newDrawable(null);
    }

    @Override
    public final Drawable newDrawable(Resources resources)
    {
		// API 21 and later get the API 21 variant.
		if (Build.VERSION.SDK_INT >= 21)
			return new WrappedDrawableApi21(this, resources);

		return new WrappedDrawable(this, resources);
	}

}
