/*
 * Delivers an asynchronous result to a tab, with mode choosing what the result means: 0 and 2 are
 * bitmaps for the strip view and the tab view, 1 is a URL to load, and any other mode stores a
 * thumbnail. The result's type must match its mode, or the cast fails.
 */
package com.seldetra.ralneno.tab;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.util.MainThreadCallback;

public final class TabImageCallback extends MainThreadCallback {

    public final Tab tab;
    public final int mode;

    public TabImageCallback(Tab tab, int mode) {
        this.mode = mode;
        this.tab = tab;
    }

    @Override
    public final void handle(Object result) {
        switch (this.mode) {
            case 0: {
                // Mode 0 updates only the strip view; if that view does not exist, the bitmap is
                // dropped.
                Bitmap icon = (Bitmap) result;
                TabHolder stripView = tab.stripView;
                if (stripView != null) {
                    stripView.view.setThumbnail(icon, stripView.tab.isNewTabPage());
                }
                break;
            }
            case 1: {
                // The URL loads only if the tab's content currently has a view holder, otherwise
                // nothing happens.
                String url = (String) result;
                TabView holder = tab.content.holder;
                if (holder != null) {
                    holder.webView.loadUrl(url);
                }
                break;
            }
            case 2: {
                Bitmap icon2 = (Bitmap) result;
                TabView3 tabView = tab.tabView;
                if (tabView != null) {
                    tabView.tabView.setThumbnail(icon2, tabView.tab.isNewTabPage());
                }
                break;
            }
            default: {
                // A null bitmap is ignored, so any earlier tab.thumbnail is kept.
                Bitmap icon3 = (Bitmap) result;
                if (icon3 != null) {
                    // The bitmap is stored on the tab before either view is touched, so a view
                    // created later can read it from there.
                    tab.thumbnail = icon3;
                    TabView3 tabView = tab.tabView;
                    if (tabView != null) {
                        ImageView imageView = tabView.tabView.placeholderIcon;
                        if (imageView != null) {
                            // Center-crop fills the placeholder icon with the thumbnail even when
                            // their aspect ratios differ.
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setImageBitmap(icon3);
                        }
                    }
                    TabHolder stripView = tab.stripView;
                    if (stripView != null) {
                        Bitmap thumbnail = tab.thumbnail;
                        ImageView imageView = stripView.view.placeholderIcon;
                        if (imageView != null) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setImageBitmap(thumbnail);
                        }
                    }
                }
                break;
            }
        }
    }
}
