/*
 * Each instance takes one role, chosen by the constructor that sets kind, and keeps the object
 * that role works on in target: a word tree, a ContentInfo, an emoji helper, an overlay, an HTTP
 * connection, input content info, a log prefix, a RectF or a Runnable queue. A method that casts
 * target throws ClassCastException when used on an instance whose target has another type. The
 * card methods work on the ShadowDrawable in holder.background instead, and resize the card
 * through updateCardPadding. initialize installs a kind 8 wrapper around this instance as
 * ShadowDrawable.roundRectHelper, and drawRoundedRect reads the wrapped instance's RectF.
 */
package app.settings2;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOverlay;
import android.view.inputmethod.InputContentInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.seldetra.ralneno.settings.SimpleSliderPreference;
import com.seldetra.ralneno.tab.GroupActivity;

import java.net.HttpURLConnection;
import java.util.IllegalFormatException;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Objects;

import jp.co.garlerio.android.ralneno.R;

import viewcompat.ContentInfoAccess;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import androidx.core.graphics.Insets;

import cardcompat.CardBackground;
import cardcompat.RoundRectPainter;
import cardcompat.ShadowDrawable;

import carddelegate.CardViewDelegate;

import overlaycompat.OverlayLayer;

import android.graphics.drawable.Drawable;

import com.google.android.material.slider.LabelFormatter;

import encoding.HeaderEncoding;

import textindex.WordTree;

import androidx.emoji2.viewsintegration.EmojiEditTextHelper;
import androidx.emoji2.viewsintegration.EmojiTextViewHelper;

import app.util.BaseHttpEntity;

import app.browser2.BaseActivity;
import app.browser2.DragListener;

import app.actionable.CustomButtonAdapter;
import app.actionable.ToolbarButtonItem;
import app.actionable.TouchListener;

import app.legacy.ObjectHolder;


/**
 * kind の値によって役割が切り替わる多目的クラスです。
 * target に各役割の対象オブジェクトを保持します。
 */
