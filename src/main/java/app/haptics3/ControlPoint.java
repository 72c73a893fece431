/*
 * Immutable step of intensity and sharpness held for a duration, with field-by-field equality,
 * hash and text form.
 */
package app.haptics3;

public final class ControlPoint {
	public final float intensity;
	public final float sharpness;
	public final long duration;

	public ControlPoint(float intensity, float sharpness, long duration) {
		this.intensity = intensity;
		this.sharpness = sharpness;
		this.duration = duration;
	}

	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof ControlPoint)) return false;
		ControlPoint cp = (ControlPoint) other;
		// Float.compare treats NaN as equal to itself and 0.0f as different from -0.0f, so equal
		// points hash alike.
		if (Float.compare(this.intensity, cp.intensity) != 0) return false;
		if (Float.compare(this.sharpness, cp.sharpness) != 0) return false;
		return this.duration == cp.duration;
	}

	public int hashCode() {
		int result = Float.hashCode(this.intensity);
		result = 31 * result + Float.hashCode(this.sharpness);
		// Same 31-multiplier fold in field order as equals; the long duration becomes an int
		// through Long.hashCode.
		result = 31 * result + Long.hashCode(this.duration);
		return result;
	}

	public String toString() {
		return "ControlPoint(intensity=" + this.intensity + ", sharpness=" + this.sharpness + ", duration=" + this.duration + ")";
	}
}
