/*
 * Checks that automatic sync of bookmarks runs once when its interval has passed and does not run
 * again once the setting is off. A replacement default ProxySelector watches every outgoing
 * request and, for each request to the sync check path, records the failed-count preference at
 * that moment. The main looper's clock is then moved forward with Robolectric, and each assertion
 * compares the recorded list. The sync runs off the main thread, so runFor polls until
 * SyncTask2.current clears.
 */
package app.bookmark;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import app.account.PassAccountState;
import com.seldetra.ralneno.main.MainActivity;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AutoSyncTest {
    @Test
    public void autoSyncRunsOnceWhenDueAndNotWhenOff() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // This is the default shared-preferences file (package name plus "_preferences", private
        // mode), so the sync code reads and writes the same values the test sets.
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", 0);
        // The app must be started before any preference or account state is touched, because the
        // auto-sync timer is driven from the running app.
        Start.run(R.id.eula_accept_button, new Intent(app, MainActivity.class));
        // The failed count at each request of a sync to the sync server's /sync/check/.
        List<Integer> checks = new CopyOnWriteArrayList<>();
        // Keeps the original selector so that each request is still routed through it after it has
        // been recorded.
        ProxySelector network = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                // Records the count only for check requests. A sync that reaches its check step
                // adds exactly one entry.
                if (uri.getPath().equals("/sync/check/")) checks.add(prefs.getInt("FENRIRPASS_FAILED_COUNT", 0));
                return network.select(uri);
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                network.connectFailed(uri, address, e);
            }
        });
        // Credentials are set directly on the shared account object rather than through a login
        // screen.
        PassAccountState.account.username = "user1"; // as a login leaves it
        PassAccountState.account.password = "secret1";
        prefs.edit().putBoolean("PASS_AUTO_SYNC_ENABLED", true).commit();

        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // One second short of the interval, so no sync may have started yet and the list stays
        // empty.
        main.idleFor(Duration.ofMillis(AutoSyncTimer.INTERVAL - 1000));
        assertEquals(List.of(), checks);
        runFor(main, 1000);
        // Counted while it ran, cleared when it ended.
        assertEquals(List.of(1), checks);
        // A default of -1 tells a missing key apart from a cleared count of 0.
        assertEquals(0, prefs.getInt("FENRIRPASS_FAILED_COUNT", -1));

        prefs.edit().putBoolean("PASS_AUTO_SYNC_ENABLED", false).commit();
        // A whole further interval passes with the setting off, so a second entry would mean the
        // switch was ignored.
        runFor(main, AutoSyncTimer.INTERVAL);
        assertEquals(List.of(1), checks);
    }

    /** Lets the clock run on, then waits for a sync that started to end. */
    static void runFor(ShadowLooper main, long millis) throws InterruptedException {
        main.idleFor(Duration.ofMillis(millis));
        for (int i = 0; i < 600 && SyncTask2.current != null; i++) {
            Thread.sleep(50);
            main.idle();
        }
    }
}
