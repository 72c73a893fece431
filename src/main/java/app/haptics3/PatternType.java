/*
 * Four pattern kinds, from a plain envelope to an envelope combined with discrete primitives, with
 * a shared entries list.
 */
package app.haptics3;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PatternType {
	ENVELOPE,
	PRIMITIVE_TICK,
	PRIMITIVE_COMPLEX,
	ENVELOPE_WITH_DISCRETE_PRIMITIVES;

	public static EnumEntries getEntries() {
		return $ENTRIES;
	}

	private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
