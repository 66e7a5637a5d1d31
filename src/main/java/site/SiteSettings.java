package site;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.widget.ListView;

import com.seldetra.ralneno.settings.SettingsActivity;

import app.bookmark.ItemListAdapter;
import app.chrome.ValueHandler;

import jp.co.garlerio.android.ralneno.R;

/**
 * Website settings: one row per origin with a stored geolocation permission, showing whether it
 * is allowed (ItemListAdapter mode 2, filled by ValueHandler as the answers arrive).
 */
public class SiteSettings extends SettingsActivity.SettingsPaneFragment {
    @Override
    public final int getTitleRes() {
        return R.string.website_settings;
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        ListView listView = new ListView(inflater.getContext());
        ItemListAdapter adapter = new ItemListAdapter(2);
        listView.setAdapter(adapter);
        GeolocationPermissions permissions = GeolocationPermissions.getInstance();
        // The origin set comes back asynchronously; each origin's state is then asked for in turn.
        permissions.getOrigins(new ValueHandler(adapter, 3, permissions));
        return listView;
    }
}
