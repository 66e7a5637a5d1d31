package com.seldetra.ralneno.tab;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;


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
        // kinds serve the fullscreen custom view, which belongs to the active tab, and consume it.
        switch (kind) {
            case 0:
                WebTab.sendVideoTouch(((TabWebView) container).touchHandler.owner, e);
                break;
            default:
                WebTab.sendVideoTouch(TabManager.instance.getActiveTab().content, e);
                return true;
        }
        return false;
    }
}
