/*
 * Matches an angle against a fixed start-to-end interval through AngleRange.isAngleInRange; kind
 * changes only the unbounded answer.
 */
package gesture;

public final class AngleRangeMatcher extends AngleRange {
	public final double startAngle;
	public final double endAngle;
	public final int kind;

	public AngleRangeMatcher(double start, double end, int kind) {
		super();
		this.kind = kind;
		this.startAngle = start;
		this.endAngle = end;
	}

	@Override
	public boolean matches(double value, boolean flag) {
		// Both branches run the same test, so kind never affects the match.
		switch (this.kind) {
			case 0:
				return AngleRange.isAngleInRange(this.startAngle, value, this.endAngle);
			default:
				return AngleRange.isAngleInRange(this.startAngle, value, this.endAngle);
		}
	}

	@Override
	public boolean isUnbounded() {
		// Only kind 0 counts as bounded.
		switch (this.kind) {
			case 0:
				return false;
			default:
				return true;
		}
	}
}
