/*
 * Handles a click according to the kind given at construction: kind 1 shows the toolbar's overflow
 * menu, and any other kind does nothing.
 */
package widget;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

/**
 * Click listener picked by kind; kind 1 opens the toolbar's overflow menu.
 */
public final class ToolbarMenuClickListener implements View.OnClickListener {
    public final Toolbar toolbar;
    public final int kind;

    public ToolbarMenuClickListener(Toolbar toolbar, int kind) {
        this.toolbar = toolbar;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 1:
                this.toolbar.showOverflowMenu();
                return;
        }
    }
}
