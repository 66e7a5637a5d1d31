package app.widget;

import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.TextView;

import app.settings2.DelegatingAdapter;
import app.res.Styleable;
import encoding.HeaderEncoding;

/**
 * Wraps a TextView so that filters and the enabled switch both go to the HeaderEncoding target of
 * a DelegatingAdapter built on that view.
 */
public final class EmojiEditTextHelper {
    public final TextView textView;
    public final DelegatingAdapter helper;

    public EmojiEditTextHelper(TextView view) {
        this.textView = view;
        this.helper = new DelegatingAdapter(this.textView);
    }

    /**
     * The adapter's target must be a HeaderEncoding, or this cast throws.
     */
    public final InputFilter[] getFilters(InputFilter[] filters) {
        return ((HeaderEncoding) this.helper.target).getFilters(filters);
    }

    public final void applyStyleAttributes(AttributeSet attributeSet, int defStyleAttr) {
        boolean enabled = true;
        // Reads from the view's context; the finally block recycles the array even when reading
        // throws.
        TypedArray array = this.textView.getContext().obtainStyledAttributes(attributeSet, Styleable.textViewAttrs, defStyleAttr, 0);
        try {
            // The attribute at index 14 switches the helper on or off; it is on when absent.
            if (array.hasValue(14)) {
                enabled = array.getBoolean(14, true);
            }
        } finally {
            array.recycle();
        }
        // Runs only after recycling, so an absent attribute still enables the helper.
        applyEnabled(enabled);
    }

    public final void setEnabled(boolean isEnabled) {
        ((HeaderEncoding) this.helper.target).setEnabled(isEnabled);
    }

    public final void applyEnabled(boolean isEnabled) {
        ((HeaderEncoding) this.helper.target).applyEnabled(isEnabled);
    }
}
