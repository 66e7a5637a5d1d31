package app.settings;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.SeekBarPreference;

import app.actionable.NightModeEditPanel;
import app.actionable.ScreenUtils;
import app.actionable.ViewInflater;

/**
 * kind 0 drives a SeekBarPreference, and any other kind drives a NightModeEditPanel. owner must
 * match the kind or the cast throws ClassCastException.
 */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int kind;
    public final Object owner;
    /** Kind 0: true from touch start to touch stop. */
    public boolean trackingTouch;

    public SeekBarListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    private void ignoreStartTracking(SeekBar seekBar) {}

    private void ignoreStopTracking(SeekBar seekBar) {}

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (this.kind) {
            case 0:
                SeekBarPreference seekBarPreference = (SeekBarPreference) owner;

                // Programmatic changes, and user changes while tracking a touch without continuous
                // updates, only refresh the label with the minimum plus progress. For example,
                // minimum 10 and progress 5 shows "15". Other user changes are stored at once.
                if (!fromUser || (!seekBarPreference.getUpdatesContinuously() && trackingTouch)) {
                    int newProgress = seekBarPreference.getMin() + progress;

                    TextView textView = ((View) seekBar.getParent()).findViewById(androidx.preference.R.id.seekbar_value);
                    if (textView != null) {
                        textView.setText(String.valueOf(newProgress));
                    }
                } else if (seekBarPreference.callChangeListener(seekBarPreference.getMin() + seekBar.getProgress())) {
                    seekBarPreference.setValue(seekBarPreference.getMin() + seekBar.getProgress());
                }
                break;
            default:
                NightModeEditPanel nightModeEditPanel = (NightModeEditPanel) owner;
                nightModeEditPanel.brightness = progress;
                // brightness is stored before it is applied, so the panel keeps the value last
                // sent to the screen.
                ScreenUtils.setScreenBrightness(ViewInflater.NAVIGATION.getTopPage(), true, nightModeEditPanel.brightness);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (this.kind) {
            case 0:
                SeekBarPreference seekBarPreference = (SeekBarPreference) owner;
                // trackingTouch stays true from touch start to touch stop.
                trackingTouch = true;
                break;
            default:
                break;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.kind) {
            case 0:
                SeekBarPreference seekBarPreference = (SeekBarPreference) owner;
                trackingTouch = false;
                // The value is stored only when it differs from the current one. For example,
                // progress 5 with minimum 10 and value 15 skips it.
                if (seekBar.getProgress() + seekBarPreference.getMin() != seekBarPreference.getValue()) {
                    if (seekBarPreference.callChangeListener(seekBarPreference.getMin() + seekBar.getProgress())) {
                        seekBarPreference.setValue(seekBarPreference.getMin() + seekBar.getProgress());
                    }
                    break;
                }
            default:
                break;
        }
    }
}
