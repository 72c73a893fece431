/*
 * Immutable envelope set by attack and release, whose equals, hashCode and toString also include
 * the fixed stages as constants.
 */
package app.haptics3;

// Decay, sustain level and sustain duration are fixed at 0.0, 1.0 and 0.0.
public final class EnvelopeConfig {
	public final double attack;
	public final double release;

	public EnvelopeConfig(double attack, double release) {
		this.attack = attack;
		this.release = release;
	}

	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof EnvelopeConfig)) return false;
		EnvelopeConfig ec = (EnvelopeConfig) other;
		if (Double.compare(this.attack, ec.attack) != 0) return false;
		// These constant comparisons always pass, so two configs are equal exactly when attack and
		// release compare equal under Double.compare.
		if (Double.compare(0.0, 0.0) != 0) return false;
		if (Double.compare(1.0, 1.0) != 0) return false;
		if (Double.compare(0.0, 0.0) != 0) return false;
		return Double.compare(this.release, ec.release) == 0;
	}

	public int hashCode() {
		int result = Double.hashCode(this.attack);
		// The constant terms shift every hash the same way, so the hash varies only with attack
		// and release.
		result = 31 * result + Double.hashCode(0.0);
		result = 31 * result + Double.hashCode(1.0);
		result = 31 * result + Double.hashCode(0.0);
		result = 31 * result + Double.hashCode(this.release);
		return result;
	}

	public String toString() {
		return "EnvelopeConfig(attack=" + this.attack + ", decay=0.0, sustainLevel=1.0, sustainDuration=0.0, release=" + this.release + ")";
	}
}
