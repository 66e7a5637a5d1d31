/*
 * Pairs a WebTab with a TouchGestureHandler built for that same tab at construction.
 */
package com.seldetra.ralneno.tab;

public final class ControllerHolder {
    public final WebTab owner;
    public final TouchGestureHandler controller;

    public ControllerHolder(WebTab tabSession) {
        this.owner = tabSession;
        this.controller = new TouchGestureHandler(tabSession);
    }
}
