/*
 * Turns raw single-pointer touch events into recognizer work queued on a SerialQueue. The
 * constructor queues a dispatch task for the owner and registers a GestureUpdater in the shared
 * preferences' pending callbacks. Each accepted event is copied into a GestureTracker with its raw
 * point, time and rects and queued. On the first event, recognizers whose edge zone misses the
 * touch are moved to the end of their path. The static thresholds are dp values converted to
 * pixels.
 */
package gesture;

import android.graphics.Rect;
import android.view.MotionEvent;

import app.browser2.AppSettings;
import app.browser2.NavigationManager;
import app.legacy.DispatchTask;
import app.chrome.OverlayHost;
import app.settings2.PreferencesBackup;
import app.settings2.PreferencesHolder;
import app.threads.SerialQueue;
import app.util.AppInfo;

import com.seldetra.common.Point2F;

import java.util.ArrayList;
import java.util.Iterator;

public final class GestureHandler {
	public static final NavigationManager defaultTarget;
	public static final int SMALL_THRESHOLD = AppInfo.dpToPx(50);
	public static final int TINY_THRESHOLD = AppInfo.dpToPx(35);
	public static final int LARGE_THRESHOLD = AppInfo.dpToPx(84);
	public static final int MEDIUM_THRESHOLD = AppInfo.dpToPx(50);
	public static final int MIN_THRESHOLD = AppInfo.dpToPx(30);
	public static final int MAX_THRESHOLD = AppInfo.dpToPx(80);
	public final SerialQueue eventQueue;
	public ArrayList handlers;
	public boolean finished;
	public boolean multiTouched;

	public static String getSwipeSetting() {
		return AppSettings.instance.gestureSwipe.get();
	}

	/**
	 * Manhattan distance from the touch to one corner of r, chosen by the two flags; point (10,
	 * 10), corner (0, 0) and limit 20 give 20 <= 20, so true.
	 */
	public static boolean isWithinDistance(Point2F point, Rect r, boolean overrideLeft, boolean overrideTop, int limit) {
		float dx = (float) (overrideLeft ? r.left : r.right);
		float dy = (float) (overrideTop ? r.top : r.bottom);
		float adx = Math.abs(point.x - dx);
		float ady = Math.abs(point.y - dy);
		return adx + ady <= (float) limit;
	}

	public static String getEdgeSetting() {
		return AppSettings.instance.gestureSwipeFromEdge.get();
	}

	public GestureHandler(OverlayHost owner) {
		super();
		int threadCount = 3;
		this.finished = false;
		this.multiTouched = false;
		this.eventQueue = new SerialQueue(threadCount);
		eventQueue.execute(new DispatchTask(this, owner, 17, false));
		int initialState = PreferencesBackup.STATE_IDLE;
		PreferencesBackup prefs = PreferencesHolder.preferences;
		GestureUpdater updater = new GestureUpdater(this, 0);
		prefs.pendingCallbacks.add(updater);
	}

	public final void onTouchEvent(MotionEvent event, Rect screenRect, Rect hitRect) {
		// Once a second pointer appears, every later event is ignored while multiTouched stays
		// set.
		if (this.multiTouched) return;
		if (event.getPointerCount() > 1) {
			this.multiTouched = true;
			return;
		}

		Point2F touch = new Point2F(event.getRawX(), event.getRawY());
		long timestamp = event.getEventTime();
		Rect localRect = new Rect(hitRect);
		// Runs only while finished is false, and handlers must already be set; setting index to
		// points.size() puts it past the last path point for each recognizer whose edge zone
		// misses this first touch.
		if (!this.finished) {
			this.finished = true;
			Iterator iter = this.handlers.iterator();
			while (true) {
				if (!iter.hasNext()) {
					break;
				}
				GestureRecognizer r = (GestureRecognizer) iter.next();
				if (!r.isInEdgeZone(touch, localRect)) {
					r.index = r.points.size();
				}
			}
		}
		GestureTracker task = new GestureTracker(this, touch, timestamp, screenRect, localRect);
		eventQueue.execute(task);
	}

	static {
		NavigationManager navMgr = NavigationManager.INSTANCE;
		defaultTarget = navMgr;
	}

}
