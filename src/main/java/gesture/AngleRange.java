/*
 * Base for gesture angle tests; a static helper checks an angle against an inclusive interval that
 * may wrap past zero.
 */
package gesture;

public abstract class AngleRange {
	public double lowerBound;
	public double upperBound;
	public boolean matched;

	// When current > nextAfter the range wraps around past zero.
	public static boolean isAngleInRange(double current, double target, double nextAfter) {
		if (current <= nextAfter) {
			return target >= current && target <= nextAfter;
		}
		// Wrapped example: current 5.5 and nextAfter 0.5 accept 6.0 and 0.2 but reject 3.0.
		return target >= current || target <= nextAfter;
	}

	public AngleRange() {
		super();
		this.lowerBound = -1.0;
		this.upperBound = -1.0;
	}

	public abstract boolean matches(double angle, boolean flag);

	public abstract boolean isUnbounded();
}
