package app.haptics3;

import j4.B5_2;

public enum CompatibilityMode {
	NO_SUPPORT,
	LIMITED_SUPPORT,
	STANDARD_SUPPORT,
	ADVANCED_SUPPORT;
	/**
	 * Built once from values() in declaration order; getEntries returns this same object.
	 */
	private static final O8.a_2 $ENTRIES = B5_2.a(values());

	public static O8.a_2 getEntries() {
		return $ENTRIES;
	}
}
