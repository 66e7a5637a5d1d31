/*
 * A PreferenceItem subclass whose menu hook C does nothing and whose other overridden hooks each
 * just set the inherited flag E to true. C, o, q, v and x are final, leaving only B and D open to
 * subclasses.
 */
package app.browser2;

import android.view.Menu;

import app.settings.PreferenceItem;

public class SettingsFragment extends PreferenceItem
{
    public static final NavigationManager appState = NavigationManager.INSTANCE;

    @Override
    public final void C(final Menu menu)
	{
    }

    @Override
    public void B()
    {
        E = true;
    }

    @Override
    public void D()
    {
        E = true;
    }

    @Override
    public final void o()
    {
        E = true;
    }

    @Override
    public final void q()
    {
        E = true;
    }

    @Override
    public final void v()
    {
        E = true;
    }

    @Override
    public final void x()
    {
        E = true;
    }
}
