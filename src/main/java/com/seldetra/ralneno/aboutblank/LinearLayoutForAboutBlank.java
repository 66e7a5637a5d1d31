package com.seldetra.ralneno.aboutblank;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.util.AppInfo;

/**
 * Linear layout that reports when the app's tablet state, taken from AppInfo.isTablet, flips. Both
 * configuration changes and measure passes check it. isTablet records the last seen state, so
 * whichever check sees a flip first runs the listener once, and the other returns early.
 */
public class LinearLayoutForAboutBlank extends LinearLayout{
	public Runnable tabletChangeListener;
	/**
	 * Captured at construction, so the first check only fires if the state has changed since then.
	 */
	public boolean isTablet = AppInfo.isTablet();
	
	public LinearLayoutForAboutBlank(Context context) {
		super(context);
	}
	public LinearLayoutForAboutBlank(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public final void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		boolean istablet = AppInfo.isTablet();
		if(isTablet == istablet)
			return;
		isTablet = istablet;
		if(tabletChangeListener != null)
		{
			// The listener lays the usual sites out again (BlankLayoutTask kind 1).
			tabletChangeListener.run();
		}
	}
	
	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measuring happens before the check, so a flip found here never skips the layout's normal
		// measurement.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		boolean istablet = AppInfo.isTablet();
		if(isTablet == istablet)
			return;
		isTablet = istablet;
		if(tabletChangeListener != null)
		{
			tabletChangeListener.run();
		}
	}
	
	public void setIsTabletChangeListener(Runnable tabletChangeListener) {
		this.tabletChangeListener = tabletChangeListener;
	}
}
