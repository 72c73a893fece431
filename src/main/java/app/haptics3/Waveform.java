/*
 * Four waveform shapes, each carrying its lowercase name in a private string, with an entries list
 * built once.
 */
package app.haptics3;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Waveform {
	SINE("sine"),
	SQUARE("square"),
	TRIANGLE("triangle"),
	SAWTOOTH("sawtooth");

	private final String value;
	private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

	Waveform(String value) {
		this.value = value;
	}

	public static EnumEntries getEntries() {
		return $ENTRIES;
	}
}
