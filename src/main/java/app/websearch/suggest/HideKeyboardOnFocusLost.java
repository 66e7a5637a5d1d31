/*
 * Hides the soft keyboard for whichever view it is attached to as soon as that view loses focus.
 */
package app.websearch.suggest;

import android.view.View;

import app.util.AppInfo;

public final class HideKeyboardOnFocusLost implements View.OnFocusChangeListener {
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            AppInfo.hideSoftKeyboard(view);
        }
    }
}