public class DelegatingAdapter implements LabelFormatter, ContentInfoAccess,
        CardBackground, RoundRectPainter, OnApplyWindowInsetsListener, DragListener {
    // 実装クラスのインスタンスを保持します。
    public final Object target;

    // 役割の種別
    public final int kind;

    /**
     * Stores each string in the WordTree with its length minus one, so "Mars" gets 3 and an empty
     * string gets -1.
     */
    public DelegatingAdapter(String[] planetArray) {
        kind = 18;
        synchronized (this) {
            target = new WordTree();
            for (String planet : planetArray) {
                ( (WordTree)target).add(planet, planet.length() - 1);
            }
        }
    }

    /**
     * ContentInfo role used by the clip, flags, source and toString methods; a null info throws
     * before target is set.
     */
    public DelegatingAdapter(ContentInfo info) {
        kind = 1;
        Objects.requireNonNull(info);
        this.target = info;
    }

    /**
     * Below API 19 target is a HeaderEncoding instead of the emoji helper, and the EditText
     * constructor splits the same way.
     */
    public DelegatingAdapter(TextView view) {
        kind = 14;
        if (Build.VERSION.SDK_INT < 19) {
            target = new HeaderEncoding(19);
        } else {
            target = new EmojiTextViewHelper(view);
        }
    }

    public DelegatingAdapter(EditText editText) {
        kind = 13;
        if (Build.VERSION.SDK_INT < 19) {
            target = new HeaderEncoding(16);
        } else {
            target = new EmojiEditTextHelper(editText);
        }
    }

    public DelegatingAdapter(ViewGroup viewGroup) {
        kind = 5;
        target = viewGroup.getOverlay();
    }
    /**
     * The OverlayLayer receives this adapter; removeFromOverlay later detaches it from hostView
     * once it is empty.
     */
    public DelegatingAdapter(Context context, ViewGroup hostView, ViewGroup targetView) {
        kind = 4;
        target = new OverlayLayer(context, hostView, targetView, this);
    }

    /**
     * A connection that is not an HttpURLConnection fails here with ClassCastException.
     */
    public DelegatingAdapter(BaseHttpEntity conn) {
        target = (HttpURLConnection) conn.connection;
        kind = 6;
    }

    /**
     * API 25 and later get the platform InputContentInfo; older versions get an ObjectHolder with
     * the same three values.
     */
    public DelegatingAdapter(Uri uri, ClipDescription description, Uri uri2) {
        kind = 10;
        if (Build.VERSION.SDK_INT >= 25) {
            target = new InputContentInfo(uri, description, uri2);
        } else {
            target = new ObjectHolder(uri, description, uri2, 9);
        }
    }

    /**
     * Log prefix for logInfo and logWarning, e.g. "UID: [10123]  PID: [4567] Tag" for the tag
     * "Tag".
     */
    public DelegatingAdapter(String tag) {
        kind = 12;
        target = ("UID: [" + android.os.Process.myUid() + "]  PID: [" + android.os.Process.myPid() + "] ").concat(tag);
    }

    /**
     * Kind 9 gets the RectF that drawRoundedRect reuses; every other value gets an empty
     * LinkedList for enqueue and dequeue.
     */
    public DelegatingAdapter(int i) {
        kind = i;
        switch (i) {
            case 9:
                target = new RectF();
                break;
            default:
                target = new LinkedList();
        }
    }

    @Override
    public ClipData getClip2() {
        return ((ContentInfo) target).getClip();
    }

    @Override
    public float getShadowSize(CardViewDelegate holder) {
        return ((ShadowDrawable) holder.background).cornerRadius;
    }

    /**
     * Treats the slider value as a percent count, so 50 reaches percentFormat as 0.5; target must
     * be a SimpleSliderPreference given through the (int, Object) constructor.
     */
    @Override
    public String getFormattedValue(float slider) {
        return ((SimpleSliderPreference)target).percentFormat.format(slider / 100.0);
    }

    /**
     * With cornerRadius 8, insetShadow 2 and rawMaxShadowSize 4: corner padding is 10, horizontal
     * padding is max(4, 3 + 10) = 13, and the result is 26 + (6 + 2) * 2 = 42. Expects the
     * ShadowDrawable that createBackground stores in holder.background.
     */
    @Override
    public float getMinWidth(CardViewDelegate holder) {
        ShadowDrawable f = ((ShadowDrawable) holder.background);
        float minimumCornerPadding = f.cornerRadius + f.insetShadow;
        float minimumHorizontalPadding = Math.max(f.rawMaxShadowSize,
                (f.rawMaxShadowSize * 1.5f) / 2 + minimumCornerPadding);
        return ((minimumHorizontalPadding * 2) + ((f.rawMaxShadowSize * 1.5f) + f.insetShadow) * 2);
    }

    @Override
    public float getMaxRadius(CardViewDelegate holder) {
        return ((ShadowDrawable) holder.background).rawShadowSize;
    }

    @Override
    public void onCardUpdated(CardViewDelegate holder) {
        ShadowDrawable drawable = ((ShadowDrawable) holder.background);
        drawable.addPaddingForCorners = ((CardView) holder.cardView).getPreventCornerOverlap();
        drawable.invalidateSelf();
        updateCardPadding(holder);
    }

    /**
     * Moves the item by removal and then insertion, so buttons [A, B, C] with from 0 and to 2
     * become [B, C, A]; dirty is set only when the indexes differ, but both indexes are always
     * reset to -99 and the list is refreshed.
     */
    @Override
    public void onDragEnd() {
        CustomButtonAdapter holder = ((TouchListener) target).owner;
        if (holder.dragFromIndex != holder.dragToIndex) {
            ToolbarButtonItem fromItem = (ToolbarButtonItem) holder.owner.buttons
                    .remove(holder.dragFromIndex);
            holder.owner.buttons.add(holder.dragToIndex, fromItem);
            holder.owner.dirty = true;
        }
        holder.dragFromIndex = -99;
        holder.dragToIndex = -99;
        holder.notifyDataSetChanged();
    }

    @Override
    public void setRotation(CardViewDelegate holder, float r) {
        ShadowDrawable drawable = ((ShadowDrawable) holder.background);
        drawable.setShadowSize(r, drawable.rawMaxShadowSize);
    }

    @Override
    public ColorStateList getBackgroundColor(CardViewDelegate holder) {
        return ((ShadowDrawable) holder.background).backgroundColor;
    }

    /**
     * Negative radii throw before any change; others round half up, so 3.4 becomes 3 and 3.5
     * becomes 4. The drawable is invalidated only on a real change, yet padding is recomputed on
     * every call.
     */
    @Override
    public void setCornerRadius(CardViewDelegate holder, float radius) {
        ShadowDrawable drawable = ((ShadowDrawable) holder.background);
        if (radius < 0) {
            throw new IllegalArgumentException("Invalid radius " + radius + ". Must be >= 0");
        }
        radius = (float) (int) (radius + 0.5f);
        if (drawable.cornerRadius != radius) {
            drawable.cornerRadius = radius;
            drawable.dirty = true;
            drawable.invalidateSelf();
        }
        updateCardPadding(holder);
    }

    /**
     * The wrapper's target is this instance, so drawRoundedRect finds a RectF only when this is a
     * kind 9 adapter.
     */
    @Override
    public void initialize() {
        ShadowDrawable.roundRectHelper = new DelegatingAdapter(8, this);
    }

    /**
     * holder.background is set before updateCardPadding, which, like the getters and setters here,
     * reads it back as a ShadowDrawable.
     */
    @Override
    public void createBackground(CardViewDelegate holder,
            Context context, ColorStateList backgroundColor,
            float radius, float elevation, float maxElevation) {
        ShadowDrawable backgroundDrawable = new ShadowDrawable(
                context.getResources(), backgroundColor, radius, elevation, maxElevation);
        backgroundDrawable.addPaddingForCorners = ((CardView)holder.cardView).getPreventCornerOverlap();
        backgroundDrawable.invalidateSelf();
        holder.background = backgroundDrawable;
        CardView cardView = ((CardView)holder.cardView);
        cardView.setBackgroundDrawable(backgroundDrawable);
        updateCardPadding(holder);
    }

    /**
     * Keeps the current shadow size and changes only the maximum, which both minimum sizes depend
     * on, so the padding is refreshed.
     */
    @Override
    public void setMaxElevation(CardViewDelegate holder, float maxElevation) {
        ShadowDrawable drawable = ((ShadowDrawable) holder.background);
        drawable.setShadowSize(drawable.rawShadowSize, maxElevation);
        updateCardPadding(holder);
    }

    @Override
    public float getMaxElevation(CardViewDelegate holder) {
        return ((ShadowDrawable) holder.background).rawMaxShadowSize;
    }

    /**
     * Kind 15 expects target to be a BaseActivity and turns the insets into margins; other kinds
     * expect a CoordinatorLayout and offer the insets to its children's behaviors.
     */
    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        switch (kind) {
            case 15:
                // GroupActivity ではナビゲーションバー領域の高さに、
                // それ以外では下マージンに下端のインセットを反映する
                Insets insetTypes = insets.getInsets(15);
                // The bottom inset goes either to the nav bar area's height or to the bottom
                // margin, never both.
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                p.leftMargin = insetTypes.left;
                p.rightMargin = insetTypes.right;
                p.topMargin = insetTypes.top;
                BaseActivity activity = (BaseActivity)target;
                if (activity instanceof GroupActivity) {
                    final View navBarArea = ((GroupActivity) activity).findViewById(R.id.navbar_area);
                    final ViewGroup.LayoutParams navBarLp = navBarArea.getLayoutParams();
                    navBarLp.height = insetTypes.bottom;
                    navBarArea.setLayoutParams(navBarLp);
                } else {
                    p.bottomMargin = insetTypes.bottom;
                }
                v.setLayoutParams(p);
                // Children of v then receive consumed insets.
                return WindowInsetsCompat.CONSUMED;

            default:
                WindowInsetsCompat unhandled = insets;
                final CoordinatorLayout altswipeview = (CoordinatorLayout)target;

                // The drawing flag and the layout request change only when the layout's last
                // insets and the new ones differ. CoordinatorLayout stores its insets and
                // status-bar flag itself (no public setter).
                if (!Objects.equals(altswipeview.getLastWindowInsets(), insets)) {
                    boolean hasTopInset = insets.getSystemWindowInsetTop() > 0;
                    // Drawing is skipped only when there is no top inset and no background.
                    altswipeview.setWillNotDraw(!hasTopInset && altswipeview.getBackground() == null);

                    if (!unhandled.isConsumed()) {
                        final int childCount = altswipeview.getChildCount();
                        // Only children that fit system windows and have a behavior are asked, in
                        // index order; each gets what the previous one returned, and the first to
                        // consume the insets stops the loop.
                        for (int i = 0; i < childCount; i++) {
                            final View child = altswipeview.getChildAt(i);
                            if (ViewCompat.getFitsSystemWindows(child)
                                    && ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).getBehavior() != null
                                    && (unhandled = ((CoordinatorLayout.LayoutParams) child.getLayoutParams()).getBehavior()
                                            .onApplyWindowInsets(altswipeview, child, unhandled)).isConsumed()) {
                                break;
                            }
                        }
                    }
                    altswipeview.requestLayout();
                }
                // The incoming insets are returned unchanged whether or not a behavior consumed
                // them.
                return insets;

        }
    }

    @Override
    public int getClipFlags() {
        return ((ContentInfo) target).getFlags();
    }

    /**
     * Generic role that takes kind and target as given, as initialize does with kind 8 and as the
     * slider, drag and inset roles need.
     */
    public DelegatingAdapter(int i, Object impl) {
        kind = i;
        target = impl;
    }

    @Override
    public void onMove(final int fromIndex, final int toIndex) {
        TouchListener listener = (TouchListener) target;
        // Records fromIndex as dragToIndex only for a real, in-range move; buttons itself changes
        // only in onDragEnd.
        if (fromIndex != toIndex
                && (fromIndex >= 0 && fromIndex < listener.owner.owner.buttons.size())) {
            listener.owner.dragToIndex = fromIndex;
            listener.owner.notifyDataSetChanged();
        }
    }

    @Override
    public void clearOverlay(CardViewDelegate holder) {
    }

    @Override
    public ContentInfo getContentInfo() {
        return ((ContentInfo)target);
    }

    @Override
    public int getSource2() {
        return ((ContentInfo)target).getSource();
    }

    /**
     * A null color becomes transparent (color 0); the paint takes the color for the drawable's
     * current state, or else the default color.
     */
    @Override
    public void setBackgroundColor(CardViewDelegate holder, ColorStateList color) {
        ShadowDrawable drawable = ((ShadowDrawable) holder.background);
        if (color == null) {
            color = ColorStateList.valueOf(0);
        }
        drawable.backgroundColor = color;
        drawable.paint.setColor(color.getColorForState(drawable.getState(),
                drawable.backgroundColor.getDefaultColor()));
        drawable.invalidateSelf();
    }

    /**
     * Uses the RectF inside the adapter held in target, which is reset on every call rather than
     * allocated.
     */
    @Override
    public void drawRoundedRect(Canvas canvas, RectF rect,
            float radius, Paint paint) {
        RectF roundRectHorizontalBounds = (RectF) ((DelegatingAdapter)this.target).target;
        final float twoRadius = radius * 2;
        final float innerW = rect.width() - twoRadius - 1;
        final float innerH = rect.height() - twoRadius - 1;
        // Below radius 1 only the center band is drawn, leaving radius unfilled at the top and
        // bottom.
        if (radius >= 1F) {
            // Draw four corners
            final float roundedRectRadius = radius + 0.5F;
            roundRectHorizontalBounds.set(-roundedRectRadius, -roundedRectRadius, roundedRectRadius,
                    roundedRectRadius);

            // For rect (0, 0, 20, 10) and radius 4: the arc radius is 4.5, innerW is 11 and innerH
            // is 1, so each quarter arc is drawn after a further 90 degree turn, with centers at
            // (4.5, 4.5), (15.5, 4.5), (15.5, 5.5) and (4.5, 5.5).
            final int saved = canvas.save();
            canvas.translate(rect.left + roundedRectRadius, rect.top + roundedRectRadius);
            canvas.drawArc(roundRectHorizontalBounds, 180F, 90F, true, paint);
            canvas.translate(innerW, 0F);
            canvas.rotate(90F);
            canvas.drawArc(roundRectHorizontalBounds, 180F, 90F, true, paint);
            canvas.translate(innerH, 0F);
            canvas.rotate(90F);
            canvas.drawArc(roundRectHorizontalBounds, 180F, 90F, true, paint);
            canvas.translate(innerW, 0F);
            canvas.rotate(90F);
            canvas.drawArc(roundRectHorizontalBounds, 180F, 90F, true, paint);
            canvas.restoreToCount(saved);

            //draw top and bottom pieces
            canvas.drawRect(rect.left + roundedRectRadius - 1F, rect.top,
                    rect.right - roundedRectRadius + 1F,
                    rect.top + roundedRectRadius, paint);

            canvas.drawRect(rect.left + roundedRectRadius - 1F,
                    rect.bottom - roundedRectRadius,
                    rect.right - roundedRectRadius + 1F, rect.bottom, paint);
        }
        // center
        canvas.drawRect(rect.left, rect.top + radius, rect.right, rect.bottom - radius,
                paint);
    }

    /**
     * Same as getMinWidth without the 1.5 factor: the earlier example gives max(4, 2 + 10) = 12
     * and 24 + (4 + 2) * 2 = 36.
     */
    @Override
    public float getMinHeight(CardViewDelegate holder) {
        ShadowDrawable f = ((ShadowDrawable) holder.background);
        float minimumCornerPadding = f.cornerRadius + f.insetShadow;
        float minimumHorizontalPadding = Math.max(f.rawMaxShadowSize,
                f.rawMaxShadowSize / 2 + minimumCornerPadding);
        return ((minimumHorizontalPadding * 2) + (f.rawMaxShadowSize + f.insetShadow) * 2);
    }

    /**
     * Both queue methods lock this instance; dequeue returns null when the queue is empty.
     */
    public synchronized void enqueue(Runnable command) {
        ((LinkedList) target).add(command);
    }
    public synchronized Object dequeue() {
        return ((LinkedList) target).poll();
    }

    /**
     * Kind 4 handles an OverlayLayer; any other kind expects a platform ViewOverlay.
     */
    public void removeFromOverlay(Drawable drawable) {
        switch (kind) {
            case 4:
                OverlayLayer viewOverlay = (OverlayLayer) target;
                if (viewOverlay.drawables != null) {
                    viewOverlay.drawables.remove(drawable);
                    viewOverlay.invalidate(drawable.getBounds());
                    drawable.setCallback(null);
                    // With no child view and no drawable left, the layer marks itself disposed and
                    // leaves its host.
                    if (viewOverlay.getChildCount() == 0
                            && (viewOverlay.drawables == null ||
                            viewOverlay.drawables.size() == 0)) {
                        viewOverlay.disposed = true;
                        viewOverlay.hostView.removeView(viewOverlay);
                    }
                }
                break;
            default:
                ((ViewOverlay) target).remove(drawable);
                break;
        }
    }

    // カードの最小サイズと影のパディングを更新する
    public void updateCardPadding(CardViewDelegate holder) {
        Rect shadowPadding = new Rect();
        ((ShadowDrawable)holder.background).getPadding(shadowPadding);
        // Minimums are rounded up and only ever raised: a card already at minimum width 50 keeps
        // 50 when 42 is computed.
        int minWidth = (int) Math.ceil(getMinWidth(holder));
        int minHeight = (int) Math.ceil(getMinHeight(holder));
        CardView cardView = (CardView)holder.cardView;
        if (minHeight > cardView.getMinimumHeight()) {
            cardView.setMinimumHeight(minHeight);
        }
        if (minWidth > cardView.getMinimumWidth()) {
            cardView.setMinimumWidth(minWidth);
        }
        holder.setShadowPadding(
                shadowPadding.left,
                shadowPadding.top,
                shadowPadding.right,
                shadowPadding.bottom
        );
    }

    @Override
    public String toString() {
        switch (kind) {
            case 1:
                return "ContentInfoCompat{" + ((ContentInfo)target) + "}";
            default:
                return super.toString();
        }
    }

    /**
     * Formats with Locale.US so the output ignores the device locale. On a format error it logs
     * and appends the arguments, so "n=%d" with "x" gives "n=%d [x]"; without arguments the
     * pattern is kept as is and % is not read.
     */
    public static String formatMessage(String m_logTag, String string, Object ...objects) {
        String formattedString;
        if (objects.length > 0) {
            try {
                formattedString = String.format(Locale.US, string, objects);
            } catch (IllegalFormatException e) {
                Log.e("PlayCore", "Unable to format " + string, e);
                formattedString = string + " [" + TextUtils.join(", ", objects) + "]";
            }
        } else {
            formattedString = string;
        }
        return m_logTag + " : " + formattedString;
    }

    /**
     * target must be the prefix built by the String constructor; nothing is formatted unless the
     * fixed tag is loggable at INFO, and logWarning does the same at WARN.
     */
    public void logInfo(String string, Object ...objects) {
        if (Log.isLoggable("PlayCore", Log.INFO)) {
            Log.i("PlayCore", formatMessage((String) target, string, objects));
        }
    }

    public void logWarning(String string, Object ...objects) {
        if (Log.isLoggable("PlayCore", Log.WARN)) {
            Log.w("PlayCore", formatMessage((String) target, string, objects));
        }
    }
}
