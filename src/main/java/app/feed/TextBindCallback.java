/*
 * Applies a background result to a TextView in one of two modes. Mode 0 takes a Boolean and
 * recolors the text when it is true; any other mode sets the text from a String.
 */
package app.feed;

import android.widget.TextView;

import app.util.MainThreadCallback;

public final class TextBindCallback extends MainThreadCallback {
    public final int mode;
    public final TextView view;

    public TextBindCallback(TextView textView, int n) {
        super();
        this.mode = n;
        this.view = textView;
    }

    @Override
    public final void handle(Object obj) {
        int n = this.mode;
        boolean visitedNullable;
        String text;
        switch (n) {
            case 0: {
                visitedNullable = ((Boolean) obj).booleanValue();
                if (visitedNullable) {
                    // This is the same color TopicLongClickListener applies after opening an
                    // entry. False leaves the color untouched, so callers reset the color first,
                    // as renderEntries does.
                    this.view.setTextColor(-9369231);
                }
                return;
            }
            default: {
                text = (String) obj;
                this.view.setText(text);
                return;
            }
        }
    }
}
