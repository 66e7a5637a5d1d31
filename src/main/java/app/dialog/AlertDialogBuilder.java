/*
 * Collects dialog settings in two places and merges them when shown. Buttons, adapters and choice
 * lists are handed to the AppCompat builder at once. The values in params wait until show() copies
 * them over.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;

import app.alert.AlertDialogParams;

/**
 * The app's dialog builder. Title, message, view, cancel flag, listeners and plain items live in
 * params, which callers may also set directly; buttons and choice lists go straight to the
 * AppCompat builder. show() applies params and shows the dialog.
 */
public final class AlertDialogBuilder {
    public final AlertDialogParams params = new AlertDialogParams();
    private final AlertDialog.Builder builder;

    public AlertDialogBuilder(Context context) {
        this.builder = new AlertDialog.Builder(context);
    }

    public final void setTitle(int titleId) {
        // Resolves the string resource at once through the builder's context, so a later direct
        // write to params.title replaces it.
        this.params.title = this.builder.getContext().getText(titleId);
    }

    public final void setMessage(int messageId) {
        this.params.message = this.builder.getContext().getText(messageId);
    }

    public final void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        this.builder.setPositiveButton(textId, listener);
    }

    public final void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        this.builder.setNegativeButton(textId, listener);
    }

    public final void setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        this.builder.setNeutralButton(textId, listener);
    }

    public final void setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        this.builder.setAdapter(adapter, listener);
    }

    public final void setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        this.builder.setSingleChoiceItems(items, checkedItem, listener);
    }

    public final void setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
        this.builder.setMultiChoiceItems(items, checkedItems, listener);
    }

    public final AlertDialog show() {
        AlertDialogParams p = this.params;
        // Params are copied into the builder only here, so writes to params after show() do not
        // change the dialog it returns.
        this.builder.setTitle(p.title).setMessage(p.message).setView(p.view).setCancelable(p.cancelable)
                .setOnCancelListener(p.onCancelListener).setOnDismissListener(p.onDismissListener);
        // The tap listener is attached only together with items; without items
        // params.onClickListener goes unused.
        if (p.items != null) {
            this.builder.setItems(p.items, p.onClickListener);
        }
        // Builds a new dialog from the builder's current state and shows it; each further call
        // shows another dialog.
        return this.builder.show();
    }
}
