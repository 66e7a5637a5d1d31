/*
 * Applies a stored tint list and tint mode to the button drawable of a CompoundButton or the check
 * mark of a CheckedTextView, and reads the button drawable and tint from the CompoundButton
 * styleable attributes. The no-arg constructor gives the same class a second role: view becomes a
 * SafeIterableMap of saved-state providers keyed by string, tintList holds the restored Bundle,
 * and hasTintMode must be true before restored entries can be consumed. The started flag is set
 * true by that constructor and then follows ON_START and ON_STOP through StartedFlagObserver. Each
 * method casts view to the type its role needs, so a method called on an instance of the other
 * role throws ClassCastException.
 */
package app.compound;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.CompoundButtonCompat;

import androidx.appcompat.R;
import androidx.appcompat.widget.DrawableUtils;
import androidx.arch.core.internal.SafeIterableMap;
import androidx.core.view.ViewCompat;
import androidx.core.widget.TintableCompoundButton;
import androidx.savedstate.SavedStateRegistry.SavedStateProvider;

import app.legacy.ObjectHolder;

import java.lang.reflect.Field;

public final class CompoundButtonTint {
    /**
     * Either the TextView being tinted or, through the no-arg constructor, the SafeIterableMap of
     * saved-state providers.
     */
    public final Object view;
    // Tint list, or the restored state bundle when used as a saved-state registry.
    public Parcelable tintList;
    /**
     * In the tint role, hasTintList and hasTintMode decide which tint parts are applied; when both
     * are false the apply methods leave the drawable untouched.
     */
    public boolean hasTintList;
    public boolean hasTintMode;
    /**
     * Only written here and by StartedFlagObserver: true from the no-arg constructor and on
     * ON_START, false on ON_STOP.
     */
    public boolean started;
    /**
     * Held as Object and cast to PorterDuff.Mode when applied.
     */
    public Object tintMode;

    /**
     * CheckedTextView.mCheckMarkDrawable once looked up (null when missing or unreadable);
     * checkMarkFieldLookedUp records that the lookup was made.
     */
    public static Field checkMarkField;
    public static boolean checkMarkFieldLookedUp;

    /**
     * Tint role: nothing is applied until the flags are set, and started stays false.
     */
    public CompoundButtonTint(TextView view) {
        tintList = null;
        tintMode = null;
        hasTintList = false;
        hasTintMode = false;
        this.view = view;
    }

    /**
     * The drawable is wrapped and mutated so the tint lands on this instance rather than on state
     * shared with other users of the same drawable.
     */
    public void applyButtonTint() {
        CompoundButton view = (CompoundButton) this.view;
        Drawable drawable = CompoundButtonCompat.getButtonDrawable(view);
        if (drawable == null || !(hasTintList || hasTintMode)) return;

        Drawable wrapped = DrawableCompat.wrap(drawable).mutate();
        if (hasTintList) {
            DrawableCompat.setTintList(wrapped, (ColorStateList) tintList);
        }
        if (hasTintMode) {
            DrawableCompat.setTintMode(wrapped, (PorterDuff.Mode) tintMode);
        }
        // A freshly wrapped drawable starts in the default state, so the view's current drawable
        // state (checked, pressed) is copied across before it is shown.
        if (wrapped.isStateful()) {
            wrapped.setState(view.getDrawableState());
        }
        // The wrapper may be a different object from the original, so it has to be set back on the
        // view.
        view.setButtonDrawable(wrapped);
    }

    public void applyCheckMarkTint() {
        CheckedTextView view = (CheckedTextView) this.view;
        Drawable checkMark = null;
        if (Build.VERSION.SDK_INT >= 16) {
            checkMark = view.getCheckMarkDrawable();
        } else {
            // Before API 16 the check mark drawable is only reachable through reflection.
            if (!checkMarkFieldLookedUp) {
                try {
                    Field field =
                            CheckedTextView.class.getDeclaredField("mCheckMarkDrawable");
                    checkMarkField = field;
                    field.setAccessible(true);
                } catch (NoSuchFieldException e) {
                    Log.i("CheckedTextViewCompat", "Failed to retrieve mCheckMarkDrawable field",
                            e);
                }
                // Set even when the lookup failed, so a missing field is looked up only once and
                // checkMarkField stays null.
                checkMarkFieldLookedUp = true;
            }
            Field field = checkMarkField;
            if (field != null) {
                try {
                    checkMark = (Drawable) field.get(view);
                } catch (IllegalAccessException e) {
                    Log.i("CheckedTextViewCompat",
                            "Failed to get check mark drawable via reflection", e);
                    // Clearing the field makes later calls skip reflection, leave checkMark null
                    // and return early.
                    checkMarkField = null;
                }
            }
        }
        if (checkMark == null || !(hasTintList || hasTintMode)) return;

        Drawable wrapped = DrawableCompat.wrap(checkMark).mutate();
        if (hasTintList) {
            DrawableCompat.setTintList(wrapped, (ColorStateList) tintList);
        }
        if (hasTintMode) {
            DrawableCompat.setTintMode(wrapped, (PorterDuff.Mode) tintMode);
        }
        if (wrapped.isStateful()) {
            wrapped.setState(view.getDrawableState());
        }
        view.setCheckMarkDrawable(wrapped);
    }

