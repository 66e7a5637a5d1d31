package launch;

import app.browser2.NavigationManager;
import com.seldetra.ralneno.bookmark.SyncUtils;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/** The JVM has no libsyncbookmark: SyncUtils starts without loading it (its native methods stay unusable). */
@Implements(SyncUtils.class)
public class ShadowSyncUtils {
    @Implementation
    protected static void __staticInitializer__() {
        ReflectionHelpers.setStaticField(SyncUtils.class, "syncLogger", NavigationManager.INSTANCE);
    }
}
