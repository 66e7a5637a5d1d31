/*
 * Enters a passcode on PasscodeActivity, reached from MainActivity through Start.run, submits it
 * and checks that the failure toast appears and the features layout stays hidden.
 */
package jp.co.garlerio.android.ralneno.passcode;

import static com.seldetra.ralneno.bookmark_history.BookmarkScreenTest.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.seldetra.ralneno.main.MainActivity;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The passcode check unlocks features, a licence check: the server's stand-in refuses every passcode. */
@RunWith(RobolectricTestRunner.class)
public class PasscodeActivityTest {
    @Test
    public void aRefusedPasscodeUnlocksNothing() throws Exception {
        // Start.run also starts the StandIn server process and routes this JVM's HTTP and HTTPS
        // through it, so the authentication request goes there.
        Activity screen = Start.run(R.id.eula_accept_button,
            new Intent(RuntimeEnvironment.getApplication(), MainActivity.class),
            new Intent(RuntimeEnvironment.getApplication(), PasscodeActivity.class)).get();
        assertTrue(screen instanceof PasscodeActivity);
        ((TextView) screen.findViewById(R.id.passcode_edit)).setText("ABCD-1234");
        screen.findViewById(R.id.authentication).performClick();
        // The answer arrives asynchronously, so the test polls until any toast exists before
        // asserting which text it had.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.failed)));
        // isShown is false if the layout or any of its ancestors is not visible.
        assertFalse(screen.findViewById(R.id.features_layout).isShown());
    }
}
