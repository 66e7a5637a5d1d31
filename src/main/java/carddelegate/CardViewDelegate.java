package carddelegate;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The card a CardBackground works on: its view, the background drawable set on it, and the
 * padding that makes room for the shadow.
 */
public abstract class CardViewDelegate {
    public Drawable background;
    public View cardView;

    public abstract void setShadowPadding(int left, int top, int right, int bottom);
}
