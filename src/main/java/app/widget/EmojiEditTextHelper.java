package app.widget;

import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.R;
import androidx.emoji2.viewsintegration.EmojiTextViewHelper;

import app.settings2.DelegatingAdapter;

/**
 * Wraps a TextView so that filters and the enabled switch both go to the EmojiTextViewHelper
 * target of a DelegatingAdapter built on that view.
 */
public final class EmojiEditTextHelper {
    public final TextView textView;
    public final DelegatingAdapter helper;

    public EmojiEditTextHelper(TextView view) {
        this.textView = view;
        this.helper = new DelegatingAdapter(this.textView);
    }

    /**
     * The adapter's target must be an EmojiTextViewHelper, or this cast throws.
     */
    public final InputFilter[] getFilters(InputFilter[] filters) {
        return ((EmojiTextViewHelper) this.helper.target).getFilters(filters);
    }

    public final void applyStyleAttributes(AttributeSet attributeSet, int defStyleAttr) {
        boolean enabled = true;
        // Reads from the view's context; the finally block recycles the array even when reading
        // throws.
        TypedArray array = this.textView.getContext().obtainStyledAttributes(attributeSet, R.styleable.AppCompatTextView, defStyleAttr, 0);
        try {
            // emojiCompatEnabled switches the helper on or off; it is on when absent.
            if (array.hasValue(R.styleable.AppCompatTextView_emojiCompatEnabled)) {
                enabled = array.getBoolean(R.styleable.AppCompatTextView_emojiCompatEnabled, true);
            }
        } finally {
            array.recycle();
        }
        // Runs only after recycling, so an absent attribute still enables the helper.
        applyEnabled(enabled);
    }

    public final void setEnabled(boolean isEnabled) {
        ((EmojiTextViewHelper) this.helper.target).setEnabled(isEnabled);
    }

    public final void applyEnabled(boolean isEnabled) {
        ((EmojiTextViewHelper) this.helper.target).setEnabled(isEnabled);
    }
}
