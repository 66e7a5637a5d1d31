/*
 * Advances every recognizer of a GestureHandler by one touch point. run() reads each recognizer's
 * ordered list of AngleRange objects and tries to keep the stroke inside the current range or step
 * it into the next one. Small moves only re-check activation through matchesStart. A long stroke
 * that fits neither range ends the recognizer by pushing its index to the list size. Time since
 * the first point limits how far an inactive recognizer may advance. All progress lives on the
 * recognizers, so each run continues from where the previous point left them.
 */
package gesture;

import android.graphics.Rect;

import com.seldetra.common.Point2F;

import java.util.ArrayList;

public final class GestureTracker implements Runnable {

	public final Rect bounds;
	public final GestureHandler controller;
	public final Point2F point;
	public final Rect padding;
	public final long time;

	public GestureTracker(GestureHandler controller, Point2F point, long time, Rect bounds, Rect padding) {
		this.controller = controller;
		this.point = point;
		this.time = time;
		this.bounds = bounds;
		this.padding = padding;
	}

	@Override
	public final void run() {
		ArrayList handlers = this.controller.handlers;
		int size = handlers.size();

		for (int i = 0; i < size; i++) {
			GestureRecognizer recognizer = (GestureRecognizer) handlers.get(i);
			float threshold = recognizer.threshold;
			int startIndex = recognizer.startIndex;
			ArrayList ranges = recognizer.points;
			// Disabled recognizers and those whose index has reached the list size are skipped for
			// this point.
			if (recognizer.enabled && recognizer.index < ranges.size()) {
				// The first point only anchors startTime, startPoint and lastPoint.
				if (recognizer.lastPoint == null) {
					recognizer.startTime = time;
					recognizer.startPoint = point;
					recognizer.lastPoint = point;
				} else {
					Point2F delta = new Point2F(point);
					delta.subtract(recognizer.lastPoint);

					// if distance from previous point is less than quarter of threshold, check to activate
					if (delta.isShorterThan(threshold / 4F)) {
						// Activation is tested only once index has reached startIndex, and a
						// recognizer that is already active is left as it is.
						if (!recognizer.active && recognizer.index >= startIndex)
							recognizer.active = recognizer.matchesStart(point, bounds, padding);
					} else {
						// For unbounded ranges the test uses this angle minus recognizer.angle,
						// normalized, so the range is relative to the stroke's overall direction.
						double angle = PI2 - delta.angle();
						int index = recognizer.index;
						// keep following the current range while the stroke still fits it
						currentRange:
						{
							// A negative index means no range has been entered yet, so control
							// drops straight to the next-range check.
							if (index >= 0) {
								AngleRange range = (AngleRange) ranges.get(index);
								double startAngle = recognizer.angle;
								if (range.matched) {
									// When the stroke leaves a matched range, the range is
									// unmarked. A range with a non-negative lowerBound still keeps
									// the point if the angle lies between lowerBound and
									// upperBound, and lastPoint then advances as usual.
									if (!range.matches(range.isUnbounded() ? GestureRecognizer.normalizeAngle(angle - startAngle) : angle, false)) {
										range.matched = false;
										double lowerBound = range.lowerBound;
										if (!(lowerBound >= 0.0D))
											break currentRange;
										if (!AngleRange.isAngleInRange(lowerBound, angle, range.upperBound))
											break currentRange;
									}
									recognizer.lastPoint = point;
									// While in the first range, the reference angle is re-measured
									// from startPoint, so it follows the stroke's overall
									// direction rather than the last step.
									if (recognizer.index == 0) {
										Point2F fromStart = new Point2F(point);
										fromStart.subtract(recognizer.startPoint);
										recognizer.angle = PI2 - fromStart.angle();
									}
									if (recognizer.index >= startIndex)
										recognizer.active = recognizer.matchesStart(point, bounds, padding);
									continue;
								}
							}
						}
						// a long enough stroke either enters the next range or ends the gesture
						if (!delta.isShorterThan(threshold)) {
							// Steps between a quarter and a whole threshold that leave the range
							// do not move lastPoint. With threshold 40, three 15-unit moves
							// therefore add up from the same anchor until the distance reaches 40.
							// Advancing also needs the recognizer active or the elapsed time
							// within duration.
							if (++recognizer.index < ranges.size() && (recognizer.active || time - recognizer.startTime <= recognizer.duration)) {
								AngleRange nextRange = (AngleRange) ranges.get(recognizer.index);
								double startAngle = recognizer.angle;
								if (nextRange.matches(nextRange.isUnbounded() ? GestureRecognizer.normalizeAngle(angle - startAngle) : angle, true)) {
									nextRange.matched = true;
									recognizer.lastPoint = point;
									int nextIndex = recognizer.index;
									if (nextIndex == 0)
										recognizer.angle = angle;
									if (nextIndex >= startIndex)
										recognizer.active = recognizer.matchesStart(point, bounds, padding);
									continue;
								}
							}
							// Index equal to the list size marks the recognizer finished and
							// inactive, so later points skip it.
							recognizer.index = ranges.size();
							recognizer.active = false;
						}
					}
				}
			}
		}
	}

	private static final double PI2 = Math.PI * 2D;
}
