/*
 * Reacts to the app moving to the foreground or background by resuming or pausing the active tab's
 * WebView, its JavaScript timers and its playing audio. The pause script tags each audio element
 * that it stops. The resume script restarts only elements with that tag, so audio that was already
 * paused stays paused.
 */
package com.seldetra.ralneno.tab;

import android.webkit.WebView;

import app.browser2.BooleanCallback;
import app.util.AppUtils;

public final class TabLifecycleListener implements BooleanCallback {

    public final TabManager tabManager;

    public TabLifecycleListener(TabManager tabManager) {
        this.tabManager = tabManager;
    }

    @Override
    public final void onResult(boolean isForeground) {
        WebTab tab = this.tabManager.getActiveTab().content;
        if (isForeground) {
            (tab.holder == null ? new WebView(WebTab.nav.mainActivity) : tab.holder.webView).resumeTimers();
            if (tab.holder != null) {
                tab.holder.webView.onResume();

                // Below Lollipop the audio script is skipped; the early return leaves nothing else
                // undone.
                if(!AppUtils.isLollipopOrLater()) return;

                // The script removes the marker before calling play, so a second resume will not
                // restart the element again. Any script error is swallowed.
                tab.holder.evaluateJs(null, "(function() {\n" +
                        "  try {\n" +
                        "    let a = document.getElementsByTagName(\"audio\");\n" +
                        "    if (a && a.length > 0) {\n" +
                        "      for ( let i in a ) {\n" +
                        "        let audio = a[i];\n" +
                        "        let isPausedByRalneno =  audio.getAttribute( \"audio-paused-by-ralneno\");\n" +
                        "        if (isPausedByRalneno == \"true\") {\n" +
                        "          audio.removeAttribute( \"audio-paused-by-ralneno\");\n" +
                        "          audio.play();\n" +
                        "        }\n" +
                        "      }\n" +
                        "    }\n" +
                        "  } catch (e) {\n" +
                        "  }\n" +
                        "})();");
            }
        } else {
            if (tab.holder != null) {
                tab.holder.webView.onPause();

                if (AppUtils.isLollipopOrLater()) {
                    // Only elements that are playing get paused and tagged, and the tag is the
                    // same attribute name that the resume script checks.
                    tab.holder.evaluateJs(null , "(function() {\n" +
                            "  try {\n" +
                            "    let a = document.getElementsByTagName(\"audio\");\n" +
                            "    if (a && a.length > 0) {\n" +
                            "      for ( let i in a ) {\n" +
                            "        let audio = a[i];\n" +
                            "        if (! audio.paused) {\n" +
                            "          audio.pause();\n" +
                            "          audio.setAttribute( \"audio-paused-by-ralneno\", \"true\" );\n" +
                            "        }\n" +
                            "      }\n" +
                            "    }\n" +
                            "  } catch (e) {\n" +
                            "  }\n" +
                            "})();");
                }
            }
            // Timers stay running while the tab is loading, so a page still loading in the
            // background is not stalled.
            if (!tab.isLoading()) {
                (tab.holder == null ? new WebView(WebTab.nav.mainActivity) : tab.holder.webView).pauseTimers();
            }
        }
    }
}
