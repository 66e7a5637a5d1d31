/*
 * Key listener whose behavior and owner type depend on kind. With kind 0 the owner is a
 * SeekBarPreference and key-down events on its row are passed to the row's SeekBar; any other kind
 * treats the owner as a WebSearchActivity and handles the back key. A true return marks the event
 * as consumed.
 */
package app.settings;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.preference.SeekBarPreference;

import com.seldetra.ralneno.websearch.WebSearchActivity;

public final class BackKeyListener implements View.OnKeyListener {
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        switch (this.kind) {
            case 0:
                if (event.getAction() == 0) {
                    SeekBarPreference seekBarPreference = (SeekBarPreference) owner;
                    // Enter and DPAD_CENTER always, and DPAD_LEFT/RIGHT when the preference is not
                    // adjustable, fall through to return false unconsumed.
                    if ((!(seekBarPreference.isAdjustable()) && (keyCode == 21 || keyCode == 22)) || keyCode == 23 || keyCode == 66) {
                        break;
                    }
                    // The SeekBar is looked up inside the row view that received the key, so the
                    // event adjusts that row's bar.
                    SeekBar seekBar = v.findViewById(androidx.preference.R.id.seekbar);
                    if (seekBar != null) {
                        return seekBar.onKeyDown(keyCode, event);
                    }
                    Log.e("SeekBarPreference", "SeekBar view is null and hence cannot be adjusted.");
                    return false;
                }
                break;
            default:
                WebSearchActivity webSearchActivity = (WebSearchActivity) owner;

                // No action check here, so both the press and the release of back reach this
                // branch; minimizeWhenBack additionally sends the task to the background after
                // finishing.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    webSearchActivity.finish();

                    if (webSearchActivity.minimizeWhenBack) {
                        webSearchActivity.moveTaskToBack(true);
                    }

                    return true;
                }
                break;
        }

        return false;
    }

    public final int kind;
    public final Object owner;

    public BackKeyListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
