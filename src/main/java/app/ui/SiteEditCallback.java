/*
 * Connects one site row of a bookmark layout to edit, highlight and drop actions. entry pairs the
 * site's JsonObject with its row LinearLayout. release hands the site and the BlankLayoutTask to
 * BookmarkItem.editSite, and onDrop swaps data with the dropped site and then runs that task
 * itself.
 */
package app.ui;

import android.widget.LinearLayout;

import androidx.core.util.Pair;

import app.util.BaseHttpEntity;
import app.json.JsonObject;
import app.util.ViewUtils;

import jp.co.garlerio.android.ralneno.R;

public final class SiteEditCallback extends BaseHttpEntity {

    public final BookmarkItem owner;
    public final Pair entry;
    public final BlankLayoutTask callback;

    public SiteEditCallback(final BookmarkItem owner, final Pair entry, final BlankLayoutTask callback) {
        super(false);
        this.owner = owner;
        this.entry = entry;
        this.callback = callback;
    }

    @Override
    public final void release() {
        final JsonObject object = (JsonObject) this.entry.first;
        final BlankLayoutTask callback = this.callback;
        BookmarkItem.editSite(this.owner, object, callback);
    }

    @Override
    public final void setHighlighted(final boolean b) {
        ((LinearLayout)this.entry.second).setBackgroundResource(b ? R.color.light_blue_50 : R.drawable.btn_light);
    }

    @Override
    public final void onDrop(final Object o) {
        final Pair b2 = this.entry;
        // All four values are read before any write, so the swap does not lose either side, and
        // absent fields read as "". Example: dropping {Mail, m} onto {News, n} leaves this entry
        // as Mail/m and the dropped object as News/n.
        final String s3 = ViewUtils.getString((JsonObject) b2.first, "name", "");
        final String s2 = ViewUtils.getString((JsonObject) b2.first, "url", "");
        final JsonObject jsonObject = (JsonObject) o;
        final String s = ViewUtils.getString(jsonObject, "name", "");
        final String s4 = ViewUtils.getString(jsonObject, "url", "");
        ((JsonObject) b2.first).putString("name", s);
        ((JsonObject) b2.first).putString("url", s4);
        jsonObject.putString("name", s3);
        jsonObject.putString("url", s2);
        final BookmarkItem owner = this.owner;
        // Saves and notifies before running the task, so the task sees the swapped data.
        owner.save();
        owner.notifyChanged();
        this.callback.run();
    }
}
