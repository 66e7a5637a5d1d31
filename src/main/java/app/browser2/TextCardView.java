/*
 * A CardView that holds a single centered TextView, padded and filling the card. The TextView
 * starts with no text, the app color as text color and a light button drawable as background, and
 * callers reach it through the public field or the getter.
 */
package app.browser2;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;

import jp.co.garlerio.android.ralneno.R;

import app.util.AppInfo;
import app.util.ViewUtils2;

// CardViewにTextViewを持たせたクラス
public final class TextCardView extends CardView {

    public final TextView textView;

    public TextCardView(final Context ctx) {
        super(ctx, null);

        setPreventCornerOverlap(false);

        this.textView = new TextView(ctx);
        this.textView.setGravity(Gravity.CENTER);
        ViewUtils2.setPaddingDp(this.textView, 16, 8, 16, 8);
        // Both -1 arguments equal ViewGroup.LayoutParams.MATCH_PARENT, so the text view fills the
        // card's width and height.
        addView(this.textView, -1, -1);

        final int colorPrimary = AppInfo.getColor(R.color.app_color);
        this.textView.setText(null);
        this.textView.setTextColor(colorPrimary);
        ViewCompat.setBackground(this.textView, AppInfo.getDrawable(R.drawable.btn_light));
    }

    public TextView getTextView() {
        return this.textView;
    }
}
