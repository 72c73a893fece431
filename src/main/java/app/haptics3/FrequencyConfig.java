/*
 * Immutable frequency sweep from an initial to a final value over a decay time, compared, hashed
 * and printed field by field.
 */
package app.haptics3;

public final class FrequencyConfig {
	public final double initial;
	public final double finalFrequency;
	public final double decayTime;

	public FrequencyConfig(double initial, double finalFrequency, double decayTime) {
		this.initial = initial;
		this.finalFrequency = finalFrequency;
		this.decayTime = decayTime;
	}

	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof FrequencyConfig)) return false;
		FrequencyConfig fc = (FrequencyConfig) other;
		// Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, consistent with
		// Double.hashCode.
		if (Double.compare(this.initial, fc.initial) != 0) return false;
		if (Double.compare(this.finalFrequency, fc.finalFrequency) != 0) return false;
		return Double.compare(this.decayTime, fc.decayTime) == 0;
	}

	public int hashCode() {
		int result = Double.hashCode(this.initial);
		result = 31 * result + Double.hashCode(this.finalFrequency);
		result = 31 * result + Double.hashCode(this.decayTime);
		return result;
	}

	public String toString() {
		// The finalFrequency field is printed under the label final.
		return "FrequencyConfig(initial=" + this.initial + ", final=" + this.finalFrequency + ", decayTime=" + this.decayTime + ")";
	}
}
