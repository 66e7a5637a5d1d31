/*
 * Dialog fragment that displays a CustomDialogPreference's own view and, when closed, passes
 * whether the result was positive to the preference's setDialogEnabled. The preference key is
 * stored in the fragment arguments under "key".
 */
package app.browser2;

import android.os.Bundle;
import android.view.View;

import com.seldetra.ralneno.CustomDialogPreference;

// カスタムダイアログを表示する専用のDialogFragment
public final class PreferenceDialogHost extends PreferenceDialogFragmentBase
{
    public final CustomDialogPreference preference;

    public PreferenceDialogHost(CustomDialogPreference preference)
    {
        this.preference = preference;

        final Bundle args = new Bundle(1);
        args.putString("key", preference.getKey());
        setArguments(args);
    }

    @Override
    public final void onDialogClosed(final boolean positiveResult)
    {
        preference.setDialogEnabled(positiveResult);
    }

    @Override
    public final View createDialogView()
	{
        // The view is fetched from the preference each time the dialog is built.
        return preference.getDialogView();
    }
}
