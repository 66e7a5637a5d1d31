/*
 * Confirmation dialog preference that, on a positive close, clears both the browsing history and
 * the feed data held by their manager singletons; any other close clears neither.
 */
package jp.co.garlerio.android.ralneno.settings;

import android.content.Context;
import android.util.AttributeSet;

import jp.co.garlerio.android.ralneno.DialogPreferenceBase;
import jp.co.garlerio.android.ralneno.feed.FeedManager;
import jp.co.garlerio.android.ralneno.history.HistoryManager;

public class ClearHistoryDialogPreference extends DialogPreferenceBase {
    /**
     * コンストラクタ
     * 
     * @param context コンテキスト
     * @param attrs Xml情報
     */
    public ClearHistoryDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // The two stores are cleared by separate calls, history first and then feeds, not as
            // one operation.
            HistoryManager.getInstance().clear();
            FeedManager.getInstance().clear();
        }
    }
}
