/*
 * Packs three untyped slots whose meaning is fixed by kind. One class therefore serves as a
 * share-intent builder, a charset bundle, a fragment registry, a lazily loaded file list, a
 * styled-attribute reader, an input-content record, a view-transition cancel listener and, in
 * toString, a factory description. Each constructor sets kind and fills the slots in its own
 * order; the four-argument one accepts any kind. Methods cast the slots immediately, so each must
 * be called only on a holder of the kind it expects.
 */
package app.legacy;

import android.app.Activity;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.os.CancellationSignal;
import androidx.fragment.app.Fragment;

import app.browser2.BaseActivity;
import app.input.InputContent;
import app.threads.SerialQueue;
import app.util.AppUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Multi-purpose holder; what the three slots contain depends on {@code kind}.
 */
public final class ObjectHolder implements InputContent, CancellationSignal.OnCancelListener {
    public static ObjectHolder sharedInstance;

    /**
     * kind fixes what the three slots hold: 0 share intent, 1 charset with encoder and decoder, 3
     * active map with added list, 4 file-backed list, 8 styled attributes, 9 input content. Methods cast slots without checking kind, so calling one on
     * the wrong kind throws ClassCastException.
     */
    public final int kind;
    public Object tertiary;
    public final Object primary;
    public Object secondary;

    public ObjectHolder(Object primary, Object secondary, Object tertiary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    public ObjectHolder(BaseActivity baseActivity) {
        kind = 0;
        // getClass() makes a null baseActivity throw NullPointerException before any intent is
        // built.
        baseActivity.getClass();
        primary = new Intent().setAction("android.intent.action.SEND");
        ((Intent) primary).putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", baseActivity.getPackageName());
        ((Intent) primary).putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", baseActivity.getPackageName());
        ((Intent) primary).addFlags(524288);
        Activity activity = null;
        Context context = baseActivity;
        // walk the wrapper chain to find the hosting activity
        while (true) {
            // A context chain with no Activity leaves activity null, and the calling-activity
            // extras are then left out.
            if (!(context instanceof ContextWrapper)) {
                break;
            } else if (context instanceof Activity) {
                activity = (Activity)context;
                break;
            } else {
                context = ((ContextWrapper)context).getBaseContext();
            }
        }
        if (activity != null) {
            ComponentName componentName = activity.getComponentName();
            ((Intent) primary).putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", componentName);
            ((Intent) primary).putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", componentName);
        }
    }

    /**
     * Slot order differs from argument order: secondary gets the encoder and tertiary the decoder.
     */
    public ObjectHolder(Charset charset, CharsetDecoder decoder, CharsetEncoder encoder) {
        kind = 1;
        this.primary = charset;
        this.secondary = encoder;
        this.tertiary = decoder;
    }

    public ObjectHolder(File file) {
        kind = 4;
        // secondary stays null until loadList fills it.
        secondary = null;
        tertiary = new SerialQueue(3);
        primary = file;
    }

    public ObjectHolder(Context context, TypedArray typedArray) {
        kind = 8;
        primary = context;
        secondary = typedArray;
    }

    public ObjectHolder() {
        kind = 3;
        tertiary = new ArrayList();
        primary = new HashMap();
    }

    public static void loadList(ObjectHolder holder) {
        // Loads the file at most once per holder. After a call, secondary is non-null: a read that
        // throws or returns null leaves an empty LinkedList, and later calls stop at this check.
        if (((LinkedList)holder.secondary) == null) {
            try {
                holder.secondary = (LinkedList<String>)AppUtils.readObjectFromFile((File)holder.primary);
            } catch (Exception e) {
                // do nothing
            }
            if (((LinkedList)holder.secondary) == null) {
                holder.secondary = new LinkedList<String>();
            }
        }
    }

    public static ObjectHolder obtain(Context context, AttributeSet attriutes,
                                             int[] styleable, int defaultStyleAttr) {
        // defStyleRes is 0, so only defaultStyleAttr supplies theme defaults. The holder keeps the
        // TypedArray until recycleAttributes is called.
        return new ObjectHolder(context,
                context.obtainStyledAttributes(attriutes, styleable, defaultStyleAttr, 0));
    }

    @Override
    public ClipDescription getDescription() {
        return (ClipDescription) secondary;
    }

    @Override
    public Object getExtra() {
        return null;
    }

    @Override
    public Uri getPrimaryUri() {
        return (Uri) primary;
    }

    @Override
    public void reset() {

    }

    @Override
    public Uri getSecondaryUri() {
        return (Uri) tertiary;
    }

    /**
     * Adding the same fragment twice throws IllegalStateException.
     */
    public void addFragment(final Fragment fragment) {
        // contains compares with equals, so an equal fragment also counts as a duplicate.
        if (((ArrayList) tertiary).contains(fragment)) {
            throw new IllegalStateException("Fragment already added: " + fragment);
        }
        synchronized ((ArrayList) tertiary) {
            ((ArrayList) tertiary).add(fragment);
        }
    }

    public Intent createShareIntent() {
        // tertiary holds the Uri list. Null or empty gives ACTION_SEND with no stream, one Uri
        // gives ACTION_SEND with that Uri, and two or more give ACTION_SEND_MULTIPLE with all of
        // them, so three Uris send SEND_MULTIPLE. From API 16, clip data follows the same list.
        final Intent localIntent = (Intent) primary;
        ArrayList<Uri> uriList = (ArrayList<Uri>) tertiary;
        if (uriList == null || uriList.size() <= 1) {
            localIntent.setAction("android.intent.action.SEND");
            uriList = (ArrayList<Uri>) tertiary;
            if ((uriList == null) || uriList.isEmpty()) {
                localIntent.removeExtra(Intent.EXTRA_STREAM);
                if (Build.VERSION.SDK_INT >= 16) {
                    IntentHelper.clearClipData(localIntent);
                }
            } else {
                localIntent.putExtra(Intent.EXTRA_STREAM, (Parcelable) ((ArrayList) tertiary).get(0));
                if (Build.VERSION.SDK_INT >= 16) {
                    IntentHelper.setClipDataFromUris(localIntent, (ArrayList) tertiary);
                }
            }
        } else {
            localIntent.setAction("android.intent.action.SEND_MULTIPLE");
            localIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, (ArrayList) tertiary);
            if (Build.VERSION.SDK_INT >= 16) {
                IntentHelper.setClipDataFromUris(localIntent, (ArrayList) tertiary);
            }
        }
        // secondary is used as the chooser title.
        return Intent.createChooser(localIntent, (CharSequence) secondary);
    }

