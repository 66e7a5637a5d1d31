/*
 * Builds slider labels from the text-size fragment's own state, not from the passed value: mode 0
 * shows the scale as a percent, and other modes show the minimum size in points.
 */
package app.settings2;

import com.seldetra.ralneno.settings.TextSizeSettingsFragment;

import com.google.android.material.slider.LabelFormatter;

public final class SliderFormatter implements LabelFormatter {

    public final TextSizeSettingsFragment preference;
    public final int mode;

    public SliderFormatter(TextSizeSettingsFragment preference, int mode) {
        this.mode = mode;
        this.preference = preference;
    }

    @Override
    public final String getFormattedValue(float value) {
        switch (mode) {
            case 0:
                // A scale of 120 reaches percentFormat as 1.2.
                return preference.percentFormat.format(preference.getScale() / 100d);
            default:
                return String.format("%dpt", preference.getMinSize());
        }
    }
}
