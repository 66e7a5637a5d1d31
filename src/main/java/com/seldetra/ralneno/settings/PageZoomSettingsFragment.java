package com.seldetra.ralneno.settings;

import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.SwitchPreferenceCompat;

import app.browser2.AppSettings;
import app.prefs.Preferences;
import jp.co.garlerio.android.ralneno.R;
import app.util.AppUtils;

/**
 * Page zoom settings pane. The preference keys below are looked up exactly as written.
 */
public class PageZoomSettingsFragment extends SettingsActivity.BaseSettingsFragment {
    @Override
    public final int getTitleRes() {
        return R.string.page_zoom;
    }

    @Override
    public final void s(Bundle savedInstanceState) {
        super.s(savedInstanceState);

        W(R.xml.page_zoom_settings_fragment);

        // Default zoom //

        var defZoom = (ListPreference) X("DEFAULT_ZOOM");
        // On KitKat and later the default-zoom preference is removed. Earlier releases show the
        // chosen entry as its summary and push a new choice to the open tabs.
        if (AppUtils.isKitKatOrLater()) {
            getPreferenceScreen().removePreference(defZoom);
        } else {
            defZoom.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
            defZoom.setOnPreferenceChangeListener(new Preferences(23));
        }

        // Load with overview //

        var overview = X("LOAD_WITH_OVERVIEW");
        overview.setOnPreferenceChangeListener(new Preferences(5));

        // Force-enable zoom //

        var force = (SwitchPreferenceCompat) X("FORFCE_ENABLE_ZOOM");
        // The switch starts from the stored forceEnableZoom value.
        force.setChecked(AppSettings.instance.forceEnableZoom.get());
    }
}
