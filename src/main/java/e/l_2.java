package e;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

/**
 * AppCompatActivity under the short names the app's activities call.
 */
public class l_2 extends AppCompatActivity
{
    /**
     * The support action bar; null until a toolbar is set when the theme has no action bar.
     */
    public final ActionBar l()
    {
        return getSupportActionBar();
    }

    /**
     * The FragmentManager of this activity's fragments.
     */
    public final FragmentManager m()
    {
        return getSupportFragmentManager();
    }

    /**
     * Makes the toolbar this activity's action bar.
     */
    public final void w(Toolbar toolbar)
    {
        setSupportActionBar(toolbar);
    }
}
