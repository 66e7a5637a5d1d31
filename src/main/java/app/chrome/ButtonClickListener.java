/*
 * Handles a top bar button click according to kind: 0 posts TaskRunner kind 0 to the bookmark
 * button, 1 posts AppTask(12) to the notification frame, and any other value posts TaskRunner kind
 * 1 to the reload button.
 */
package app.chrome;

import android.view.View;

import app.ui.AppTask;

public final class ButtonClickListener implements View.OnClickListener {

    public final int kind;
    public final TopBar owner;

    public ButtonClickListener(TopBar owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                owner.bookmarkButton.post(new TaskRunner(0, this));
                return;
            }
            case 1: {
                owner.notificationFrame.post(new AppTask(12));
                return;
            }
            default: {
                owner.reloadButton.post(new TaskRunner(1, this));
                return;
            }
        }
    }
}
