package mainui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Black full-window frame around the view a page shows in fullscreen (video), added over the
 * browser by MainActivity.showCustomView.
 */
public final class CustomViewHolder extends FrameLayout {
    public final View view;

    public CustomViewHolder(Context context, View view) {
        super(context);
        this.view = view;
        setBackgroundColor(0xFF000000);
        addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }
}