    /**
     * Returns the nested bundle stored under key and removes it, so a second call for the same key
     * returns null. Example: with {a, b} restored, consuming a returns a's bundle and leaves {b};
     * consuming b then empties the bundle, and tintList becomes null.
     */
    public Bundle consumeRestoredStateForKey(String key) {
        if (!hasTintMode) {
            throw new IllegalStateException("You can consumeRestoredStateForKey only after" + " super.onCreate of corresponding component");
        }
        Bundle bundle = (Bundle)tintList;
        Bundle restored = null;
        if (bundle != null) {
            restored = bundle.getBundle(key);
            Bundle current = (Bundle)tintList;
            if (current != null) {
                current.remove(key);
            }
            Bundle remaining = (Bundle)tintList;
            if (remaining == null || remaining.isEmpty()) {
                tintList = null;
            }
        }
        return restored;
    }

    /**
     * Index 1 of the styleable is tried first; the drawable at index 0 is used only if index 1 is
     * absent, resolves to 0 or is not found. Index 2 supplies the tint list and index 3 the tint
     * mode.
     */
    public void loadFromAttributes(AttributeSet attributeSet,int defStyleAttr) {
        CompoundButton view = (CompoundButton)this.view;
        Context context = view.getContext();

        int[] attrs = R.styleable.CompoundButton;
        ObjectHolder objectHolder = ObjectHolder.obtain(context,attributeSet,attrs,defStyleAttr);
        TypedArray typedArray = (TypedArray)objectHolder.secondary;
        ViewCompat.saveAttributeDataForStyleable(
                view,view.getContext(),attrs,attributeSet,(TypedArray)objectHolder.secondary,defStyleAttr,0);
        try {
            int resourceId;
            boolean buttonSet = false;
            if(typedArray.hasValue(1) && (resourceId = typedArray.getResourceId(1,0)) != 0) {
                try {
                    view.setButtonDrawable(AppCompatResources.getDrawable(view.getContext(),resourceId));
                    buttonSet = true;
                }
                catch (Resources.NotFoundException ex) {
                    // Fall back to the plain button attribute below.
                }
            }
            if(!buttonSet && typedArray.hasValue(0) && (resourceId = typedArray.getResourceId(0,0)) != 0) {
                view.setButtonDrawable(AppCompatResources.getDrawable(view.getContext(),resourceId));
            }
            if (typedArray.hasValue(2)) {
                CompoundButtonCompat.setButtonTintList(view, objectHolder.getColorStateList(2));
            }
            if (typedArray.hasValue(3)) {
                // A missing or unrecognised value, read as -1, yields the null default.
                PorterDuff.Mode tintMode = DrawableUtils.parseTintMode(typedArray.getInt(3, -1), null);
                // From API 21 the platform setter is used. Older versions require the view to
                // implement TintableCompoundButton, otherwise the cast throws ClassCastException.
                if (Build.VERSION.SDK_INT >= 21) {
                    view.setButtonTintMode(tintMode);
                    return;
                }
                ((TintableCompoundButton) view).setSupportButtonTintMode(tintMode);
                return;
            }
            return;
        }
        finally {
            // Runs on every exit from the try, including the early returns after the tint mode is
            // set.
            objectHolder.recycleAttributes();
        }
    }

    /**
     * Each key can be registered once; a second registration throws and leaves the first provider
     * in place.
     */
    public void registerSavedStateProvider(String key, SavedStateProvider savedStateProvider) {
        SafeIterableMap savedStateMap = (SafeIterableMap)view;
        // Appends a new entry at the tail of the linked map unless the key is already mapped.
        Object value = savedStateMap.putIfAbsent(key, savedStateProvider);
        if ((SavedStateProvider) value != null) {
            throw new IllegalArgumentException("SavedStateProvider with the given key is already registered");
        }
    }

    /**
     * Registry role: starts with an empty provider map and started already true.
     */
    public CompoundButtonTint() {
        view = new SafeIterableMap();
        started = true;
    }
}
