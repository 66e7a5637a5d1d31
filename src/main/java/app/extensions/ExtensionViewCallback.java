package app.extensions;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import app.util.AppInfo;
import app.util.MainThreadCallback;

import jp.co.garlerio.android.ralneno.R;

/**
 * Shows the loaded URL patterns of an extension in its detail view: mode 0 the include patterns,
 * mode 1 the exclude patterns; "none" for an empty list.
 */
public final class ExtensionViewCallback extends MainThreadCallback {
    public final View view;
    public final int mode;

    public ExtensionViewCallback(View view, int mode) {
        this.view = view;
        this.mode = mode;
    }

    @Override
    public final void handle(Object result) {
        ArrayList patterns = (ArrayList) result;
        TextView textView = (TextView) view.findViewById(mode == 0 ? R.id.included_urls : R.id.excluded_urls);
        textView.setText(patterns == null || patterns.isEmpty() ? AppInfo.appContext.getString(R.string.none) : TextUtils.join("\n", patterns));
    }
}
