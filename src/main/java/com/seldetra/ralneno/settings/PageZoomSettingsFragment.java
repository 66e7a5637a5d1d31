package com.seldetra.ralneno.settings;

import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.SwitchPreferenceCompat;

import backup.IndexedCallback;
import app.browser2.AppSettings;
import encoding.HeaderEncoding;
import jp.co.garlerio.android.ralneno.R;
import task.AsyncTask2;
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
        // On KitKat and later the default-zoom preference is passed to V.g.C. Earlier releases set
        // it from B() and attach an AsyncTask2 instead.
        if (AppUtils.isKitKatOrLater()) {
            V.g.C(defZoom);
        } else {
            var callback = new IndexedCallback(6);
            defZoom.w(defZoom.B());
            defZoom.e = new AsyncTask2(defZoom, callback, 23, false);
        }

        // Load with overview //

        var overview = X("LOAD_WITH_OVERVIEW");
        overview.e = new HeaderEncoding(5);

        // Force-enable zoom //

        var force = (SwitchPreferenceCompat) X("FORFCE_ENABLE_ZOOM");
        // The switch starts from the stored forceEnableZoom value.
        force.A(AppSettings.instance.forceEnableZoom.get());
    }
}
