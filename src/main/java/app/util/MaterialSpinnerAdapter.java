/*
 * ArrayAdapter that renders SpinnerItem rows in the material spinner layout, shading the row whose
 * text matches the spinner's current text and showing each item's icon when it has one. The two
 * colour state lists are built once in the constructor from the spinner's autoCompleteTextView
 * settings and reused for every row in getView. A row gets a plain selected-colour background, or
 * that colour wrapped in a ripple when a ripple colour was configured; every other row has its
 * background cleared.
 */
package app.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import com.seldetra.common.MaterialSpinner;
import com.seldetra.ralneno.FilteredImageView;

import jp.co.garlerio.android.ralneno.R;

public final class MaterialSpinnerAdapter extends ArrayAdapter {

    public final MaterialSpinner spinner;

    public final ColorStateList rippleColors;

    public final ColorStateList selectedColors;

    /**
     * ArrayAdapter fills R.id.text from each item's toString, which SpinnerItem returns as its
     * label.
     */
    public MaterialSpinnerAdapter(MaterialSpinner spinner, Context context, SpinnerItem[] items) {
        super(context, R.layout.material_spinner_item, R.id.text, items);
        this.spinner = spinner;

        // The pressed state takes the configured ripple's pressed colour and every other state is
        // transparent, so the ripple only shows while pressed; no ripple colour leaves this null.
        ColorStateList rc = null;
        if (spinner.autoCompleteTextView.getSimpleItemSelectedRippleColor() != null) {
            rc = new ColorStateList(new int[][] {
                new int[] { android.R.attr.state_pressed },
                new int[0]
            }, new int[] {
                spinner.autoCompleteTextView.getSimpleItemSelectedRippleColor().getColorForState(new int[] { android.R.attr.state_pressed }, Color.TRANSPARENT),
                Color.TRANSPARENT
            });
        }
        this.rippleColors = rc;

        ColorStateList sc = null;
        // Selected and hovered states get that state's ripple colour combined with the selected
        // colour through ColorUtils.compositeColors. Other states use the plain selected colour. Requires a nonzero
        // selected colour, a ripple colour, and API 21 or later.
        if (spinner.autoCompleteTextView.getSimpleItemSelectedColor() != 0
                && spinner.autoCompleteTextView.getSimpleItemSelectedRippleColor() != null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // ColorStateList picks the first spec that matches, so the empty catch-all must stay
            // last; a negative attribute means the state must be absent, and compositeColors lays
            // the ripple colour over the selected colour.
            sc = new ColorStateList(new int[][] {
                new int[] { android.R.attr.state_selected, -android.R.attr.state_pressed },
                new int[] { android.R.attr.state_hovered, -android.R.attr.state_pressed },
                new int[0]
            }, new int[] {
                ColorUtils.compositeColors(spinner.autoCompleteTextView.getSimpleItemSelectedRippleColor().getColorForState(new int[] { android.R.attr.state_selected, -android.R.attr.state_pressed }, Color.TRANSPARENT), spinner.autoCompleteTextView.getSimpleItemSelectedColor()),
                ColorUtils.compositeColors(spinner.autoCompleteTextView.getSimpleItemSelectedRippleColor().getColorForState(new int[] { android.R.attr.state_hovered, -android.R.attr.state_pressed }, Color.TRANSPARENT), spinner.autoCompleteTextView.getSimpleItemSelectedColor()),
                spinner.autoCompleteTextView.getSimpleItemSelectedColor()
            });
        }
        this.selectedColors = sc;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // super.getView inflates or recycles the row and sets its text before the background and
        // icon are adjusted.
        View view = super.getView(position, convertView, parent);
        // The layout's root may itself be the TextView or a container holding one with id text.
        TextView text = view instanceof TextView ? (TextView) view : (TextView) view.findViewById(R.id.text);
        // Staying null for non-matching rows lets setBackground clear a highlight left on a
        // recycled view.
        Drawable background = null;
        if (text != null) {
            MaterialSpinner spinner = this.spinner;
            // Matching is by displayed text, so two items with the same label are both
            // highlighted.
            if (spinner.autoCompleteTextView.getText().toString().contentEquals(text.getText())
                    && spinner.autoCompleteTextView.getSimpleItemSelectedColor() != 0
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ColorDrawable bg = new ColorDrawable(spinner.autoCompleteTextView.getSimpleItemSelectedColor());
                background = bg;
                if (this.rippleColors != null) {
                    // Tinting the base colour with selectedColors lets the background change by
                    // state underneath the ripple; the ripple has no mask.
                    DrawableCompat.setTintList(bg, this.selectedColors);
                    background = new RippleDrawable(this.rippleColors, bg, null);
                }
            }
            ViewCompat.setBackground(text, background);
        }
        FilteredImageView icon = (FilteredImageView) view.findViewById(R.id.icon);
        if (icon == null) {
            return view;
        } else {
            Object item = getItem(position);
            Drawable image = null;
            if (item != null) {
                image = ((SpinnerItem) item).getIcon();
            }
            // A null item or icon hides the view; VISIBLE is set explicitly because a recycled row
            // may still be hidden, and clearColorFilter drops any filter left on it.
            if (image == null) {
                icon.setVisibility(View.GONE);
            } else {
                icon.setVisibility(View.VISIBLE);
                icon.setImageDrawable(image);
                icon.clearColorFilter();
            }
        }
        return view;
    }
}
