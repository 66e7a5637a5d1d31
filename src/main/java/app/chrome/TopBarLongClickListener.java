/*
 * Long-click handler for the top-bar buttons, where kind selects the action. Kind 0 posts AppTask
 * 4 on the menu button, kind 1 posts AppTask 11 on the bookmark button, and any other kind posts
 * TaskRunner 2 on the reload button. Posting runs the work after the current touch event. It
 * always returns true, consuming the long click.
 */
package app.chrome;

import android.view.View;

import app.ui.AppTask;

public final class TopBarLongClickListener implements View.OnLongClickListener {

    public final TopBar owner;
    public final int kind;

    public TopBarLongClickListener(TopBar topBar, int kind) {
        super();
        this.kind = kind;
        owner = topBar;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (kind) {
            case 0: {
                owner.menuButton.post(new AppTask(4));
                break;
            }
            case 1: {
                owner.bookmarkButton.post(new AppTask(11));
                break;
            }
            default: {
                owner.reloadButton.post(new TaskRunner(2, this));
            }
        }
        return true;
    }
}
