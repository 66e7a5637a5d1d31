/*
 * Performs one share action on a piece of text when run, chosen by kind. Kinds 0 and 1 copy the
 * text to the clipboard, kind 2 opens the bookmark editor to add it, and kind 3 passes it to the
 * navigation manager's share. Any other kind opens a tweet composer page for it in a tab.
 */
package com.seldetra.ralneno.tab;

import android.content.ClipboardManager;
import android.content.Context;

import com.seldetra.ralneno.bookmark.BookmarkItemEditActivity;

import java.net.URLEncoder;

import app.util.AppInfo;

// kindの値で処理を切り替えるRunnable
public final class ShareActionRunnable implements Runnable {
    public final int kind;
    public final String text;

    public ShareActionRunnable(String text, int kind) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {    // コピー
                ClipboardManager clipboardManager = (ClipboardManager) AppInfo.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(text);
                break;
            }
            case 1: {  // コピー
                ClipboardManager clipboardManager = (ClipboardManager) AppInfo.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(text);
                break;
            }
            case 2: { // ブックマークに登録
                // The text goes in as the second argument of startAdd.
                BookmarkItemEditActivity.startAdd("", text);
                break;
            }
            // Any exception from the share call is printed and swallowed, so run itself does not
            // throw for this kind.
            case 3: {
                try {
                    Tab.navigationManager.shareText(text, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // The text is URL-encoded as UTF-8 before it becomes the text query parameter, so
            // spaces and ampersands keep their meaning. The resulting tab is activated. Encoding
            // or tab errors are silently ignored.
            default: { // ツイート
                try {
                    String tweetQuery = "https://twitter.com/intent/tweet?text=" + URLEncoder.encode(text, "UTF-8");
                    TabManager.instance.openInCurrentOrNewTab(tweetQuery).activate();
                } catch (Exception ignore) {
                }
                break;
            }
        }
    }
}
