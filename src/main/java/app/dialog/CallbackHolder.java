package app.dialog;

import android.content.Context;

import java.util.ArrayList;

import app.alert.AlertDialogParams;
import app.backup.DialogClickListener;

/**
 * A context menu shown as a list dialog: each item is a text and the Runnable run when it is
 * tapped. Items added with enabled false are left out. Callers may set builder.params before
 * show().
 */
public final class CallbackHolder {
    public final Context context;
    public final AlertDialogBuilder builder;
    public final ArrayList titles = new ArrayList();
    /** Run by DialogClickListener kind 28 for the tapped row. */
    public final ArrayList actions = new ArrayList();

    public CallbackHolder(Context context, CharSequence title) {
        this.context = context;
        this.builder = new AlertDialogBuilder(context);
        this.builder.params.title = title;
    }

    public CallbackHolder(Context context, int titleId) {
        this(context, context.getText(titleId));
    }

    public final void addItem(int textId, Runnable action, boolean enabled) {
        if (enabled) {
            titles.add(context.getText(textId));
            actions.add(action);
        }
    }

    public final void show() {
        AlertDialogParams params = builder.params;
        params.items = (CharSequence[]) titles.toArray(new CharSequence[0]);
        params.onClickListener = new DialogClickListener(28, this);
        builder.show();
    }
}
