package com.seldetra.ralneno.aboutblank;

import tasks.AsyncTask2;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.util.AppInfo;

import ui.UsualSites;

import listener.TabletChangeListener;

/**
 * Refreshes the usual sites layout when the device flips between tablet and non-tablet layout.
 */
public class LinearLayoutForAboutBlank extends LinearLayout{
	public TabletChangeListener tabletChangeListener;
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
		// Both configuration changes and measure passes check, so a flip is caught whichever comes
		// first. The isTablet comparison keeps it to one refresh per flip.
		super.onConfigurationChanged(newConfig);
		boolean istablet = AppInfo.isTablet();
		if(isTablet == istablet)
			return;
		isTablet = istablet;
		if(tabletChangeListener != null)
		{
			// The listener must be an AsyncTask2 whose target is a UsualSites and whose callback
			// is a Runnable, or these casts throw ClassCastException.
			AsyncTask2 task = (AsyncTask2) tabletChangeListener;
			((UsualSites) task.target).refreshLayout();
			((Runnable) task.callback).run();
		}
	}
	
	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		boolean istablet = AppInfo.isTablet();
		if(isTablet == istablet)
			return;
		isTablet = istablet;
		if(tabletChangeListener != null)
		{
			AsyncTask2 task = (AsyncTask2) tabletChangeListener;
			((UsualSites) task.target).refreshLayout();
			((Runnable) task.callback).run();
		}
	}
	
	public void setIsTabletChangeListener(TabletChangeListener tabletChangeListener) {
		this.tabletChangeListener = tabletChangeListener;
	}
}
