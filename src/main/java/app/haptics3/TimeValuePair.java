/*
 * Immutable float value at a time, with equality and hash over both fields.
 */
package app.haptics3;

public final class TimeValuePair {
	public final long time;
	public final float value;

	/**
	 * Takes value before time, the reverse of the field order.
	 */
	public TimeValuePair(float value, long time) {
		this.time = time;
		this.value = value;
	}

	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof TimeValuePair)) return false;
		TimeValuePair vp = (TimeValuePair) other;
		if (this.time != vp.time) return false;
		return Float.compare(this.value, vp.value) == 0;
	}

	public int hashCode() {
		// Hash folds time first, then value, with the usual 31 multiplier.
		int result = Long.hashCode(this.time);
		result = 31 * result + Float.hashCode(this.value);
		return result;
	}

	/**
	 * The printed label is ValuePoint rather than TimeValuePair.
	 */
	public String toString() {
		return "ValuePoint(time=" + this.time + ", value=" + this.value + ")";
	}
}
