/*
 * A closed-tab record that adds theme color, user agent, silent flag and saved state bytes to
 * TabEntry, and loads its favicon from the element database when none is held in memory.
 */
package app.minetra;

import android.graphics.Bitmap;

import app.browser2.NavigationManager;
import app.async.AsyncTask2;

public final class ClosedTab extends TabEntry {
    public final Integer themeColor;
    public final String userAgent;
    public final Boolean silentUA;
    public byte[] state;

    static {
        // Makes sure NavigationManager is initialized.
        NavigationManager manager = NavigationManager.INSTANCE;
    }

    public ClosedTab(Long id, String title, String url,
             Integer themeColor, String userAgent, Boolean silentUA) {
        // The favicon starts null, so getFavicon goes to the database whenever the id is known.
        super(id,title,url,null);
        this.themeColor = themeColor;
        this.userAgent = userAgent;
        this.silentUA = silentUA;
        this.state = null;
    }

    @Override
    public final AsyncTask2 getFavicon() {
        Bitmap bitmap = this.favicon;
        // With no bitmap and a known id, a ThumbnailLoader runs on the database's cache executor;
        // otherwise the task simply wraps the held bitmap, which may be null.
        if (bitmap == null && this.id != null) {
            ElementDatabase database = ElementDatabaseHolder.instance;
            long l = this.id;
            ThumbnailLoader callable = new ThumbnailLoader(database,l,this,0);
            return database.cache.submit(callable);
        }
        return new AsyncTask2(bitmap);
    }
}
