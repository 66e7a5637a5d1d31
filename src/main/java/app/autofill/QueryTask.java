/*
 * Background read jobs picked by id, each casting sender to the store or activity it expects. They
 * return the autofill store name, load every feed row into TopicSource objects, and check the
 * saved foreground flag and crashCount to queue follow-up tasks. They also build an independent
 * copy of the custom button list.
 */
package app.autofill;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.seldetra.ralneno.main.MainActivity;
import com.seldetra.ralneno.tab.TabBarRefresher;

import app.actionable.Actionable;
import app.actionable.CustomButtonRepository;
import app.actionable.ToolbarButtonItem;
import app.util.ViewUtils;
import app.browser2.AppSettings;
import app.browser2.AppSettings2;
import app.chrome.TaskRunner;
import dbutil.CursorReader;
import app.feed.TopicSource;
import app.feed.TopicsStore;
import app.threads.SerialQueue;
import app.util.IntPreference;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.Callable;

public final class QueryTask implements Callable<Object>
{
    public final int id;
    public final Object sender;

    public QueryTask(int id, Object sender)
    {
        this.id = id;
        this.sender = sender;
    }

    @Override
    public Object call()
    {
        switch (id)
        {
        case 0:
        {
            AutofillStore store = (AutofillStore) sender;
            return store.name;
        }
        case 1:
        {
            TopicsStore store = (TopicsStore) sender;
            @SuppressWarnings("UnnecessaryLocalVariable")
            SQLiteDatabase db = store.database;
            Cursor cursor = db.query("feed", TopicsStore.FEED_COLUMNS, null, null, null, null, null);
            CursorReader reader = new CursorReader(cursor);
            // Sized to the cursor's row count, so the list does not grow while rows are read.
            ArrayList<TopicSource> sources = new ArrayList<>(cursor.getCount());
            while (reader.moveToNext())
            {
                // The reader's getters take no column index, so they must run in the same order as
                // the FEED_COLUMNS columns; reordering either one shifts every value.
                Long id = reader.getLong();
                String title = reader.getString();
                String url = reader.getString();
                String pageUrl = reader.getString();
                Bitmap favicon = reader.getBitmap();
                Bitmap thumbnail = reader.getBitmap();
                Bitmap icon = reader.getBitmap();
                int order = reader.getInt();
                boolean enabled = reader.getBoolean();
                sources.add(TopicSource.create(id, title, url, pageUrl, favicon, thumbnail, icon, order, enabled));
            }
            reader.close();
            return sources;
        }
        case 2:
        {
            MainActivity activity = (MainActivity) sender;
            SerialQueue registry = activity.serialQueue;
            AppSettings2 settings = AppSettings.instance;
            // When appWasForeground is set, the stored crashCount plus one goes to a
            // TabBarRefresher on the serial queue. The result reports whether that number exceeds
            // 3; for example a stored 3 becomes 4 and returns true. The incremented count is not
            // saved here.
            boolean wasActive = settings.appWasForeground.get();
            if (wasActive)
            {
                int crashCount = settings.crashCount.get() + 1;
                boolean wasCaught = crashCount > 3;
                registry.execute(
                        new TabBarRefresher((int) crashCount, 1));
                return wasCaught;
            } else
            {
                IntPreference crashCount = settings.crashCount;
                // Otherwise a nonzero counter is handed to a TaskRunner on the same queue, and
                // false is returned.
                if (crashCount.get() > 0)
                {
                    registry.execute(
                            new TaskRunner(16, crashCount));
                }
            }
            return false;
        }
        // Builds a new list with a copy of each stored button, JSON included, so changes to the
        // result do not touch store.buttons.
        default:
        {
            CustomButtonRepository store = (CustomButtonRepository) sender;

            LinkedList<ToolbarButtonItem> list = new LinkedList<>();
            for (Object button : store.buttons)
            {
                Actionable item = (ToolbarButtonItem) button;
                list.add(new ToolbarButtonItem(ViewUtils.parseJson(item.data.toString())));
            }
            return list;
        }
        }
    }
}
