package app.actionable;

import app.bookmark.AppDatabases;
import app.bookmark.BookmarkNode;
import app.json.JsonObject;
import app.util.ViewUtils;

/**
 * The label setting of the OPEN_LABEL action.
 */
public abstract class TabListState {
    /**
     * The label or group saved in data under LABEL_KEY, or null when none is saved or it no longer
     * exists. Waits for the bookmark store on the calling thread.
     */
    public static BookmarkNode findLabel(JsonObject data) {
        String guid = ViewUtils.getString(data, ViewInflater.LABEL_KEY, null);
        if (guid == null) {
            return null;
        }
        return (BookmarkNode) AppDatabases.database.loadByGuidAsync(guid).get();
    }
}
