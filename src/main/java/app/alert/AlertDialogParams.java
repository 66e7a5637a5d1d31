package app.alert;

import android.content.DialogInterface;
import android.view.View;

/**
 * What an AlertDialogBuilder dialog shows. Callers may set these fields directly; the builder
 * applies them when the dialog is shown, so a field set after setTitle/setMessage wins.
 */
public final class AlertDialogParams {
    public CharSequence title;
    public CharSequence message;
    public View view;
    public boolean cancelable = true;
    public DialogInterface.OnCancelListener onCancelListener;
    public DialogInterface.OnDismissListener onDismissListener;
    /** Plain list items; onClickListener gets the tapped index and may be null. */
    public CharSequence[] items;
    public DialogInterface.OnClickListener onClickListener;
}
