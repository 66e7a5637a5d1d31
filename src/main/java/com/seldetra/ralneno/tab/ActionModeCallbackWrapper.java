/*
 * Forwards every call to the wrapped ActionMode.Callback and also switches the browser layout of
 * the owning MainActivity as an action mode starts and ends. The kind given at construction picks
 * the behaviour. For kind 0, the layout changes are posted as MenuStateRunnable tasks through
 * TabWebView.defaultSettings: kind 0 on create and kind 1 on destroy. Kind 0 also blanks the mode
 * title on devices before Lollipop. For any other kind, the layout is set directly to mode 4 on
 * create and mode 1 on destroy. The activity is reached by walking the owner chain from the tab's
 * touch handler.
 */
package com.seldetra.ralneno.tab;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import app.util.AppUtils;

import com.seldetra.ralneno.main.MainActivity;

public final class ActionModeCallbackWrapper implements ActionMode.Callback
{

	public final TabWebView tab;

	public final ActionMode.Callback delegate;

	public ActionModeCallbackWrapper (TabWebView view, final ActionMode.Callback delegate, final int kind)
	{

		this.kind = kind;

		tab = view;
		this.delegate = delegate;
	}

	/**
	 * @see ActionMode.Callback#onActionItemClicked(ActionMode, MenuItem)
	 */
	@Override
	public boolean onActionItemClicked (final ActionMode mode, final MenuItem item)
	{

		switch (kind)
		{
			case 0:
			{
				return delegate.onActionItemClicked(mode, item);
			}

			default:
			{
				return delegate.onActionItemClicked(mode, item);
			}
		}

	}

	/**
	 * @see ActionMode.Callback#onCreateActionMode(ActionMode, Menu)
	 */
	@Override
	public boolean onCreateActionMode (final ActionMode mode, final Menu menu)
	{

		switch (kind)
		{
			case 0:
			{
				// The switch to mode 3 is posted before the delegate builds its menu, so it takes
				// effect on a later pass of the message loop rather than inside this callback.
				TabWebView.defaultSettings.post(new MenuStateRunnable(this, 0));
				return delegate.onCreateActionMode(mode, menu);
			}

			default:
			{
				((MainActivity) ((TabManager) ((TabGroup) ((Tab) tab.touchHandler.owner.owner.owner).tabModel.owner).owner.owner).tabState.activity).browserLayout.setMode(4);
				return delegate.onCreateActionMode(mode, menu);
			}
		}

	}

	/**
	 * @see ActionMode.Callback#onDestroyActionMode(ActionMode)
	 */
	@Override
	public void onDestroyActionMode (final ActionMode mode)
	{

		switch (kind)
		{
			case 0:
			{
				delegate.onDestroyActionMode(mode);
				// The delegate is told first, and the restore to mode 1 is posted only afterwards,
				// which mirrors the create path.
				TabWebView.defaultSettings.post(new MenuStateRunnable(this, 1));
			}
			break;

			default:
			{
				delegate.onDestroyActionMode(mode);
				((MainActivity) ((TabManager) ((TabGroup) ((Tab) tab.touchHandler.owner.owner.owner).tabModel.owner).owner.owner).tabState.activity).browserLayout.setMode(1);
			}
			break;
		}

	}
	/**
	 * @see ActionMode.Callback#onPrepareActionMode(ActionMode, Menu)
	 */
	@Override
	public boolean onPrepareActionMode (final ActionMode mode, final Menu menu)
	{

		switch (kind)
		{
			case 0:
			{
				// The title is emptied only for kind 0 on pre-Lollipop devices, and this happens
				// before the delegate prepares the menu.
				if (!AppUtils.isLollipopOrLater())
				{
					mode.setTitle("");
				}

				return delegate.onPrepareActionMode(mode, menu);
			}

			default:
			{
				return delegate.onPrepareActionMode(mode, menu);
			}
		}

	}

	public final int kind;
}
