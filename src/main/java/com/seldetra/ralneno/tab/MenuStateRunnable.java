/*
 * Posted by ActionModeCallbackWrapper, this task sets the browser layout mode of the MainActivity
 * reached through the wrapper's tab owner chain. Kind 0 selects mode 3 when an action mode is
 * created, and any other kind selects mode 1 when it is destroyed.
 */
package com.seldetra.ralneno.tab;

import com.seldetra.ralneno.main.MainActivity;

public final class MenuStateRunnable implements Runnable
{

	public final ActionModeCallbackWrapper owner;

	public MenuStateRunnable (ActionModeCallbackWrapper owner, int kind)
	{

		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public void run ()
	{

		switch (kind)
		{
			case 0:
			{
				final MainActivity activity = (MainActivity) ((TabManager) ((TabGroup) ((Tab) owner.tab.touchHandler.owner.owner.owner).tabModel.owner).owner.owner).tabState.activity;
				activity.browserLayout.setMode(3);
			}
			break;

			default:
			{
				final MainActivity activity = (MainActivity) ((TabManager) ((TabGroup) ((Tab) owner.tab.touchHandler.owner.owner.owner).tabModel.owner).owner.owner).tabState.activity;
				activity.browserLayout.setMode(1);
			}
			break;
		}

	}

	public final int kind;
}
