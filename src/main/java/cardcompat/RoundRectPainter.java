package cardcompat;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws the rounded card rectangle for ShadowDrawable.
 */
public interface RoundRectPainter {
    void drawRoundedRect(Canvas canvas, RectF rect, float radius, Paint paint);
}
