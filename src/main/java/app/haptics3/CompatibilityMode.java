/*
 * Four support levels, ordered from none to advanced, with an entries list built once and shared.
 */
package app.haptics3;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CompatibilityMode {
	NO_SUPPORT,
	LIMITED_SUPPORT,
	STANDARD_SUPPORT,
	ADVANCED_SUPPORT;
	private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

	public static EnumEntries getEntries() {
		return $ENTRIES;
	}
}
