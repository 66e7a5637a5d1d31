/*
 * Looks up favicons and history items by url in FaviconRepo's database, with the query chosen by
 * mode. Mode 0 decodes a favicon from the favicon table. Mode 1 finds a history item through the
 * repo's url map before trying the database. Mode 2 combines the item lookup with a favicon
 * fallback. Any other mode finds the most recent item whose url matches a GLOB pattern and has an
 * icon. Results are returned as Object, so callers cast to Bitmap or HistoryItem.
 */
package app.minetra;

import android.database.Cursor;
import android.graphics.Bitmap;

import app.util.AppUtils;
import dbutil.CursorReader;

import java.util.concurrent.Callable;

public final class FaviconTask implements Callable {
    public final int mode;
    public final FaviconRepo owner;
    public final String url;

    public FaviconTask(final FaviconRepo owner, final String url, final int mode) {
        this.mode = mode;
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final Object call() {

        final int signal = this.mode;
        final String url = this.url;
        final Object faviconLoader = this.owner;

        switch (signal) {
            case 0: {
                Bitmap bitmap = null;
                final Cursor query = ((FaviconRepo) faviconLoader).database.query("favicon", FaviconRepo.FAVICON_COLUMNS, "fav_url=?", new String[]{url}, null, null, null);
                // Only the first matching row is used. If there is no row or the blob fails to
                // decode, the result is null, and the cursor is closed either way.
                if (query.moveToNext()) {
                    try {
                        bitmap = AppUtils.decodeBitmap(query.getBlob(0));
                    } catch (Exception ignored) {
                    }
                }
                query.close();
                return bitmap;
            }


            case 1: {
                // cached entry first, then the database
                final FaviconRepo repo2 = (FaviconRepo) faviconLoader;
                HistoryItem historyItem;
                final HistoryItem historyItem2 = historyItem = (HistoryItem) repo2.byUrl.get(url);
                if (historyItem2 == null) {
                    // A database hit is returned but is not added to byUrl here.
                    final Cursor query2 = ((FaviconRepo) faviconLoader).database.query("elements", FaviconRepo.ELEMENT_COLUMNS, "url=?", new String[]{url}, null, null, null);
                    historyItem = null;
                    final CursorReader cursorReader = new CursorReader(query2);

                    final HistoryItem[] elements = FaviconRepo.readElements(repo2, cursorReader);
                    cursorReader.close();

                    if (elements.length != 0) {
                        historyItem = elements[0];

                    }
                }
                return historyItem;
            }


            case 2: {
                // Blocks on findByUrl. With no item, it submits a mode 0 task to the repo executor
                // and waits for that bitmap; otherwise it waits on the item's own favicon load.
                final HistoryItem historyItem3 = (HistoryItem) ((FaviconRepo) faviconLoader).findByUrl(url).get();
                if (historyItem3 == null) {

                    return (Bitmap) ((FaviconRepo) faviconLoader).executor.submit(new FaviconTask((FaviconRepo) faviconLoader, url, 0)).get();
                }
                return (Bitmap) historyItem3.getFavicon().get();
            }

            default: {
                // The url acts as a GLOB pattern here, not a plain value. Sorting by visit_time
                // descending with a limit of 1 returns the most recently visited match, and no
                // match gives null.
                final Cursor query3 = ((FaviconRepo) faviconLoader).database.query(FaviconRepo.ELEMENTS_TABLE, FaviconRepo.ELEMENT_COLUMNS, "url GLOB ? AND fav_icon NOTNULL", new String[]{url}, null, null, "visit_time DESC", "1");
                final CursorReader cursorReader2 = new CursorReader(query3);
                final HistoryItem[] elements2 = FaviconRepo.readElements((FaviconRepo) faviconLoader, cursorReader2);
                cursorReader2.close();
                HistoryItem historyItem;

                if (elements2.length != 0) {
                    historyItem = elements2[0];
                } else {
                    historyItem = null;
                }
                return historyItem;

            }
        }
    }
}
