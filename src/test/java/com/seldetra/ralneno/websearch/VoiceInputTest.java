/*
 * Turns on the voice button for the search screen, clicks it, and answers the speech request with
 * two results. It checks that the screen closes and the active tab searches both words with
 * Google.
 */
package com.seldetra.ralneno.websearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;

import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.tab.TabManager;

import app.browser2.AppSettings;
import app.websearch.suggest.SearchEngineManager;
import java.util.ArrayList;
import java.util.Arrays;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VoiceInputTest {
    @Test
    public void spokenWordsAreSearched() throws Exception {
        WebSearchActivity search = (WebSearchActivity) Start.run(R.id.eula_accept_button,
            new Intent(RuntimeEnvironment.getApplication(), MainActivity.class),
            new Intent(RuntimeEnvironment.getApplication(), WebSearchActivity.class)).get();
        // Both the setting and non-empty text are in place before the button's visibility is
        // checked.
        AppSettings.instance.displayVoiceSearchOnSearchScreen.set(true);
        search.addressEdit.setText("w");
        View voice = search.findViewById(R.id.voice_button);
        assertEquals(View.VISIBLE, voice.getVisibility());
        voice.performClick();
        // Robolectric records the request instead of launching a recognizer; the recorded intent
        // must carry the standard speech action.
        Intent speech = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
            new ArrayList<>(Arrays.asList("weather", "tomorrow")));
        // receiveResult hands the activity the result as if the recognizer had returned RESULT_OK
        // with the list under EXTRA_RESULTS.
        shadowOf(search).receiveResult(speech, Activity.RESULT_OK, result);
        SearchEngineManager.instance.executor.submit(() -> null).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(search.isFinishing());
        // The expected query holds both results, "weather" and "tomorrow", joined with a plus as
        // the encoded space.
        assertEquals("https://www.google.com/m?q=weather+tomorrow", TabManager.instance.getActiveTab().content.url);
    }
}
