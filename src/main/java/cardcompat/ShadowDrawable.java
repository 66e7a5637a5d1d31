/*
 * Paints a card background as a rounded rectangle wrapped in a gradient shadow. The constructor
 * reads shadow colours and the inset from cardview resources. setShadowSize turns the requested
 * sizes into drawn sizes and marks the geometry stale. draw rebuilds the card bounds and the
 * corner path only when stale, paints the four shadow corners and edges shifted down, then has the
 * static roundRectHelper paint the card, so that helper must be assigned before the first draw.
 * getPadding reports how much room the shadow takes.
 */
package cardcompat;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * A rounded card background with a drawn shadow around it. The card is inset by the maximum
 * shadow size (1.5 times that above and below), and roundRectHelper draws the card itself.
 */
public class ShadowDrawable extends Drawable {
    /**
     * Used in getPadding: (1 - COS_45) * radius is how far the arc sits inside the square corner
     * at 45 degrees, e.g. radius 8 gives about 2.34 px.
     */
    static final double COS_45 = Math.cos(Math.toRadians(45));
    static final float SHADOW_MULTIPLIER = 1.5f;

    /**
     * Shared by every instance and dereferenced in draw without a null check.
     */
    public static RoundRectPainter roundRectHelper;

    public final int insetShadow;
    public final Paint paint;
    final Paint cornerShadowPaint;
    final Paint edgeShadowPaint;
    final RectF cardBounds = new RectF();
    final int shadowStartColor;
    final int shadowEndColor;
    Path cornerShadowPath;
    public float cornerRadius;
    float shadowSize;
    float maxShadowSize;
    /**
     * Starting at -1 means the first setShadowSize call can never match them, so it always
     * computes the sizes.
     */
    public float rawShadowSize = -1;
    public float rawMaxShadowSize = -1;
    public ColorStateList backgroundColor;
    /**
     * Set by size, bounds and state changes; draw rebuilds cardBounds and the corner path only
     * while this is true.
     */
    public boolean dirty = true;
    public boolean addPaddingForCorners = true;

    public ShadowDrawable(Resources resources, ColorStateList backgroundColor, float radius,
            float shadowSize, float maxShadowSize) {
        shadowStartColor = resources.getColor(androidx.cardview.R.color.cardview_shadow_start_color);
        shadowEndColor = resources.getColor(androidx.cardview.R.color.cardview_shadow_end_color);
        insetShadow = resources.getDimensionPixelSize(androidx.cardview.R.dimen.cardview_compat_inset_shadow);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        this.backgroundColor = backgroundColor == null ? ColorStateList.valueOf(0) : backgroundColor;
        paint.setColor(this.backgroundColor.getColorForState(getState(), this.backgroundColor.getDefaultColor()));
        cornerShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        cornerShadowPaint.setStyle(Paint.Style.FILL);
        // Rounded to whole pixels, e.g. radius 7.6 becomes 8.
        cornerRadius = (int) (radius + .5f);
        edgeShadowPaint = new Paint(cornerShadowPaint);
        edgeShadowPaint.setAntiAlias(false);
        setShadowSize(shadowSize, maxShadowSize);
    }

    // Sizes are rounded to an even number of pixels so the shadow splits evenly.
    static int toEven(float value) {
        // E.g. 4.6 rounds to 5 and drops to 4, while 6.2 rounds to 6 and stays.
        int i = (int) (value + .5f);
        return i % 2 == 1 ? i - 1 : i;
    }

    public void setShadowSize(float shadowSize, float maxShadowSize) {
        if (shadowSize < 0f) {
            throw new IllegalArgumentException("Invalid shadow size " + shadowSize + ". Must be >= 0");
        }
        if (maxShadowSize < 0f) {
            throw new IllegalArgumentException("Invalid max shadow size " + maxShadowSize + ". Must be >= 0");
        }
        shadowSize = toEven(shadowSize);
        maxShadowSize = toEven(maxShadowSize);
        // The shadow never exceeds its maximum, e.g. sizes 10 and 6 become 6 and 6.
        if (shadowSize > maxShadowSize) {
            shadowSize = maxShadowSize;
        }
        // Skipping identical rounded sizes avoids a needless redraw.
        if (rawShadowSize == shadowSize && rawMaxShadowSize == maxShadowSize) {
            return;
        }
        rawShadowSize = shadowSize;
        rawMaxShadowSize = maxShadowSize;
        // With insetShadow 1 and raw size 4, the drawn size is (int)(6 + 1 + 0.5) = 7.
        this.shadowSize = (int) (shadowSize * SHADOW_MULTIPLIER + insetShadow + .5f);
        this.maxShadowSize = maxShadowSize + insetShadow;
        dirty = true;
        invalidateSelf();
    }

    @Override
    public boolean getPadding(Rect padding) {
        // With rawMaxShadowSize 4 and radius 8, corner is about 2.34, so vertical padding is
        // ceil(8.34) = 9 and horizontal padding is ceil(6.34) = 7.
        float corner = addPaddingForCorners ? (float) ((1 - COS_45) * cornerRadius) : 0f;
        int vOffset = (int) Math.ceil(rawMaxShadowSize * SHADOW_MULTIPLIER + corner);
        int hOffset = (int) Math.ceil(rawMaxShadowSize + corner);
        padding.set(hOffset, vOffset, hOffset, vOffset);
        return true;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Only marks the geometry stale; cardBounds is recomputed against the new bounds on the
        // next draw.
        dirty = true;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        int newColor = backgroundColor.getColorForState(stateSet, backgroundColor.getDefaultColor());
        // Returning false tells the framework that the state change needs no redraw.
        if (paint.getColor() == newColor) {
            return false;
        }
        paint.setColor(newColor);
        dirty = true;
        invalidateSelf();
        return true;
    }

