/*
 * Spinner entry for a URL match type. The two-argument constructor sets mode 0 and holds a
 * UrlMatchType with its display label.
 */
package app.browser;

import android.graphics.drawable.Drawable;

import app.util.SpinnerItem;

public final class MatchItem extends SpinnerItem {
    public final int mode;
    public Object value;
    public String label;

    public MatchItem(UrlMatchType urlMatchType, String str) {
        this.mode = 0;
        this.value = urlMatchType;
        this.label = str;
    }

    public MatchItem() {
        // Mode 1 leaves value and label null, so getLabel and getValue return null until those
        // public fields are assigned. getIcon is null in both modes.
        this.mode = 1;
    }

    @Override // app.util.SpinnerItem
    public final String getLabel() {
        if (this.mode != 0) {
            return this.label;
        }
        return this.label;
    }

    @Override // app.util.SpinnerItem
    public final Drawable getIcon() {
        if (this.mode != 0) {
            return null;
        }
        return null;
    }

    @Override // app.util.SpinnerItem
    public final Object getValue() {
        if (this.mode != 0) {
            return (String) this.value;
        }
        return (UrlMatchType) this.value;
    }
}
