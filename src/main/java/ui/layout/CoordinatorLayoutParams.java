/*
 * Layout parameters for children of a coordinator layout: anchor, inset-edge, keyline and behavior
 * settings, plus per-child touch-blocking flags. The XML constructor reads these from styled
 * attributes. When a behavior class name is given, it resolves the full class name, loads that
 * class's (Context, AttributeSet) constructor through a per-thread cache, creates the behavior,
 * and lets it attach to these params. The copy constructors copy only size and margins; this
 * class's fields keep their defaults.
 */
package ui.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import jp.co.garlerio.android.ralneno.R;
import common.FileNameUtils;

public final class CoordinatorLayoutParams extends ViewGroup.MarginLayoutParams {
	public View dependencyView;
	public View anchorView;
	public int anchorId;
	public int insetEdge = 0;
	public int dodgeInsetEdge = -1;
	public int insetAnchorEdge = 0;
	public int anchorGravity;
	public int keyline = -1;
	public int lastInsetEdge = 0;
	public int lastOffset = 0;
	public boolean hasBehavior = false;
	public Behavior behavior;
	public boolean blockedTouchBefore;
	public boolean blockedTouchAfter;
	public final Rect tempRect;
	/**
	 * A per-thread map from resolved class name to Behavior constructor, so each thread does the
	 * reflective lookup for a name only once.
	 */
	public static final ThreadLocal constructorCache = new ThreadLocal();

	public CoordinatorLayoutParams() {
		super(-2, -2);
		this.tempRect = new Rect();
	}

	/**
	 * Type 0 reports blockedTouchBefore, type 1 reports blockedTouchAfter, and any other type
	 * returns false.
	 */
	public final boolean didBlockInteraction(int type) {
		if (type != 0) {
			return type != 1 ? false : this.blockedTouchAfter;
		} else {
			return this.blockedTouchBefore;
		}
	}

	public CoordinatorLayoutParams(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.tempRect = new Rect();
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CoordinatorLayout_Layout);
		// Defaults when unset: insetEdge 0, dodgeInsetEdge -1 (read as a resource id),
		// insetAnchorEdge 0.
		this.insetEdge = array.getInteger(0, 0);
		this.dodgeInsetEdge = array.getResourceId(1, -1);
		this.insetAnchorEdge = array.getInteger(2, 0);
		// Attribute indexes are read out of order. Each index must match its position in
		// R.styleable.CoordinatorLayout_Layout.
		this.keyline = array.getInteger(6, -1);
		this.lastOffset = array.getInt(5, 0);
		this.lastInsetEdge = array.getInt(4, 0);
		// hasBehavior records that the attribute is present even when its string is empty, in
		// which case behavior stays null.
		boolean hasValue = array.hasValue(3);
		this.hasBehavior = hasValue;
		if (hasValue) {
			String name = array.getString(3);
			Behavior parsed;
			if (TextUtils.isEmpty(name)) {
				parsed = null;
			} else {
				// Relative names resolve against the app package, bare names against the widget package
				if (name.startsWith(".")) {
					// For example, with app package p, ".Snap" becomes "p.Snap", "Snap" becomes
					// "androidx.coordinatorlayout.widget.Snap", and names already containing a dot
					// stay as they are.
					name = context.getPackageName() + name;
				} else if (name.indexOf('.') < 0) {
					String widgetPackage = CoordinatorLayout.class.getPackage().getName();
					if (!TextUtils.isEmpty(widgetPackage)) {
						name = widgetPackage + "." + name;
					}
				}

				try {
					Map constructors = (Map)constructorCache.get();
					if (constructors == null) {
						constructors = new HashMap();
						constructorCache.set(constructors);
					}

					Constructor constructor = (Constructor)constructors.get(name);
					if (constructor == null) {
						// Loads the class without initializing it, requires a public (Context,
						// AttributeSet) constructor, and caches it under the resolved name.
						constructor = Class.forName(name, false, context.getClassLoader()).getConstructor(Context.class, AttributeSet.class);
						constructor.setAccessible(true);
						constructors.put(name, constructor);
					}

					parsed = (Behavior)constructor.newInstance(context, attrs);
				} catch (Exception e) {
					// Any failure is rethrown as a RuntimeException that names the class: a
					// missing class, a missing constructor, or a constructor that throws.
					throw new RuntimeException(FileNameUtils.concat("Could not inflate Behavior subclass ", name), e);
				}
			}

			this.behavior = parsed;
		}

		// The typed array is recycled once every attribute is read; onAttach runs only when a
		// behavior was created.
		array.recycle();
		Behavior current = this.behavior;
		if (current != null) {
			current.onAttach(this);
		}

	}

	public CoordinatorLayoutParams(CoordinatorLayoutParams source) {
		super(source);
		this.tempRect = new Rect();
	}

	public CoordinatorLayoutParams(ViewGroup.MarginLayoutParams source) {
		super(source);
		this.tempRect = new Rect();
	}

	public CoordinatorLayoutParams(ViewGroup.LayoutParams source) {
		super(source);
		this.tempRect = new Rect();
	}
}
