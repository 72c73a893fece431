package app.haptics3;

import j4.B5_2;

public enum Waveform {
	SINE("sine"),
	SQUARE("square"),
	TRIANGLE("triangle"),
	SAWTOOTH("sawtooth");

	/**
	 * Each constant's lower-case name, set once and private to this enum.
	 */
	private final String value;
	private static final O8.a_2 $ENTRIES = B5_2.a(values());

	Waveform(String value) {
		this.value = value;
	}

	public static O8.a_2 getEntries() {
		return $ENTRIES;
	}
}
