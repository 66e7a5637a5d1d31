package app.util;

import android.graphics.drawable.Drawable;

public abstract class SpinnerItem {
    public abstract Object getValue();

    /**
     * Returns the string being displayed on the spinner.
     *
     * @return the string being displayed on the spinner.
     */
    public abstract String getLabel();

    /**
     * Returns the icon being displayed on the spinner.
     *
     * @return the icon being displayed on the spinner.
     */
    public abstract Drawable getIcon();

    /**
     * ArrayAdapter displays items through toString, so the label is what each row shows and what
     * the spinner text is matched against.
     */
    @Override
    public final String toString() {
        return this.getLabel();
    }
}
