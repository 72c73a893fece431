package app.haptics3;

import j4.B5_2;

public enum PatternType {
	ENVELOPE,
	PRIMITIVE_TICK,
	PRIMITIVE_COMPLEX,
	ENVELOPE_WITH_DISCRETE_PRIMITIVES;

	public static O8.a_2 getEntries() {
		return $ENTRIES;
	}

	/**
	 * Built once when the class initializes; every getEntries call returns this same object.
	 */
	private static final O8.a_2 $ENTRIES = B5_2.a(values());
}
