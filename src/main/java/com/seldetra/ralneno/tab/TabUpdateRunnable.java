/*
 * Performs one deferred action on the Tab owned by a TabController, chosen by mode. The actions
 * are: open the url in a child tab, with or without activating it; load it in the same tab;
 * capture a page thumbnail; or start a download after asking for storage permission. Modes 0 and 5
 * both open and activate a child tab, and mode 4 and every other value both start the download.
 */
package com.seldetra.ralneno.tab;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.widget.ImageView;

import app.autofill.DispatchTask;

import app.browser2.NavigationManager;

import com.seldetra.ralneno.main.MainActivity;

import app.thumbnail.ThumbnailCache;

import app.util.AppUtils;
import app.util.DownloadStartListener;

public final class TabUpdateRunnable implements Runnable {
    public final TabController tabHolder;
    public final String url;
    public final int mode;

    public TabUpdateRunnable(TabController owner, String url, int mode) {
        this.mode = mode;
        tabHolder = owner;
        this.url = url;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                Tab child = ((Tab) tabHolder.owner).createChildTab(url);
                child.activate();
                return;
            case 1:
                ((Tab) tabHolder.owner).createChildTab(url);
                return;
            case 2:
                ((Tab) tabHolder.owner).loadUrl(url, null);
                return;
            case 3: {
                Tab tab = (Tab) tabHolder.owner;
                // The thumbnail is taken only if the tab still shows a page at this url; after a
                // navigation since this task was created, the capture is skipped.
                if (tab.content.holder == null || !tab.content.url.equals(url)) {
                    return;
                }

                Bitmap snapshot = null;
                // A page that is still loading, or a tab without a tabView, gives no snapshot, so
                // nothing below changes.
                if (tab.tabView != null && !tab.content.isLoading() && tab.content.url.equals(url)) {
                    WebTab content = tab.content;
                    int thumbWidth = Tab.thumbnailWidth;
                    int thumbHeight = Tab.thumbnailHeight;
                    if (AppUtils.isKitKatOrLater()) {
                        TabView holderView = content.holder;
                        if (holderView != null) {
                            int width = holderView.webView.getHorizontalScrollRangeCompat();
                            int height = holderView.webView.getVerticalScrollRangeCompat();
                            if (width > 0 && height > 0) {
                                // RGB_565 uses two bytes per pixel and no alpha, which halves the
                                // memory of an ARGB_8888 thumbnail.
                                snapshot = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.RGB_565);
                                // The scale fits the page's scroll width to the thumbnail width:
                                // for a 200 px thumbnail and a 1000 px page the scale is 0.2, so
                                // the thumbnail shows the full width and the top thumbHeight × 5
                                // pixels of the page.
                                float scale = thumbWidth / (float) width;
                                Canvas canvas = new Canvas(snapshot);
                                canvas.scale(scale, scale);
                                // From KitKat on, the container view is drawn directly; earlier
                                // versions use the WebView's capturePicture below.
                                holderView.container.draw(canvas);
                            }
                        }
                    } else {
                        TabView holderTab2 = content.holder;
                        Picture capture;
                        if (holderTab2 == null) {
                            capture = null;
                        } else {
                            capture = holderTab2.webView.capturePicture();
                        }
                        // A missing or empty capture leaves snapshot null.
                        if (capture != null && capture.getWidth() > 0 && capture.getHeight() > 0) {
                            snapshot = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.RGB_565);
                            float scale = thumbWidth / (float) capture.getWidth();
                            Canvas canvas = new Canvas(snapshot);
                            canvas.scale(scale, scale);
                            capture.draw(canvas);
                        }
                    }
                }
                Bitmap bitmap = snapshot;
                if (bitmap != null) {
                    // The bitmap is stored on the tab and shown, scaled with CENTER_CROP, in both
                    // the tab view and the group strip when they exist.
                    tab.thumbnail = bitmap;
                    TabView3 holderView2 = tab.tabView;
                    if (holderView2 != null) {
                        ImageView icon = holderView2.tabView.placeholderIcon;
                        if (icon != null) {
                            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            icon.setImageBitmap(bitmap);
                        }
                    }
                    TabHolder stripHolder = tab.stripView;
                    if (stripHolder != null) {
                        Bitmap thumbnail = tab.thumbnail;
                        ImageView icon = stripHolder.view.placeholderIcon;
                        if (icon != null) {
                            icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            icon.setImageBitmap(thumbnail);
                        }
                    }

                    ThumbnailCache thumbnailCache = ThumbnailCache.instance;
                    // The bitmap is then handed to the thumbnail cache's executor together with
                    // the url.
                    thumbnailCache.executor.execute(new DispatchTask(thumbnailCache, url, bitmap, 13));
                }
                return;
            }
            case 4: {
                MainActivity activity = Tab.navigationManager.mainActivity;
                Tab downloadTab = (Tab) tabHolder.owner;
                // The DownloadStartListener passed with the permission request carries the tab's
                // user agent and its current page url alongside the download url.
                activity.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                        new DownloadStartListener(activity, url, downloadTab.content.getUserAgent(), null, null,
                                downloadTab.content.url));
                return;
            }
            case 5:
                ((Tab) tabHolder.owner).createChildTab(url).activate();
                return;
            default: {
                MainActivity activity = Tab.navigationManager.mainActivity;
                Tab downloadTab = (Tab) tabHolder.owner;
                activity.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE",
                        new DownloadStartListener(activity, url, downloadTab.content.getUserAgent(), null, null,
                                downloadTab.content.url));
                return;
            }
        }
    }
}
