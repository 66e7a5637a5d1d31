package cardcompat;

import android.content.Context;
import android.content.res.ColorStateList;

import carddelegate.AsyncTask2;

/**
 * The card background backend: creates the shadow drawable of a card and keeps its radius,
 * elevation, colour and minimum size in step.
 */
public interface CardBackground {
    void initialize();

    void createBackground(AsyncTask2 holder, Context context, ColorStateList backgroundColor,
            float radius, float elevation, float maxElevation);

    void setCornerRadius(AsyncTask2 holder, float radius);

    float getShadowSize(AsyncTask2 holder);

    void setRotation(AsyncTask2 holder, float elevation);

    float getMaxRadius(AsyncTask2 holder);

    void setMaxElevation(AsyncTask2 holder, float maxElevation);

    float getMaxElevation(AsyncTask2 holder);

    float getMinWidth(AsyncTask2 holder);

    float getMinHeight(AsyncTask2 holder);

    void clearOverlay(AsyncTask2 holder);

    void onCardUpdated(AsyncTask2 holder);

    void setBackgroundColor(AsyncTask2 holder, ColorStateList color);

    ColorStateList getBackgroundColor(AsyncTask2 holder);
}
