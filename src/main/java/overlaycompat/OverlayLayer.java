package overlaycompat;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import java.util.ArrayList;

import app.settings2.DelegatingAdapter;

/**
 * A view laid over the whole host that draws the overlay's drawables above the host's children.
 * It adds itself to the host when made; disposed marks that it has left the host again.
 */
public class OverlayLayer extends ViewGroup {
    public final ViewGroup hostView;
    public final ViewGroup targetView;
    public final DelegatingAdapter overlay;
    public ArrayList<Drawable> drawables;
    public boolean disposed;

    public OverlayLayer(Context context, ViewGroup hostView, ViewGroup targetView, DelegatingAdapter overlay) {
        super(context);
        this.hostView = hostView;
        this.targetView = targetView;
        this.overlay = overlay;
        setRight(hostView.getWidth());
        setBottom(hostView.getHeight());
        hostView.addView(this);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (drawables != null) {
            for (Drawable drawable : drawables) {
                drawable.draw(canvas);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
