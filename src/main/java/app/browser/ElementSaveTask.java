/*
 * Writes one view-mode rule row to the elements table and returns its row id: it inserts when id
 * is null and updates otherwise. The ten column values are bound in the same order as the columns
 * in the INSERT and UPDATE statements compiled by ViewModeDatabase.openDatabase. An update then
 * binds id once more for its WHERE clause. A user agent equal to a built-in value is stored with a
 * marker suffix, which ViewModeDatabase.normalizeUserAgent turns back into the current built-in
 * string when rows are read.
 */
package app.browser;

import android.database.SQLException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.util.concurrent.Callable;

import app.util.AppInfo;
import common.FileNameUtils;
import dbutil.CursorReader;

/**
 * Every field is set once in the constructor, and call only reads them.
 */
public final class ElementSaveTask implements Callable {
    public final ViewModeDatabase database;
    /**
     * Null selects the insert path; any other value is the _id of the row to update.
     */
    public final Long id;
    public final String urlPattern;
    public final String originalUrl;
    public final String matchingType;
    public final String userAgent;
    public final String appPackage;
    public final String appActivity;
    public final Long score;
    public final Long addTime;
    public final Long updateTime;
    public final Boolean enabled;
    /**
     * Put into the database cache under the new id after a successful insert, so readRows hands
     * back this same object; the update path does not use it.
     */
    public final LinkTarget element;

    public ElementSaveTask(ViewModeDatabase database, Long id, String urlPattern, String originalUrl, String matchingType,
                    String userAgent, String appPackage, String appActivity, Long score, Long addTime, Long updateTime, Boolean enabled,
                    LinkTarget element) {
        this.database = database;
        this.id = id;
        this.urlPattern = urlPattern;
        this.originalUrl = originalUrl;
        this.matchingType = matchingType;
        this.userAgent = userAgent;
        this.appPackage = appPackage;
        this.appActivity = appActivity;
        this.score = score;
        this.addTime = addTime;
        this.updateTime = updateTime;
        this.enabled = enabled;
        this.element = element;
    }

    @Override
    public final Object call() {
        ViewModeDatabase viewModeDatabase = this.database;
        // Both statements are shared, precompiled objects owned by the database, so the parameter
        // positions bound below must follow their column lists exactly.
        SQLiteStatement sqLiteStatement;
        if (this.id == null) {
            sqLiteStatement = viewModeDatabase.insertStatement;
        } else {
            sqLiteStatement = viewModeDatabase.updateStatement;
        }
        CursorReader cursorReader = new CursorReader(sqLiteStatement);
        cursorReader.bindString(this.urlPattern);
        cursorReader.bindString(this.originalUrl);
        cursorReader.bindString(this.matchingType);
        String pcUserAgent = LinkTarget.getUserAgentString(1);

        // Built-in user agents are stored with a marker so they can be restored later.
        String userAgent = this.userAgent;
        // The PC value is checked first, so a value equal to both built-in agents is stored with
        // the PC marker, e.g. getUserAgentString(1) becomes that string plus "
        // (PC_USER_AGENT_RALNENO)".
        if (TextUtils.equals(this.userAgent, pcUserAgent)) {
            userAgent = FileNameUtils.concat(this.userAgent, " (PC_USER_AGENT_RALNENO)");
        } else if (TextUtils.equals(this.userAgent, AppInfo.getUserAgent())) {
            userAgent = FileNameUtils.concat(this.userAgent, " (CHROME_USER_AGENT_RALNENO)");
        }
        cursorReader.bindString(userAgent);
        cursorReader.bindString(this.appPackage);
        cursorReader.bindString(this.appActivity);
        cursorReader.bindLong(this.score);
        cursorReader.bindLong(this.addTime);
        cursorReader.bindLong(this.updateTime);
        cursorReader.bindBoolean(this.enabled);
        // Starts as the caller's id, so a successful update returns that id unchanged.
        Long id = this.id;
        try {
            if (this.id == null) {
                id = cursorReader.executeInsert();
                this.database.cache.put(id, this.element);
            } else {
                // The eleventh parameter exists only in the UPDATE statement (WHERE _id=?), which
                // is why it is bound only on this path.
                cursorReader.bindLong(this.id);
                cursorReader.executeUpdate();
            }
            return id;
        } catch (SQLException ignored) {
            return this.id;
        }
    }
}
