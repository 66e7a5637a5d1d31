/*
 * Loads one column of a closed-tab row by id from ElementDatabase, stores it on the given
 * ClosedTab and also returns it. Mode 0 decodes the favicon blob into a Bitmap, and any other mode
 * reads the raw saved-state bytes.
 */
package app.minetra;

import android.database.Cursor;
import android.graphics.Bitmap;

import app.util.AppUtils;

import java.util.concurrent.Callable;

public final class ThumbnailLoader implements Callable {
    public final int mode;
    public final ElementDatabase owner;
    public final long elementId;
    public final ClosedTab target;

    public ThumbnailLoader(final ElementDatabase owner, final long elementId, final ClosedTab target, final int mode) {
        this.mode = mode;
        this.owner = owner;
        this.elementId = elementId;
        this.target = target;
    }

    @Override
    public final Object call() {
        Object o = null;
        final int signal = this.mode;
        final ClosedTab closedTab = this.target;
        final long elementId = this.elementId;
        final Object target = this.owner;
        switch (signal) {
            case 0: {
                final Cursor query = ((ElementDatabase) target).database.query("elements", ElementDatabase.faviconColumns, "_id=?", new String[]{String.valueOf(elementId)}, null, null, null);
                if (query.moveToNext()) {
                    try {
                        o = AppUtils.decodeBitmap(query.getBlob(0));
                    } catch (Exception ex) {
                    }
                }
                // The field is assigned even when no row matched or decoding failed, so any
                // earlier favicon is replaced with null.
                closedTab.favicon = (Bitmap) o;
                query.close();
                return o;
            }
            default: {
                final Cursor query2 = ((ElementDatabase) target).database.query("elements", ElementDatabase.stateColumns, "_id=?", new String[]{String.valueOf(elementId)}, null, null, null);
                if (query2.moveToNext()) {
                    try {
                        o = query2.getBlob(0);
                    } catch (Exception ex2) {
                    }
                }
                // The state blob is kept exactly as stored, without decoding, and a missing row
                // also overwrites the field with null.
                closedTab.state = (byte[]) o;
                query2.close();
                return o;
            }
        }
    }
}
