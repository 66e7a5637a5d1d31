/*
 * Base for path gestures: each subclass supplies path points through defineRegion, a start test,
 * an edge-zone test and an availability check. build() fills the points, picks the start index and
 * caches enabled, so it must run after the subclass fields it reads are set. The static helpers
 * convert degrees to radians in the range [0, 2π).
 */
package gesture;

import android.graphics.Rect;

import app.browser2.AppSettings;
import app.browser2.AppSettings2;
import app.chrome.OverlayHost;

import dbutil.CursorReader;

import com.seldetra.common.Point2F;

import java.util.ArrayList;

public abstract class GestureRecognizer {
	public final long duration;
	public final OverlayHost owner;
	public int startIndex;
	public ArrayList points;
	public int index;
	public final float threshold;
	public double angle;
	public Point2F startPoint;
	public Point2F lastPoint;
	public long startTime;
	public boolean enabled;
	public boolean active;

	public abstract void onStart();

	public abstract void reset();

	public abstract boolean isAvailable(boolean flag);

	public abstract void defineRegion(CursorReader builder);

	public abstract boolean matchesStart(Point2F pt, Rect contentBounds, Rect hitRect);

	public abstract boolean isInEdgeZone(Point2F pt, Rect contentBounds);

	public boolean isSwipeGesture() {
		if (this instanceof HistoryGesture) {
			return true;
		}
		return false;
	}

	public static double degreesToRadians(double degrees) {
		double tau = 6.283185307179586;
		double rad = degrees * tau / 360.0;
		// For example, 450 degrees gives 2.5π, reduced to π/2.
		return normalizeAngle(rad);
	}

	public static double normalizeAngle(double angle) {
		double tau = 6.283185307179586;
		double rem = angle % tau;
		// Java's % keeps the dividend's sign, so -1.0 stays -1.0 and then becomes about 5.283.
		if (rem < 0.0) {
			rem += tau;
		}
		return rem;
	}

	public GestureRecognizer(OverlayHost owner, float threshold, long duration) {
		super();
		this.owner = owner;
		this.threshold = threshold;
		this.duration = duration;
		// index and angle start at -1, outside any valid list index or normalized angle.
		this.index = -1;
		this.lastPoint = null;
		this.angle = -1.0;
		this.active = false;
	}

	/**
	 * Builds the angle path and the enabled flag through the overrides. Each concrete recognizer
	 * calls this at the end of its constructor, once the fields the overrides read are set.
	 */
	public final void build() {
		CursorReader builder = new CursorReader(2, (byte) 0);
		defineRegion(builder);
		this.points = (ArrayList) builder.data;
		int start = builder.index;
		// A negative builder index selects the last point; with 4 points, startIndex becomes 3.
		this.startIndex = start < 0 ? this.points.size() + -1 : start;
		AppSettings2 settings = AppSettings.instance;
		boolean enableAll = settings.allGesturesEnable.get();
		// Also an override, and it is evaluated once here.
		this.enabled = isAvailable(enableAll);
	}
}
