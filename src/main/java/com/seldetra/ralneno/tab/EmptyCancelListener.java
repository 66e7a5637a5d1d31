/*
 * Cancel listener that does nothing, for dialogs whose dismissal needs no follow-up action.
 */
package com.seldetra.ralneno.tab;

import android.content.DialogInterface;

@SuppressWarnings ("MethodMayBeStatic")
public final class EmptyCancelListener implements DialogInterface.OnCancelListener {
	@Override
	public void onCancel(DialogInterface dialog) {
	}
}
