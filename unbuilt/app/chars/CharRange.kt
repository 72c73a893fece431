/*
 * An inclusive char range in which every empty range (first > last) is equal to every other and
 * hashes to -1. Otherwise, for example, 'a'..'c' hashes to 31*97+99 = 3106.
 */
package app.chars

internal class CharRange (
        start: Char,
        endInclusive: Char
    ) : CharProgression(start, endInclusive) {

    override fun equals(other: Any?): Boolean {
        if (other !is CharRange) return false

        val first = this.first
        val last = this.last
        val oFirst = other.first
        val oLast = other.last
        return (first > last && oFirst > oLast) || (first == oFirst && last == oLast)
    }

    override fun hashCode(): Int =
            if (first > last) -1 else 31 * first.code + last.code

    override fun toString(): String = "$first..$last"

    companion object {
        /** An empty range of values of type Char. */
        val EMPTY = CharRange('\u0001', '\u0000')
    }
}
