/*
 * Background read task with two modes chosen by kind. Kind 0 loads the cached entries of one feed
 * row from a TopicsStore and returns them as a JsonArray only while they are fresh. Any other kind
 * looks up a LinkTarget by id in a ViewModeDatabase, trying its in-memory cache before the
 * elements table. Both modes return null when nothing usable is found.
 */
package app.feed;

import android.database.Cursor;
import android.util.Pair;

import java.io.StringReader;
import java.util.concurrent.Callable;

import app.browser.LinkTarget;
import app.browser.ViewModeDatabase;
import common.JsonParser;
import dbutil.CursorReader;
import app.json.JsonArray;
import app.json.JsonElement;

public final class FeedReadTask implements Callable {
    public final int kind;
    public final Object source;
    public final long id;

    public FeedReadTask(Object source, long id, int kind) {
        this.kind = kind;
        this.source = source;
        this.id = id;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0: {
                TopicsStore store = (TopicsStore) this.source;
                // ENTRY_COLUMNS puts entries at column 0 and entries_update_time at column 1,
                // matching the getString and getLong calls below.
                Cursor cursor = store.database.query("feed", TopicsStore.ENTRY_COLUMNS, "_id=?", new String[]{String.valueOf(this.id)}, null, null, null);
                Pair info = null;

                if (cursor.moveToNext()) {
                    String entriesJson = null;
                    try { entriesJson = cursor.getString(0); } catch (Exception ignored) { }
                    Long updateTime = null;
                    try { updateTime = cursor.getLong(1); } catch (Exception ignored) { }

                    // Missing text, a parse error or a JSON value that is not an array all leave
                    // entries null, so the row is treated as having no cache.
                    JsonArray entries = null;
                    try {
                        JsonElement element = null;
                        if (entriesJson != null) {
                            element = JsonParser.parse(new StringReader(entriesJson));
                        }
                        if (element instanceof JsonArray) {
                            entries = (JsonArray) element;
                        }
                    } catch (Exception ignored) {
                    }

                    if (entries != null) {
                        info = new Pair(entries, updateTime);
                    }
                }
                cursor.close();

                // Cached entries are used for 30 minutes
                if (info != null && System.currentTimeMillis() <= ((Long) info.second).longValue() + 1800000L) {
                    return (JsonArray) info.first;
                }
                return null;
            }
            default: {
                ViewModeDatabase db = (ViewModeDatabase) this.source;
                // A cache hit skips the database query entirely.
                LinkTarget target = (LinkTarget) db.cache.get(this.id);
                LinkTarget result;
                if (target != null) {
                    result = target;
                } else {
                    Cursor cursor = db.database.query("elements", ViewModeDatabase.COLUMNS, "_id=?", new String[]{String.valueOf(this.id)}, null, null, null);
                    CursorReader reader = new CursorReader(cursor);
                    LinkTarget res = null;
                    LinkTarget[] items = ViewModeDatabase.readRows(db, reader);
                    reader.close();
                    // Only the first row is used; an empty result yields null.
                    if (items.length != 0) {
                        res = items[0];
                    }
                    result = res;
                }
                return result;
            }
        }
    }
}
