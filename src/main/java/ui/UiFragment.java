package ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.seldetra.ralneno.aboutblank.LinearLayoutForAboutBlank;
import com.seldetra.ralneno.settings.SettingsActivity;

import app.ui.SharedHolder;

import jp.co.garlerio.android.ralneno.R;

/**
 * The usual-sites pane: the grid of the new-tab page's usual sites, where a tap edits a site, the
 * last cell adds one and dragging swaps two.
 */
public class UiFragment extends SettingsActivity.SettingsPaneFragment {
    @Override
    public final int getTitleRes() {
        return R.string.usual_sites;
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        LinearLayoutForAboutBlank grid = new LinearLayoutForAboutBlank(inflater.getContext());
        scrollView.addView(grid, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        SharedHolder.shared.updateSites(grid);
        return scrollView;
    }
}
