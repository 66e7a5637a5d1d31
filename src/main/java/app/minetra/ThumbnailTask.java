/*
 * Decodes an icon blob by row id, stores it on the target and also returns it. Mode 0 reads from
 * FaviconRepo's elements table into a HistoryItem's favicon. Any other mode reads from
 * UserScriptStore into an ExtensionInfo's icon. The owner and target must have the types the mode
 * expects, or the casts fail.
 */
package app.minetra;

import android.database.Cursor;
import android.graphics.Bitmap;

import app.extensions.ExtensionInfo;
import app.extensions.UserScriptStore;
import app.util.AppUtils;

import java.util.concurrent.Callable;

public final class ThumbnailTask implements Callable {
    public final int mode;
    public final Object owner;
    public final long elementId;
    public final Object target;

    public ThumbnailTask(final Object owner, final long elementId, final Object target, final int mode) {
        this.mode = mode;
        this.owner = owner;
        this.elementId = elementId;
        this.target = target;
    }

    @Override
    public final Object call() {

        final int signal = this.mode;
        final Object target = this.target;
        final long elementId = this.elementId;
        final Object owner = this.owner;

        switch (signal) {
            case 0: {
                Object value = null;

                final Cursor query = ((FaviconRepo) owner).database.query(FaviconRepo.ELEMENTS_TABLE, FaviconRepo.FAVICON_COLUMNS, "_id=?", new String[]{String.valueOf(elementId)}, null, null, null);
                // Only the first row is read. A missing row or an undecodable blob sets the
                // favicon to null, so HistoryItem.getFavicon, whose id is still set, will query
                // again on its next call.
                if (query.moveToNext()) {
                    try {
                        value = AppUtils.decodeBitmap(query.getBlob(0));
                    } catch (Exception ignored) {
                    }
                }
                ((HistoryItem) target).favicon = (Bitmap) value;
                query.close();

                return value;
            }

            default: {
                final Cursor query2 = ((UserScriptStore) owner).database.query("elements", UserScriptStore.ICON_COLUMNS, "_id=?", new String[]{String.valueOf(elementId)}, null, null, null);
                Object value = null;
                if (query2.moveToNext()) {
                    try {
                        value = AppUtils.decodeBitmap(query2.getBlob(0));
                    } catch (Exception ignored2) {
                    }
                }
                query2.close();
                ((ExtensionInfo) target).icon = (Bitmap) value;
                return value;
            }
        }
    }
}
