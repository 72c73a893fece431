/*
 * Immutable point pairing an amplitude and a frequency with a time, compared, hashed and printed
 * field by field.
 */
package app.haptics3;

public final class ConfigPoint {
	public final long time;
	public final float amplitude;
	public final float frequency;

	/**
	 * Arguments come as amplitude, frequency, time, unlike the field order time, amplitude,
	 * frequency.
	 */
	public ConfigPoint(float amplitude, float frequency, long time) {
		this.time = time;
		this.amplitude = amplitude;
		this.frequency = frequency;
	}

	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof ConfigPoint)) return false;
		ConfigPoint pp = (ConfigPoint) other;
		if (this.time != pp.time) return false;
		// Float.compare makes NaN equal to NaN and keeps 0.0f and -0.0f unequal, matching
		// Float.hashCode.
		if (Float.compare(this.amplitude, pp.amplitude) != 0) return false;
		return Float.compare(this.frequency, pp.frequency) == 0;
	}

	public int hashCode() {
		int result = Long.hashCode(this.time);
		result = 31 * result + Float.hashCode(this.amplitude);
		result = 31 * result + Float.hashCode(this.frequency);
		return result;
	}

	public String toString() {
		return "ConfigPoint(time=" + this.time + ", amplitude=" + this.amplitude + ", frequency=" + this.frequency + ")";
	}
}
