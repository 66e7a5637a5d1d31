/*
 * Keeps a static reference to the shared NavigationManager instance, which MergeOptionAdapter uses
 * to inflate rows.
 */
package app.pass.ui;

import app.browser2.NavigationManager;

public abstract class PassSyncHolder
{
	public static final NavigationManager syncClient = NavigationManager.INSTANCE;
}
