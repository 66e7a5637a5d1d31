/*
 * A BaseFragment subclass whose menu hook C does nothing and whose other overridden hooks each
 * just set the inherited flag E to true. o, q and x are final, so a further subclass can still
 * override C, B, D, F, G, v and w.
 */
package app.browser2;

import android.view.Menu;

public class OptionsFragment extends BaseFragment
{
    public static final NavigationManager appState = NavigationManager.INSTANCE;

    @Override
	public void C(Menu menu)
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
    public void F()
    {
        E = true;
    }

    @Override
    public void G()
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
    public void v()
    {
        E = true;
    }

    @Override
    public void w()
    {
        E = true;
    }

    @Override
    public final void x()
    {
        E = true;
    }
}
