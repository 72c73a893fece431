/*
 * Holds amplitude and frequency lists as a value whose equality and hash follow the lists'
 * contents.
 */
package app.haptics3;

import java.util.ArrayList;

public final class ContinuousPattern {
	public final ArrayList amplitudes;
	public final ArrayList frequencies;

	/**
	 * The lists are stored as passed, so later changes through the caller's references show up
	 * here and shift equals and hashCode.
	 */
	public ContinuousPattern(ArrayList amplitudes, ArrayList frequencies) {
		this.amplitudes = amplitudes;
		this.frequencies = frequencies;
	}

	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof ContinuousPattern)) return false;
		ContinuousPattern cp = (ContinuousPattern) other;
		if (!this.amplitudes.equals(cp.amplitudes)) return false;
		return this.frequencies.equals(cp.frequencies);
	}

	public int hashCode() {
		int result = this.amplitudes.hashCode();
		result = 31 * result + this.frequencies.hashCode();
		return result;
	}

	public String toString() {
		return "ContinuousPattern(amplitude=" + this.amplitudes + ", frequency=" + this.frequencies + ")";
	}
}
