/*
 * Edits night mode brightness with a live preview. createView loads the stored brightness into the
 * seek bar and applies it to the top page at once. save turns night mode on and stores the value,
 * and onCancel reapplies the stored display settings to drop the preview. The action's JSON is
 * never read or written.
 */
package app.actionable;

import android.view.View;
import android.widget.SeekBar;

import app.browser2.AppSettings;
import app.browser2.AppSettings2;
import app.browser2.NavigationManager;
import app.settings.SeekBarListener;
import app.json.JsonObject;
import jp.co.garlerio.android.ralneno.R;

public final class NightModeEditPanel implements ActionEditor
{
    public SeekBar brightnessBar;
    public int brightness;

    @Override
    public final View createView(JsonObject actionData, ActionableFragment parent)
    {
        brightness = AppSettings.instance.nightModeBrightness.get();
        NavigationManager navigation = ViewInflater.NAVIGATION;
        View root = navigation.inflate2(R.layout.action_nightmode_edit_dialog);
        SeekBar bar = (SeekBar)(root.findViewById(R.id.brightness_seekbar));
        brightnessBar = bar;
        bar.setOnSeekBarChangeListener(new SeekBarListener(1, this));
        // Progress is set after the listener is attached, so the listener also receives the
        // initial value.
        bar.setProgress(brightness);
        ScreenUtils.setScreenBrightness(navigation.getTopPage(), true, brightness);
        return root;
    }

    @Override
    public final void save(JsonObject actionData)
    {
        AppSettings2 settings = AppSettings.instance;
        settings.nightModeEnabled.set(true);
        settings.nightModeBrightness.set(brightness);
        ScreenUtils.applyDisplaySettings();
    }

    @Override
    public final void onCancel()
    {
        ScreenUtils.applyDisplaySettings();
    }
}
