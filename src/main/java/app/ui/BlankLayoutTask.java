/*
 * Deferred action on a blank-page layout: kind 0 binds the owner's sites to it, and any other kind
 * updates them instead.
 */
package app.ui;

import com.seldetra.ralneno.aboutblank.LinearLayoutForAboutBlank;

public final class BlankLayoutTask implements Runnable {

    public final int kind;
    public final BookmarkItem owner;
    public final LinearLayoutForAboutBlank blank;

    public BlankLayoutTask(final BookmarkItem owner, final LinearLayoutForAboutBlank blank, final int kind) {
        this.kind = kind;
        this.owner = owner;
        this.blank = blank;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                owner.bindSites(blank);
                break;
            default:
                owner.updateSites(blank);
        }
    }
}
