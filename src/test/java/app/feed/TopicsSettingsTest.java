/*
 * Drives the topics settings pane: choosing a maximum entry count, toggling a source's checkbox
 * and dragging a source row to a new place. Each change must land in the default
 * SharedPreferences. The app is started past the EULA button into SettingsActivity on the TOPICS
 * pane, and preferences are reached through the PreferenceItem fragment's X lookup. The stored
 * source order is compared with TopicManager's topics list, which the drag must also reorder.
 */
package app.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import androidx.preference.ListPreference;

import app.settings.PreferenceItem;
import app.settings2.SettingsCategory;
import com.seldetra.ralneno.DraggableListView;
import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.settings.SettingsActivity;
import jp.co.garlerio.android.ralneno.R;
import launch.Start;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopicsSettingsTest {
    /**
     * Builds a one-pointer event whose x is fixed at 1, so only y carries the drag.
     */
    static MotionEvent touch(int action, float y) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, y, 0);
    }

    @Test
    public void maxEntriesEnableAndOrderAreStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingsActivity settings = (SettingsActivity) Start.run(R.id.eula_accept_button, new Intent(app, MainActivity.class),
            new Intent(app, SettingsActivity.class).putExtra("KEY_PANE", SettingsCategory.TOPICS)).get();
        SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + "_preferences", 0);
        PreferenceItem pane = (PreferenceItem) settings.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG");
        ListPreference max = (ListPreference) pane.X("TOPICS_MAX_ENTRIES");
        // callChangeListener runs first so the pane's listener can refuse the value; setValue runs
        // only when it accepts.
        if (max.callChangeListener("TOPICS_20_ENTRIES")) max.setValue("TOPICS_20_ENTRIES"); // as its list dialog does
        assertEquals("TOPICS_20_ENTRIES", prefs.getString("TOPICS_MAX_ENTRIES", null));

        // Opening the source editor changes the shown view. Idling lets that finish before
        // source_list is looked up.
        pane.X("TOPICS_EDIT_SOURCES").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DraggableListView list = settings.findViewById(R.id.source_list);
        TopicManager manager = FeedHolder.instance;
        // There is one row per topic, so row i is topics.get(i) for the three rows used below.
        // This needs at least three topics.
        assertEquals(manager.topics.size(), list.getAdapter().getCount());
        TopicSource first = (TopicSource) manager.topics.get(0);
        TopicSource second = (TopicSource) manager.topics.get(1);
        TopicSource third = (TopicSource) manager.topics.get(2);
        // The old value is read first so the check works from either starting state. It is also
        // the default given to getBoolean below, so the assertion fails if nothing was written.
        boolean enabled = first.enabledPref.get();
        ((CheckBox) list.getChildAt(0).findViewById(R.id.check)).performClick();
        assertEquals(!enabled, prefs.getBoolean("TOPICS_ENABLED_" + first.key, enabled));

        // Drag the first row by its grip onto the third row.
        list.getChildAt(0).findViewById(R.id.grip).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 1));
        // One pixel below the third row's top puts the pointer inside that row, so the drop lands
        // at index 2.
        float y = list.getChildAt(2).getTop() + 1;
        list.onTouchEvent(touch(MotionEvent.ACTION_MOVE, y));
        list.onTouchEvent(touch(MotionEvent.ACTION_UP, y));
        shadowOf(Looper.getMainLooper()).idle();
        // Order ids are stored comma-led and comma-separated. Moving the first source to index 2
        // shifts the next two up, giving second, third, first. startsWith leaves any further
        // sources unchecked.
        assertTrue(prefs.getString("TOPICS_SOURCE_ORDER_IDS", "").startsWith("," + second.key + "," + third.key + "," + first.key + ","));
        // The drag must also reorder the in-memory topics list, not only the stored ids.
        assertEquals(first, manager.topics.get(2));
    }
}
