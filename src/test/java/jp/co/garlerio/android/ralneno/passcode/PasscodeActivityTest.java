package jp.co.garlerio.android.ralneno.passcode;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.seldetra.ralneno.main.MainActivity;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The passcode check itself needs the vendor's server, which has no stand-in: only the screen is checked. */
@RunWith(RobolectricTestRunner.class)
public class PasscodeActivityTest {
    @Test
    public void thePasscodeScreenShowsItsFieldAndButton() throws Exception {
        Activity screen = Start.run(R.id.eula_accept_button,
            new Intent(RuntimeEnvironment.getApplication(), MainActivity.class),
            new Intent(RuntimeEnvironment.getApplication(), PasscodeActivity.class)).get();
        assertTrue(screen instanceof PasscodeActivity);
        assertTrue(screen.findViewById(R.id.passcode_edit).isShown());
        assertTrue(screen.findViewById(R.id.authentication).isShown());
    }
}
