/*
 * Settings pane with a text-scale slider (20 to 250 in steps of 5), a minimum-font-size slider (1
 * to 24 in steps of 1) and a WebView preview of bundled HTML. createView builds the views and
 * seeds both sliders from AppSettings. Each slider gets a SliderChangeListener holding both
 * labels, and updatePreviewLabels refreshes the labels and reloads the preview with the current
 * sizes. When B() runs with pendingReload set, the slider values are saved to AppSettings and
 * applied to each open tab through applyTextZoom. v() destroys the preview.
 */
package com.seldetra.ralneno.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.seldetra.ralneno.tab.Tab;
import com.seldetra.ralneno.tab.TabGroup;
import com.seldetra.ralneno.tab.TabManager;
import com.seldetra.ralneno.tab.TabView;
import com.google.android.material.slider.Slider;

import java.text.NumberFormat;

import app.browser2.AppSettings;
import jp.co.garlerio.android.ralneno.R;
import app.settings2.SliderChangeListener;
import app.settings2.SliderFormatter;
import app.util.AppInfo;
import app.util.AppUtils;

public class TextSizeSettingsFragment extends SettingsActivity.SettingsPaneFragment {
    /**
     * The percent format uses the default locale and renders the scale label.
     */
    public final NumberFormat percentFormat = NumberFormat.getPercentInstance();
    public WebView previewWebView;
    public Slider scaleSlider;
    public Slider minSizeSlider;
    /**
     * Read once per instance, in the constructor, and reloaded into the preview on every label
     * update.
     */
    public final String previewHtml;
    /**
     * B() checks and clears this flag, and when it is true, saves the slider values and pushes
     * them to the open tabs.
     */
    public boolean pendingReload = false;
    /**
     * Scaled density divided by plain density, which is the system font scale, so applyTextZoom
     * follows it. For example, scaledDensity 3.3 over density 3.0 gives 1.1.
     */
    public static final float DENSITY_SCALE_RATIO = AppInfo.appContext.getResources().getDisplayMetrics().scaledDensity / AppInfo.appContext.getResources().getDisplayMetrics().density;

    public TextSizeSettingsFragment() {
        this.previewHtml = AppUtils.readStreamToString(AppInfo.appContext.getResources().openRawResource(R.raw.text_preview_html));
    }

    public static void applyTextZoom(WebSettings webSettings, int scale, int minSize) {
        // The product is truncated to int. Scale 100 with ratio 1.1 gives 110, and scale 105 with
        // ratio 1.15 gives 120.75, stored as 120.
        webSettings.setTextZoom((int) (scale * DENSITY_SCALE_RATIO));
        // The minimum and minimum logical font sizes always get the same value.
        webSettings.setMinimumFontSize(minSize);
        webSettings.setMinimumLogicalFontSize(minSize);
    }

    @Override
    public final int getTitleRes() {
        return R.string.text_size;
    }

    public final int getMinSize() {
        // Slider values are floats, and the cast truncates, though whole steps from whole starting
        // points keep them integral.
        return (int) minSizeSlider.getValue();
    }

    public final int getScale() {
        return (int) scaleSlider.getValue();
    }

    public final void updatePreviewLabels(TextView scaleText, TextView minSizeText) {
        double value = getScale();
        // The percent formatter expects a fraction, so 150 becomes 1.5 and prints as 150% in an
        // English locale.
        scaleText.setText(percentFormat.format(value / 100.0d));
        minSizeText.setText(String.format("%dpt", getMinSize()));
        WebView previewWebView = this.previewWebView;
        // The labels still update when the preview is gone, which is the case after v() has nulled
        // it.
        if (previewWebView == null) {
            return;
        }
        applyTextZoom(previewWebView.getSettings(), getScale(), getMinSize());
        // The same HTML is reloaded after each change, with no base URL, so it renders under the
        // new text settings.
        previewWebView.loadDataWithBaseURL(null, previewHtml, "text/html", "utf-8", null);
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        // Inflate the layout
        View view = inflater.inflate(R.layout.text_size_settings_fragment, container, false);

        previewWebView = view.findViewById(R.id.text_preview_webview);
        // The preview is display-only, with no focus, clicks, long clicks or scroll bars.
        previewWebView.setFocusable(false);
        previewWebView.setFocusableInTouchMode(false);
        previewWebView.setClickable(false);
        previewWebView.setLongClickable(false);
        previewWebView.setHorizontalScrollBarEnabled(false);
        previewWebView.setVerticalScrollBarEnabled(false);

        TextView scaleText = view.findViewById(R.id.scale_text);
        TextView minSizeText = view.findViewById(R.id.min_size_text);

        scaleSlider = view.findViewById(R.id.scale_slider);
        scaleSlider.setValueFrom(20.0f);
        scaleSlider.setValueTo(250.0f);
        scaleSlider.setStepSize(5.0f);
        // The Material Slider throws if the stored value lies outside 20 to 250 or off the 5-step
        // grid that starts at 20.
        scaleSlider.setValue(AppSettings.instance.textZoomValue.get());
        // Each slider's listener gets both label views, the same pair passed to
        // updatePreviewLabels.
        scaleSlider.addOnChangeListener(new SliderChangeListener(this, scaleText, minSizeText, 0));
        scaleSlider.setLabelFormatter(new SliderFormatter(this, 0));

        minSizeSlider = view.findViewById(R.id.min_size_slider);
        minSizeSlider.setValueFrom(1.0f);
        minSizeSlider.setValueTo(24.0f);
        minSizeSlider.setStepSize(1.0f);
        // The stored minimum must lie within 1 to 24, or the Slider throws.
        minSizeSlider.setValue(AppSettings.instance.minFontSizeValue.get());
        minSizeSlider.addOnChangeListener(new SliderChangeListener(this, scaleText, minSizeText, 1));
        minSizeSlider.setLabelFormatter(new SliderFormatter(this, 1));

        // Fills the labels and the preview once with the seeded values before any slider moves.
        updatePreviewLabels(scaleText, minSizeText);
        return view;
    }

    @Override
    public final void B() {
        E = true;

        if(pendingReload) {
            // The flag is cleared first, so each pending change is saved and applied once.
            pendingReload = false;

            var settings = AppSettings.instance;
            // The values are saved before the tab check, so they persist even when no tab groups
            // exist.
            settings.textZoomValue.set(getScale());
            settings.minFontSizeValue.set(getMinSize());

            // Apply the new sizes to all open tabs
            var groups = TabManager.instance.groups;
            if(groups == null) {
                return;
            }
            for (TabGroup group : (Iterable<TabGroup>) groups) {
                for (Tab tab : (Iterable<Tab>) group.tabs) {
                    // Each tab with a view holder gets the same scale and minimum through
                    // applyTextZoom, and tabs without one are skipped.
                    TabView tv = tab.content.holder;
                    if (tv != null) {
                        applyTextZoom(tv.webView.getSettings(), this.getScale(), this.getMinSize());
                    }
                }
            }
        }
    }

    @Override
    public final void v() {
        E = true;

        // The preview must exist here. Once the field is nulled, updatePreviewLabels skips the
        // preview and only updates the labels.
        previewWebView.destroy();
        previewWebView = null;
    }
}
