package app.widget;

import android.content.Context;

import java.util.ArrayList;

import app.bookmark.BookmarkDialogClickListener;
import app.backup.DialogClickListener;
import app.dialog.AlertDialogBuilder;
import app.util.AppInfo;
import app.util.ResultCallback;

/**
 * A single-choice dialog over parallel lists of values (items) and their texts (titles). Tapping a
 * row selects its value (DialogClickListener kind 26); the positive button, labelled titleRes,
 * hands the selected value to the callback (BookmarkDialogClickListener action 7).
 */
public final class CursorHolder {
    public final ArrayList items = new ArrayList();
    public final ArrayList titles = new ArrayList();
    public Object selected;
    public int titleRes = android.R.string.ok;

    public final void add(Object value, int textId) {
        items.add(value);
        titles.add(AppInfo.appContext.getString(textId));
    }

    /** current is preselected and stays the answer until another row is tapped. */
    public final void show(Context context, int titleId, Object current, ResultCallback callback) {
        selected = current;
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setTitle(titleId);
        builder.setSingleChoiceItems((CharSequence[]) titles.toArray(new CharSequence[0]), items.indexOf(current),
                new DialogClickListener(26, this));
        builder.setPositiveButton(titleRes, new BookmarkDialogClickListener(this, 7, callback));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }
}
