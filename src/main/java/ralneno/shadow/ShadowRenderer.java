/*
 * Holds the paints and three shades of black used to draw shadows, plus shared static colour and
 * stop arrays for three- and four-stop gradients. The constructor sets the stroke paint to the
 * darkest shade, makes the fill paint transparent, and sets up a filled blur paint along with a
 * copy of it.
 */
package ralneno.shadow;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowRenderer {
    /**
     * Both colour arrays start zero-filled, which is transparent. shadowPositions4 repeats 0.0 at
     * its first two stops.
     */
    public static final int[] shadowColors3 = new int[3];
    public static final float[] shadowPositions3 = new float[]{0.0F, 0.5F, 1.0F};
    public static final int[] shadowColors4 = new int[4];
    public static final float[] shadowPositions4 = new float[]{0.0F, 0.0F, 0.5F, 1.0F};
    public final Path path = new Path();
    public final Paint fillPaint;
    public final Paint strokePaint;
    public final Paint blurPaint;
    public final Paint blurPaintCopy;
    public final int colorOuter;
    public final int colorMiddle;
    public final int colorInner;

    public ShadowRenderer() {
        this.fillPaint = new Paint();
        this.strokePaint = new Paint();
        // All three colours use the base Color.BLACK and differ only in the alpha passed: 68, 20 and
        // 0.
        this.colorOuter = ColorUtils.setAlphaComponent(Color.BLACK, 68);
        this.colorMiddle = ColorUtils.setAlphaComponent(Color.BLACK, 20);
        this.colorInner = ColorUtils.setAlphaComponent(Color.BLACK, 0);
        this.strokePaint.setColor(this.colorOuter);
        // Colour 0 is fully transparent, so fills drawn with this paint draw nothing.
        this.fillPaint.setColor(0);
        this.blurPaint = new Paint(4);
        this.blurPaint.setStyle(Paint.Style.FILL);
        // The copy is made after the style is set, so it also fills shapes.
        this.blurPaintCopy = new Paint(this.blurPaint);
    }
}
