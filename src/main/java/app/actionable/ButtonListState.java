/*
 * Holds an item list, a TopBarController listener and a constant default index of zero.
 */
package app.actionable;

import app.dialog.TopBarController;

import java.util.ArrayList;

public final class ButtonListState {
	public final ArrayList items = new ArrayList();
	public static final int defaultIndex;
	static {
		defaultIndex = 0;
	}
	public TopBarController listener;
}
