/*
 * Yields chars from first toward last, moving by step each call and stopping after it returns
 * last. hasNext starts false when the sign of step points away from last.
 */
package app.chars

import java.util.NoSuchElementException

internal class CharProgressionIterator(first: Char, last: Char, private val step: Int) : CharIterator() {
    private val end: Int = last.code
    private var hasNext: Boolean = if (step > 0) first.compareTo(last) <= 0 else first.compareTo(last) >= 0
    /**
     * When the progression is empty, next starts at end, so the first nextChar call goes straight
     * to the throw.
     */
    private var next: Int = if (this.hasNext) first.code else last.code

    override fun hasNext(): Boolean = hasNext

    /**
     * Returns next element in the progression.
     * @throws NoSuchElementException if no more element to return.
     */
    override fun nextChar(): Char {
        val value = next
        if (value == end) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        }
        else {
            next += step
        }
        return value.toChar()
    }
}
