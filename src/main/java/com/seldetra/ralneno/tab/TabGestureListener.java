package com.seldetra.ralneno.tab;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import view.CustomViewContainer;

// kindの値で対象のViewを切り替えるリスナー
public final class TabGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final int kind;
    public final ViewGroup container;

    public TabGestureListener(int kind, ViewGroup container) {
        this.kind = kind;
        this.container = container;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Kind 0 expects the container to be a TabWebView and does not consume the tap. Other
        // kinds expect a CustomViewContainer and consume it.
        switch (kind) {
            case 0:
                WebTab.sendVideoTouch(((TabWebView) container).touchHandler.webTab, e);
                break;
            default:
                WebTab.sendVideoTouch(((WebViewHolder$CustomWebChromeClient) ((CustomViewContainer) container).clientRef.value).webTab, e);
                return true;
        }
        return false;
    }
}
