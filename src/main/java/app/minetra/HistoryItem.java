/*
 * Represents a history entry, adding a settled flag, first and last visit times and an update
 * count to TabEntry's id, title, url and favicon. Its favicon loads lazily from the repo.
 * setThumbnail records a new favicon together with visit bookkeeping and then notifies an
 * ActionCallback.
 */
package app.minetra;

import android.graphics.Bitmap;

import app.async.AsyncTask2;
import app.backup.ActionCallback;
import app.browser2.NavigationManager;

public final class HistoryItem extends TabEntry {
    public final Boolean settled;
    public Long firstVisitTime;
    public Long lastUpdateTime;
    public Integer updateCount;

    static {
        NavigationManager manager = NavigationManager.INSTANCE;
    }

    public HistoryItem(final Long n, final String s, final String s2, final Bitmap bitmap, final Boolean settled, final Long firstVisitTime, final Long lastUpdateTime, final Integer updateCount) {
        super(n, s, s2, bitmap);
        this.settled = settled;
        this.firstVisitTime = firstVisitTime;
        this.lastUpdateTime = lastUpdateTime;
        this.updateCount = updateCount;
    }

    @Override
    public final AsyncTask2 getFavicon() {
        // load the favicon from the database when it is not cached yet
        if (this.favicon == null && this.id != null) {
            final String[] elementColumns = FaviconRepo.ELEMENT_COLUMNS;
            final FaviconRepo instance = FaviconStore.instance;
            final long longValue = this.id;
            // The ThumbnailTask stores the decoded bitmap in this item's favicon, so later calls
            // take the cached branch below.
            return instance.executor.submit(new ThumbnailTask(instance, longValue, this, 0));
        }
        // With no id there is no row to read, so this wraps whatever favicon is present, which may
        // be null.
        return new AsyncTask2(this.favicon);
    }

    public final void setThumbnail(final Bitmap favicon) {
        this.favicon = favicon;
        this.lastUpdateTime = System.currentTimeMillis();
        final Integer updateCount = this.updateCount;
        int intValue;
        // A null count is treated as zero, so the first call stores 1, and a count of 4 becomes 5.
        if (updateCount == null) {
            intValue = 0;
        } else {
            intValue = updateCount;
        }
        this.updateCount = intValue + 1;
        // firstVisitTime is set only once, to the time just stamped, and later calls leave it
        // unchanged.
        if (this.firstVisitTime == null) {
            final Long lastUpdateTime = this.lastUpdateTime;
            long longValue;
            if (lastUpdateTime != null) {
                longValue = lastUpdateTime;
            } else {
                longValue = System.currentTimeMillis();
            }
            this.firstVisitTime = longValue;
        }
        new ActionCallback(9, this).onResult(this.favicon);
    }
}
