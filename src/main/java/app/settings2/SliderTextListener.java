/*
 * Shows a simple slider preference's value as a percentage in a TextView on every change, using
 * the preference's percentFormat.
 */
package app.settings2;

import android.widget.TextView;

import com.seldetra.ralneno.settings.SimpleSliderPreference;
import com.google.android.material.slider.Slider;

public final class SliderTextListener implements Slider.OnChangeListener {

    /* 設定要素のインスタンス */
    public final SimpleSliderPreference preference;

    /* 表示テキストを受け取るラベル */
    public final TextView valueView;

    public SliderTextListener(SimpleSliderPreference preference, TextView valueView) {
        this.preference = preference;
        this.valueView = valueView;
    }

    /**
     * For example, 42.7 truncates to 42 and is formatted from 0.42.
     */
    @Override
    public final void onValueChange(Slider slider, float value, boolean fromUser) {
        // 値を整数に切り捨ててからパーセント表示する
        valueView.setText(preference.percentFormat.format((float) (int) value / 100.0));
    }
}
