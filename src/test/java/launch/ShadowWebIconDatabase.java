package launch;

import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Robolectric has no WebView provider, so WebIconDatabase.getInstance() throws there. The app
 * only opens the icon database and empties it; this shadow (tests only) gives it an instance to
 * call, with the framework's own no-op methods.
 */
@Implements(WebIconDatabase.class)
public class ShadowWebIconDatabase {
    static WebIconDatabase instance;

    @Implementation
    protected static WebIconDatabase getInstance() {
        if (instance == null) instance = Shadow.newInstanceOf(WebIconDatabase.class);
        return instance;
    }
}
