/*
 * An AngleRange that ignores the angle, echoes the caller's flag, and reports itself unbounded.
 */
package gesture;

public final class AlwaysMatcher extends AngleRange {
	@Override
	public boolean matches(double angle, boolean initialValue) {
		return initialValue;
	}

	@Override
	public boolean isUnbounded() {
		return true;
	}
}
