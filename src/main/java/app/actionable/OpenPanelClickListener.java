/*
 * Opens the settings screen on the custom panel pane and hands over the panel's JSON as text,
 * together with which side the panel belongs to. It then tells the top bar controller to remove
 * its bar.
 */
package app.actionable;

import android.content.Intent;
import android.view.View;

import app.browser2.NavigationManager;
import app.dialog.TopBarController;
import app.json.JsonObject;
import app.settings2.SettingsCategory;

import com.seldetra.ralneno.settings.SettingsActivity;

public final class OpenPanelClickListener implements View.OnClickListener
{
    public final JsonObject data;
    public final TopBarController callback;
    public final boolean left;

    public OpenPanelClickListener(JsonObject data, boolean left,
                                  TopBarController callback)
    {
        this.data = data;
        this.left = left;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v)
    {
        NavigationManager navigation = ViewInflater.NAVIGATION;
        Intent intent = new Intent(navigation.getTopPage(), SettingsActivity.class);
        intent.putExtra("KEY_PANE", SettingsCategory.CUSTOM_PANEL);
        // The JSON is turned into text at click time, so changes made to data before the click are
        // included.
        intent.putExtra("PANEL_JSON", data.toString());
        intent.putExtra("LEFT", left);
        navigation.getTopPage().startActivity(intent);
        callback.removeBar();
    }
}
