package cardcompat;

import android.content.Context;
import android.content.res.ColorStateList;

import carddelegate.CardViewDelegate;

/**
 * The card background backend: creates the shadow drawable of a card and keeps its radius,
 * elevation, colour and minimum size in step.
 */
public interface CardBackground {
    void initialize();

    void createBackground(CardViewDelegate holder, Context context, ColorStateList backgroundColor,
            float radius, float elevation, float maxElevation);

    void setCornerRadius(CardViewDelegate holder, float radius);

    float getShadowSize(CardViewDelegate holder);

    void setRotation(CardViewDelegate holder, float elevation);

    float getMaxRadius(CardViewDelegate holder);

    void setMaxElevation(CardViewDelegate holder, float maxElevation);

    float getMaxElevation(CardViewDelegate holder);

    float getMinWidth(CardViewDelegate holder);

    float getMinHeight(CardViewDelegate holder);

    void clearOverlay(CardViewDelegate holder);

    void onCardUpdated(CardViewDelegate holder);

    void setBackgroundColor(CardViewDelegate holder, ColorStateList color);

    ColorStateList getBackgroundColor(CardViewDelegate holder);
}