    @Override
    public boolean isStateful() {
        return (backgroundColor != null && backgroundColor.isStateful()) || super.isStateful();
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha reaches all three paints, while the colour filter set below affects only the card
        // paint.
        paint.setAlpha(alpha);
        cornerShadowPaint.setAlpha(alpha);
        edgeShadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void draw(Canvas canvas) {
        if (dirty) {
            Rect bounds = getBounds();
            float verticalOffset = rawMaxShadowSize * SHADOW_MULTIPLIER;
            cardBounds.set(bounds.left + rawMaxShadowSize, bounds.top + verticalOffset,
                    bounds.right - rawMaxShadowSize, bounds.bottom - verticalOffset);
            // The corner path and both shaders depend on cornerRadius and shadowSize, so they are
            // rebuilt together with the bounds.
            buildShadowCorners();
            dirty = false;
        }
        // The shadow is drawn half its size lower than the card, as if lit from above.
        canvas.translate(0, rawShadowSize / 2);
        drawShadow(canvas);
        canvas.translate(0, -rawShadowSize / 2);
        roundRectHelper.drawRoundedRect(canvas, cardBounds, cornerRadius, paint);
    }

    // Draws the corner path and the edge strip once per side, rotating the canvas a quarter
    // turn each time: left-top, right-bottom, left-bottom, right-top.
    void drawShadow(Canvas canvas) {
        float edgeShadowTop = -cornerRadius - shadowSize;
        // Corner centres sit this far inside the card edges. horizontal and vertical are the edge
        // lengths between them; when the card is too small these are zero or less, and only the
        // corners are painted.
        float inset = cornerRadius + insetShadow + rawShadowSize / 2;
        float horizontal = cardBounds.width() - 2 * inset;
        float vertical = cardBounds.height() - 2 * inset;
        // Each row holds the corner centre x and y, the rotation, the edge strip length, and how
        // far the strip's inner end extends. Only the bottom edge (180 degrees) reaches shadowSize
        // further inward.
        float[][] corners = {
                {cardBounds.left + inset, cardBounds.top + inset, 0f, horizontal, 0f},
                {cardBounds.right - inset, cardBounds.bottom - inset, 180f, horizontal, shadowSize},
                {cardBounds.left + inset, cardBounds.bottom - inset, 270f, vertical, 0f},
                {cardBounds.right - inset, cardBounds.top + inset, 90f, vertical, 0f}};
        for (float[] c : corners) {
            // Saving and restoring per side keeps each translate and rotate from adding to the
            // next one.
            int saved = canvas.save();
            canvas.translate(c[0], c[1]);
            canvas.rotate(c[2]);
            canvas.drawPath(cornerShadowPath, cornerShadowPaint);
            if (c[3] > 0) {
                canvas.drawRect(0, edgeShadowTop, c[3], -cornerRadius + c[4], edgeShadowPaint);
            }
            canvas.restoreToCount(saved);
        }
    }

    void buildShadowCorners() {
        // Coordinates are relative to the corner centre; the outer rect grows the corner circle by
        // shadowSize.
        RectF innerBounds = new RectF(-cornerRadius, -cornerRadius, cornerRadius, cornerRadius);
        RectF outerBounds = new RectF(innerBounds);
        outerBounds.inset(-shadowSize, -shadowSize);
        if (cornerShadowPath == null) {
            cornerShadowPath = new Path();
        } else {
            cornerShadowPath.reset();
        }
        cornerShadowPath.setFillType(Path.FillType.EVEN_ODD);
        // Traces a quarter ring from 180 to 270 degrees, the top-left corner, between the outer
        // and inner arcs; the even-odd fill leaves the inner part empty.
        cornerShadowPath.moveTo(-cornerRadius, 0);
        cornerShadowPath.rLineTo(-shadowSize, 0);
        cornerShadowPath.arcTo(outerBounds, 180f, 90f, false);
        cornerShadowPath.arcTo(innerBounds, 270f, -90f, false);
        cornerShadowPath.close();
        // The start colour holds out to the card radius, then fades to the end colour at the outer
        // edge, e.g. radius 8 and shadow 7 give a ratio of 8/15, about 0.53.
        float startRatio = cornerRadius / (cornerRadius + shadowSize);
        int[] colors = {shadowStartColor, shadowStartColor, shadowEndColor};
        cornerShadowPaint.setShader(new RadialGradient(0, 0, cornerRadius + shadowSize, colors,
                new float[]{0f, startRatio, 1f}, Shader.TileMode.CLAMP));
        // The gradient midpoint falls at -cornerRadius, the card edge: solid inward of it, fading
        // outward over shadowSize.
        edgeShadowPaint.setShader(new LinearGradient(0, -cornerRadius + shadowSize, 0,
                -cornerRadius - shadowSize, colors, new float[]{0f, .5f, 1f}, Shader.TileMode.CLAMP));
        edgeShadowPaint.setAntiAlias(false);
    }
}