    /**
     * A resource id goes through AppCompatResources first. The TypedArray is the fallback when the
     * attribute is absent, is not a resource (id 0), or the lookup returns null.
     */
    public ColorStateList getColorStateList(int n) {
        if (((TypedArray) secondary).hasValue(n)) {
            final int resourceId = ((TypedArray) secondary).getResourceId(n, 0);
            if (resourceId != 0) {
                final ColorStateList colors = AppCompatResources.getColorStateList((Context) primary, resourceId);
                if (colors != null) {
                    return colors;
                }
            }
        }
        return ((TypedArray) secondary).getColorStateList(n);
    }

    public Drawable getDrawable(int n) {
        if (((TypedArray) secondary).hasValue(n)) {
            // Unlike getColorStateList, a non-zero resource id returns AppCompatResources' result
            // directly, with no TypedArray fallback.
            final int resourceId = ((TypedArray) secondary).getResourceId(n, 0);
            if (resourceId != 0) {
                return AppCompatResources.getDrawable((Context) primary, resourceId);
            }
        }
        return ((TypedArray) secondary).getDrawable(n);
    }

    public Drawable getCachedDrawable(int n) {
        TypedArray typedArray = (TypedArray)secondary;

        if (typedArray.hasValue(n)) {
            Context context;
            int id;

            id = typedArray.getResourceId(n, 0);
            // Returns null, not the TypedArray's own value, when the attribute is missing or is
            // not a resource reference.
            if (id != 0) {
                AppCompatDrawableManager manager = AppCompatDrawableManager.get();
                context = (Context) primary;
                Drawable drawable;
                // Lookups go through the shared AppCompatDrawableManager while holding its lock.
                synchronized (manager) {
                    drawable = manager.getDrawable(context, id);
                }
                return drawable;
            }
        }
        return null;
    }

    public Typeface loadTypeface(int n, int n2, ResourcesCompat.FontCallback callback) {
        final int resourceId = ((TypedArray) secondary).getResourceId(n, 0);
        if (resourceId != 0) {
            // The TypedValue is created on first use and reused by later calls on this holder. n2
            // is passed to getFont as the style.
            if (((TypedValue) tertiary) == null) {
                tertiary = new TypedValue();
            }
            Context context = (Context) primary;
            // A restricted context gets null instead of a font.
            if (!context.isRestricted()) {
                return ResourcesCompat.getFont(context, resourceId, (TypedValue) tertiary, n2, callback);
            }
        }
        return null;
    }

    @Override
    public void onCancel() {
        // Order: the animation is cleared, the parent ends the view's transition, and only then is
        // the effect completed.
        View view = (View) primary;
        view.clearAnimation();
        ((ViewGroup) secondary).endViewTransition(view);
        ((SpecialEffect) tertiary).complete();
    }

    public List getAddedFragments() {
        // An empty registry returns the shared immutable empty list. Otherwise it returns a copy
        // taken under the list's lock, so callers cannot change the registry through the result.
        if (((ArrayList) tertiary).isEmpty()) {
            return Collections.EMPTY_LIST;
        }
        synchronized ((ArrayList) tertiary) {
            return new ArrayList((Collection)tertiary);
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            default:
                return super.toString();
            // With secondary String.class and primary Integer.class, this gives
            // Factory[type=java.lang.String+java.lang.Integer,adapter=…], where tertiary is shown
            // through its toString.
            case 7:
                final StringBuilder sb = new StringBuilder();
                sb.append("Factory[type=");
                sb.append(((Class)secondary).getName());
                sb.append("+");
                sb.append(((Class)primary).getName());
                sb.append(",adapter=");
                sb.append(tertiary);
                sb.append("]");
                return sb.toString();
        }
    }

    /**
     * A recycled TypedArray must not be read again, so this must be the last call on a kind 8
     * holder.
     */
    public void recycleAttributes() {
        ((TypedArray) secondary).recycle();
    }

}
