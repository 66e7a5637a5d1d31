/*
 * Refreshes the text-size fragment's preview labels and sets its pendingReload flag whenever the
 * slider moves.
 */
package app.settings2;

import android.widget.TextView;

import com.seldetra.ralneno.settings.TextSizeSettingsFragment;
import com.google.android.material.slider.Slider;

public final class SliderChangeListener implements Slider.OnChangeListener {

    public final TextView valueView;
    public final TextView labelView;
    public final TextSizeSettingsFragment preference;

    public final int mode;

    public SliderChangeListener(TextSizeSettingsFragment preference, TextView textViewLabel, TextView textViewTest, int mode) {
        this.mode = mode;
        this.preference = preference;
        // The label view becomes valueView and the test view becomes labelView, the order in which
        // updatePreviewLabels receives them.
        valueView = textViewLabel;
        labelView = textViewTest;
    }

    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        // Both branches do the same thing; the new value and fromUser are not read here.
        switch (mode) {
            case 0:
                preference.updatePreviewLabels(valueView, labelView);
                preference.pendingReload = true;
                break;
            default:
                preference.updatePreviewLabels(valueView, labelView);
                preference.pendingReload = true;
                break;
        }
    }
}
