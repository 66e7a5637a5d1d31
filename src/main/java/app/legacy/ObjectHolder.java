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
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.emoji2.text.w_2;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentManagerViewModel;
import androidx.fragment.app.FragmentStateManager;

import app.browser2.BaseActivity;
import app.constraint.Widget;
import app.constraint.WidgetContainer;
import app.content.ContextResources;
import app.decode.Decoder;
import app.encode.Encoder;
import app.input.InputContent;
import app.location.LocationState;
import app.measure.Measure;
import app.model.Source;
import app.model.State;
import app.os.CancelCallback;
import app.res.FontLoader;
import app.solver.Measurer;
import app.util.AppUtils;
import app.widget.DrawableManager;
import app.widget.FontCallback;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Multi-purpose holder; what the three slots contain depends on {@code kind}.
 */
public final class ObjectHolder implements InputContent, CancelCallback {
    public static ObjectHolder sharedInstance;

    /**
     * kind fixes what the three slots hold: 0 share intent, 1 charset with encoder and decoder, 3
     * active map with added list, 4 file-backed list, 5 source snapshot, 6 location, 8 styled
     * attributes, 10 widget measuring. Methods cast slots without checking kind, so calling one on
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

    /**
     * Builds a reusable SEND intent in primary; createShareIntent later fills in the streams and
     * chooser title.
     */
    public ObjectHolder(BaseActivity baseActivity) {
        kind = 0;
        // Throws NullPointerException right away when baseActivity is null.
        baseActivity.getClass();
        primary = new Intent().setAction("android.intent.action.SEND");
        ((Intent) primary).putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", baseActivity.getPackageName());
        ((Intent) primary).putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", baseActivity.getPackageName());
        ((Intent) primary).addFlags(524288);
        Activity activity = null;
        Context context = baseActivity;
        // walk the wrapper chain to find the hosting activity
        while (true) {
            // The walk stops at the first context that is not a ContextWrapper; if no Activity
            // turns up on the way, activity stays null.
            if (!(context instanceof ContextWrapper)) {
                break;
            } else if (context instanceof Activity) {
                activity = (Activity)context;
                break;
            } else {
                context = ((ContextWrapper)context).getBaseContext();
            }
        }
        // Without a hosting activity, the calling-activity extras are left out.
        if (activity != null) {
            ComponentName componentName = activity.getComponentName();
            ((Intent) primary).putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", componentName);
            ((Intent) primary).putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", componentName);
        }
    }

    /**
     * The slots are not in argument order: secondary gets the encoder and tertiary the decoder.
     */
    public ObjectHolder(Charset charset, Decoder decoder, Encoder encoder) {
        kind = 1;
        this.primary = charset;
        this.secondary = encoder;
        this.tertiary = decoder;
    }

    public ObjectHolder(Source source) {
        kind = 5;
        primary = source;
        tertiary = source.snapshot();
        secondary = new State();
    }

    public ObjectHolder(File file) {
        kind = 4;
        // The list stays null until loadList first runs.
        secondary = null;
        tertiary = new w_2(3);
        primary = file;
    }

    public ObjectHolder(WidgetContainer container) {
        kind = 10;
        tertiary = new ArrayList();
        primary = new Measure();
        this.secondary = container;
    }

