package app.browser2;

import android.content.Context;
import android.view.View;

import androidx.preference.PreferenceDialogFragmentCompat;

/**
 * Dialog of a preference whose content view the subclass builds; the preference is found by the
 * "key" argument in the target fragment.
 */
public abstract class PreferenceDialogFragmentBase extends PreferenceDialogFragmentCompat {
    public abstract View createDialogView();

    @Override
    protected View onCreateDialogView(Context context) {
        return createDialogView();
    }
}
