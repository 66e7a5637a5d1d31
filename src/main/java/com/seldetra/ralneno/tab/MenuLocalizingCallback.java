/*
 * Wraps another ActionMode.Callback2 and forwards every callback to it with the same arguments and
 * return value. The one change comes after a successful prepare: the menu items the delegate built
 * are retitled with app strings.
 */
package com.seldetra.ralneno.tab;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.util.AppInfo;

import jp.co.garlerio.android.ralneno.R;

public final class MenuLocalizingCallback extends ActionMode.Callback2 {
    public final ActionMode.Callback2 delegate;
    public final ControllerHolder owner;

    public MenuLocalizingCallback(ControllerHolder controllerHolder, ActionMode.Callback2 callback2) {
        this.owner = controllerHolder;
        this.delegate = callback2;
    }

    @Override // android.view.ActionMode.Callback
    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        return this.delegate.onActionItemClicked(actionMode, menuItem);
    }

    @Override // android.view.ActionMode.Callback
    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        return this.delegate.onCreateActionMode(actionMode, menu);
    }

    @Override // android.view.ActionMode.Callback
    public final void onDestroyActionMode(ActionMode actionMode) {
        this.delegate.onDestroyActionMode(actionMode);
    }

    @Override // android.view.ActionMode.Callback2
    public final void onGetContentRect(ActionMode actionMode, View view, Rect rect) {
        this.delegate.onGetContentRect(actionMode, view, rect);
    }

    @Override // android.view.ActionMode.Callback
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        boolean prepared = this.delegate.onPrepareActionMode(actionMode, menu);
        // Titles are rewritten only when the delegate reports the menu as prepared. A false result
        // leaves the menu untouched and is returned as is.
        if (prepared) {
            Context context = AppInfo.appContext;

            // Replace the "Web search" and "Share" titles with localized ones.
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                CharSequence title = item.getTitle();
                // Matching is an exact text comparison with the English titles. An item titled
                // "Share" gets R.string.share, while any other title, including "share" in lower
                // case, keeps its text.
                String localized = TextUtils.equals(title, "Web search") ? context.getString(R.string.search_on_web) : TextUtils.equals(title, "Share") ? context.getString(R.string.share) : null;
                if (localized != null) {
                  item.setTitle((CharSequence) localized);
                }
            }
        }
        return prepared;
    }
}