    public ObjectHolder(Context context, LocationManager locationManager) {
        kind = 6;
        tertiary = new LocationState();
        primary = context;
        secondary = locationManager;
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

    /**
     * Loads lazily and only once, since later calls see a non-null list. Any failure, including a
     * file holding some other type, is swallowed, so secondary always ends up non-null.
     */
    public static void loadList(ObjectHolder holder) {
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

    /**
     * defStyleRes is 0. The returned holder owns the TypedArray, and recycleAttributes must run
     * once reading is done.
     */
    public static ObjectHolder obtain(Context context, AttributeSet attriutes,
                                             int[] styleable, int defaultStyleAttr) {
        return new ObjectHolder(context,
                context.obtainStyledAttributes(attriutes, styleable, defaultStyleAttr, 0));
    }

    /**
     * The InputContent getters expect a holder built with the generic constructor: a
     * ClipDescription in secondary and Uris in primary and tertiary.
     */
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
     * Adding the same fragment twice throws IllegalStateException. mAdded is set only after the
     * list holds the fragment.
     */
    public void addFragment(final Fragment fragment) {
        if (((ArrayList) tertiary).contains(fragment)) {
            throw new IllegalStateException("Fragment already added: " + fragment);
        }
        synchronized ((ArrayList) tertiary) {
            ((ArrayList) tertiary).add(fragment);
        }
        fragment.mAdded = true;
    }

    /**
     * The same intent is reused on every call. Zero or one URI gives SEND and more than one gives
     * SEND_MULTIPLE; for example, two URIs go out as a stream list.
     */
    public Intent createShareIntent() {
        final Intent localIntent = (Intent) primary;
        ArrayList<Uri> uriList = (ArrayList<Uri>) tertiary;
        if (uriList == null || uriList.size() <= 1) {
            localIntent.setAction("android.intent.action.SEND");
            uriList = (ArrayList<Uri>) tertiary;
            // With no URIs, the stream and clip data from an earlier call are cleared so they do
            // not leak into this share.
            if ((uriList == null) || uriList.isEmpty()) {
                localIntent.removeExtra(Intent.EXTRA_STREAM);
                // Intent clip data exists only from API 16.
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
        // secondary holds the chooser title.
        return Intent.createChooser(localIntent, (CharSequence) secondary);
    }

    /**
     * Returns null both for unknown ids and for ids that removeActive has set to null.
     */
    public Fragment findActiveFragment(final String s) {
        final FragmentStateManager stateManager = ((HashMap<String, FragmentStateManager>) primary).get(s);
        if (stateManager != null) {
            return stateManager.mFragment;
        }
        return null;
    }

    /**
     * Each active fragment is checked by its own mWho first, then its child store is searched
     * depth-first. HashMap order is unspecified, so with duplicate ids it is not fixed which match
     * wins.
     */
    public Fragment findFragmentRecursively(final String s) {
        for (final FragmentStateManager stateManager : ((HashMap<String, FragmentStateManager>) primary).values()) {
            if (stateManager != null) {
                final Fragment fragment = stateManager.mFragment;
                String who = s;
                Fragment found = fragment;
                if (!s.equals(found.mWho)) {
                    found = fragment.mChildFragmentManager.mFragmentStore.findFragmentRecursively(who);
                }
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Holds state managers, not fragments. Null entries left by removeActive are skipped.
     */
    public ArrayList getActiveFragments() {
        final ArrayList<FragmentStateManager> list = new ArrayList<FragmentStateManager>();
        for (final FragmentStateManager stateManager : ((HashMap<String, FragmentStateManager>) primary).values()) {
            if (stateManager != null) {
                list.add(stateManager);
            }
        }
        return list;
    }

    /**
     * A resource id goes through ContextResources first. The TypedArray is the fallback when the
     * attribute is absent, is not a resource (id 0), or the lookup returns null.
     */
    public ColorStateList getColorStateList(int n) {
        if (((TypedArray) secondary).hasValue(n)) {
            final int resourceId = ((TypedArray) secondary).getResourceId(n, 0);
            if (resourceId != 0) {
                final ColorStateList colors = ContextResources.getColorStateList((Context) primary, resourceId);
                if (colors != null) {
                    return colors;
                }
            }
        }
        return ((TypedArray) secondary).getColorStateList(n);
    }

    /**
     * Unlike getColorStateList, a non-zero id returns the helper's result directly, even null,
     * with no TypedArray fallback.
     */
    public Drawable getDrawable(int n) {
        if (((TypedArray) secondary).hasValue(n)) {
            final int resourceId = ((TypedArray) secondary).getResourceId(n, 0);
            if (resourceId != 0) {
                return android.support.v4.media.session.a_2.u((Context) primary, resourceId);
            }
        }
        return ((TypedArray) secondary).getDrawable(n);
    }

    /**
     * Returns null when the attribute is absent or not a resource; nothing falls back to the
     * TypedArray.
     */
    public Drawable getCachedDrawable(int n) {
        TypedArray typedArray = (TypedArray)secondary;

        if (typedArray.hasValue(n)) {
            Context context;
            int id;

            id = typedArray.getResourceId(n, 0);
            if (id != 0) {
                DrawableManager manager = DrawableManager.get();
                context = (Context) primary;
                Drawable drawable;
                // Lookups go through the shared DrawableManager while holding its lock.
                synchronized (manager) {
                    drawable = manager.resourceManager.getDrawable(context, id, true);
                }
                return drawable;
            }
        }
        return null;
    }

    /**
     * tertiary is created as a TypedValue on first use and reused on later calls. Returns null for
     * a missing resource or a restricted context.
     */
    public Typeface loadTypeface(int n, int n2, FontCallback callback) {
        final int resourceId = ((TypedArray) secondary).getResourceId(n, 0);
        if (resourceId != 0) {
            if (((TypedValue) tertiary) == null) {
                tertiary = new TypedValue();
            }
            Context context = (Context) primary;
            if (!context.isRestricted()) {
                return FontLoader.loadFont(context, resourceId, (TypedValue) tertiary, n2, callback, true, false);
            }
        }
        return null;
    }

    @Override
    public void onCancel() {
        // primary is the view and secondary the parent whose pending transition for it is ended.
        View view = (View) primary;
        view.clearAnimation();
        ((ViewGroup) secondary).endViewTransition(view);
        ((androidx.fragment.app.g_2) tertiary).d();
    }

    /**
     * Callers get a copy taken under the lock, so they can iterate while fragments are added. An
     * empty list returns the shared immutable EMPTY_LIST.
     */
    public List getAddedFragments() {
        if (((ArrayList) tertiary).isEmpty()) {
            return Collections.EMPTY_LIST;
        }
        synchronized ((ArrayList) tertiary) {
            return new ArrayList((Collection)tertiary);
        }
    }

    /**
     * Does nothing if the id already maps to a manager. A null placeholder left by removeActive is
     * replaced.
     */
    public void addActive(final FragmentStateManager stateManager) {
        final Fragment fragment = stateManager.mFragment;
        final String who = fragment.mWho;
        final HashMap<String, FragmentStateManager> map = (HashMap<String, FragmentStateManager>) primary;
        if (map.get(who) != null) {
            return;
        }
        map.put(fragment.mWho, stateManager);
        if (FragmentManager.isLoggingEnabled(2)) {
            Log.v("FragmentManager", "Added fragment to active set " + fragment);
        }
    }

    /**
     * Retained fragments are also dropped from the view model held in secondary.
     */
    public void removeActive(final FragmentStateManager stateManager) {
        final Fragment fragment = stateManager.mFragment;
        if (fragment.mRetainInstance) {
            ((FragmentManagerViewModel) secondary).removeRetainedFragment(fragment);
        }
        // The key stays with a null value rather than being removed. The log fires only when a
        // manager was actually there.
        if (((HashMap<String, FragmentStateManager>) primary).put(fragment.mWho, null) != null && FragmentManager.isLoggingEnabled(2)) {
            Log.v("FragmentManager", "Removed fragment from active set " + fragment);
        }
    }

    public boolean applyConstraints(final Measurer measurer, final Widget widget, final boolean useCurrent) {
        final Measure measure = (Measure) primary;
        int[] behaviours = widget.dimensionBehaviours;
        int[] defaults = widget.matchConstraintDefaults;
        measure.horizontalBehavior = behaviours[0];
        measure.verticalBehavior = behaviours[1];
        measure.horizontalDimension = widget.getWidth();
        measure.verticalDimension = widget.getHeight();
        measure.measuredNeedsSolverPass = false;
        measure.useCurrentDimensions = useCurrent;
        // A side with behaviour 3, a positive dimensionRatio and a match default of 4 is measured
        // with behaviour 1 instead.
        int horizontalMatch = measure.horizontalBehavior == 3 ? 1 : 0;
        int verticalMatch = measure.verticalBehavior == 3 ? 1 : 0;
        int horizontalRatio = (horizontalMatch != 0 && widget.dimensionRatio > 0.0f) ? 1 : 0;
        int verticalRatio = (verticalMatch != 0 && widget.dimensionRatio > 0.0f) ? 1 : 0;
        if (horizontalRatio != 0 && defaults[0] == 4) {
            measure.horizontalBehavior = 1;
        }
        if (verticalRatio != 0 && defaults[1] == 4) {
            measure.verticalBehavior = 1;
        }
        measurer.measure(widget, measure);
        widget.setWidth(measure.measuredWidth);
        widget.setHeight(measure.measuredHeight);
        // This value is overwritten a few lines down. After this method, hasBaseline equals
        // baseline > 0.
        widget.hasBaseline = measure.measuredHasBaseline;
        int baseline = measure.measuredBaseline;
        widget.baselineDistance = baseline;
        boolean hasBaseline = baseline > 0;
        widget.hasBaseline = hasBaseline;
        measure.useCurrentDimensions = false;
        // True when the measurer asked for another solver pass.
        return measure.measuredNeedsSolverPass;
    }

    @Override
    public String toString() {
        // Only kind 7 has its own text; it holds Class objects in primary and secondary.
        switch (kind) {
            default:
                return super.toString();
            case 7:
                final StringBuilder sb = new StringBuilder();
                sb.append("Factory[type=");
                sb.append(((Class)secondary).getName());
                sb.append("+");
                sb.append(((Class)primary).getName());
                sb.append(",adapter=");
                sb.append((android.support.v4.media.session.a_2)tertiary);
                sb.append("]");
                return sb.toString();
        }
    }

    /**
     * After this the holder's TypedArray must not be read again.
     */
    public void recycleAttributes() {
        ((TypedArray) secondary).recycle();
    }

    public void applyDimensions(WidgetContainer container, int n, int n2) {
        int minWidth = container.minWidth;
        int minHeight = container.minHeight;
        // Minimums are cleared while the new size is set, then restored; a negative minimum is
        // stored as 0.
        container.minWidth = 0;
        container.minHeight = 0;
        container.setWidth(n);
        container.setHeight(n2);
        if (minWidth < 0) {
            container.minWidth = 0;
        }
        else {
            container.minWidth = minWidth;
        }
        if (minHeight < 0) {
            container.minHeight = 0;
        }
        else {
            container.minHeight = minHeight;
        }
        ((WidgetContainer)secondary).layout();
    }
}
