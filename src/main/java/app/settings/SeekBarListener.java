package app.settings;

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

                // Programmatic changes, and user changes while R is set and W is not, only refresh
                // the label with O plus progress. For example, O = 10 and progress 5 shows "15".
                // Other user changes go to B at once.
                if (!fromUser || (!seekBarPreference.W && seekBarPreference.R)) {
                    int newProgress = seekBarPreference.O + progress;

                    TextView textView = seekBarPreference.T;
                    if (textView != null) {
                        textView.setText(String.valueOf(newProgress));
                    }
                } else {
                    seekBarPreference.B(seekBar);
                }
                break;
            default:
                NightModeEditPanel nightModeEditPanel = (NightModeEditPanel) owner;
                nightModeEditPanel.brightness = progress;
                // brightness is stored before it is applied, so the panel keeps the value last
                // sent to the screen.
                ScreenUtils.setScreenBrightness(ViewInflater.instance.getActivity(), true, nightModeEditPanel.brightness);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        switch (this.kind) {
            case 0:
                SeekBarPreference seekBarPreference = (SeekBarPreference) owner;
                // R stays true from touch start to touch stop.
                seekBarPreference.R = true;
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
                seekBarPreference.R = false;
                // B runs only when the final value differs from N. For example, progress 5 with O
                // = 10 and N = 15 skips it.
                if (seekBar.getProgress() + seekBarPreference.O != seekBarPreference.N) {
                    seekBarPreference.B(seekBar);
                    break;
                }
            default:
                break;
        }
    }
}
