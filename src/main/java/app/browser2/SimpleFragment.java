/*
 * A BaseFragment subclass with an empty menu hook C, whose other overridden hooks each just set
 * the inherited flag E to true. Every override is final except B and D, so subclasses can change
 * only those two.
 */
package app.browser2;

import android.view.Menu;

public class SimpleFragment extends BaseFragment
{
    public static final NavigationManager appState = NavigationManager.INSTANCE;

    @Override
    public void B()
    {
        E = true;
    }

    @Override
    public final void C(Menu menu)
    {}

    @Override
    public void D()
    {
        E = true;
    }

    @Override
    public final void F()
    {
        E = true;
    }

    @Override
    public final void G()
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
    public final void w()
    {
        E = true;
    }

    @Override
    public final void x()
    {
        E = true;
    }
}
