package app.extensions;

import android.text.TextUtils;

import app.json.JsonObject;
import app.util.ViewUtils;

import com.seldetra.ralneno.tab.Tab;

import js.JsProcedure;

/**
 * The bridge calls of SLEX_shareUrl (mode 0: url, titled with the tab's title) and SLEX_shareText
 * (mode 1: text and subject). Both open the share chooser.
 */
public final class ShareProcedure extends JsProcedure {
    public final int mode;

    public ShareProcedure(int mode) {
        super();
        this.mode = mode;
    }

    @Override
    public final String invoke(final Tab tab, JsonObject args) {
        final String text;
        final String subject;
        switch (mode) {
            case 0:
                text = ViewUtils.getString(args, "url", null);
                subject = tab.getDisplayTitle();
                break;
            default:
                text = ViewUtils.getString(args, "text", null);
                subject = ViewUtils.getString(args, "subject", null);
                break;
        }
        if (!TextUtils.isEmpty(text)) {
            ViewUtils.post(() -> JsProcedure.dispatcher.shareText(text, subject));
        }
        return null;
    }
}
