/*
 * Opens the search screen with text to pick words from and checks the first-time agreement dialog
 * and its message. Accepting it must set the pickupSearchAccepted setting and keep the screen
 * open, and then both word orders must list the expected words. A second launch with the same
 * intent must show no dialog, now that the setting holds true.
 */
package com.seldetra.ralneno.websearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import gesture.GesturesSettingsTest;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import com.seldetra.ralneno.main.MainActivity;

import app.browser2.AppSettings;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PickupAgreementTest {
    @Test
    public void pickupAsksForTheAgreementOnce() throws Exception {
        Intent pickup = new Intent(RuntimeEnvironment.getApplication(), WebSearchActivity.class)
            .putExtra("pickup_text", "The tower stands in the city.");
        WebSearchActivity search = (WebSearchActivity) Start.run(R.id.eula_accept_button,
            new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), pickup).get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
            .equals(search.getString(R.string.pickup_search_agreement)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppSettings.instance.pickupSearchAccepted.get());
        assertFalse(search.isFinishing());
        // The words to pick: key phrases by weight, or every token in sentence order (jlp stand-in).
        search.findViewById(R.id.score_order_button).performClick();
        // The score order lists three words, while the sentence order below lists all seven tokens
        // of the sentence, full stop included, one per line.
        assertEquals("stands\ntower\ncity\n", shown(search, "stands\ntower\ncity\n"));
        search.findViewById(R.id.sentence_order_button).performClick();
        assertEquals("The\ntower\nstands\nin\nthe\ncity\n.\n", shown(search, "The\ntower\nstands\nin\nthe\ncity\n.\n"));

        // Clearing Robolectric's dialog record keeps the first, already answered dialog from being
        // taken for a new one.
        ShadowDialog.reset();
        // Only the pickup intent is passed this time, with no main-screen intent before it.
        Start.run(R.id.eula_accept_button, pickup);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about ten seconds, so work on other threads can
     * post its words to the list. It returns whatever is shown at the end, so a mismatch reaches
     * the assertion with the real text.
     */
    static String shown(WebSearchActivity search, String expected) throws Exception {
        ViewGroup words = search.findViewById(R.id.pickup_container);
        for (int i = 0; i < 200 && !GesturesSettingsTest.texts(words).equals(expected); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return GesturesSettingsTest.texts(words);
    }
}
