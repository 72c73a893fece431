/*
 * Unit checks for small helpers: recursive deep equality, string interleaving, hash mixing,
 * last-element lookup and the entries order of three haptics enums.
 */
package app.internal.detect

import app.haptics3.CompatibilityMode
import app.haptics3.PatternType
import app.haptics3.Waveform
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import util.DeepEquality.deepEquals

class LibraryPiecesTest {
    @Test
    fun deepEqualsComparesContentsRecursively() {
        // Arrays of primitives and of objects nested in lists and maps compare by content. An
        // array never equals a list with the same items, and maps whose values are all null still
        // differ by key.
        assertTrue(deepEquals(mapOf("a" to listOf(intArrayOf(1, 2), arrayOf("x", byteArrayOf(3)))),
            mapOf("a" to listOf(intArrayOf(1, 2), arrayOf("x", byteArrayOf(3))))))
        assertFalse(deepEquals(listOf(longArrayOf(1)), listOf(longArrayOf(2))))
        assertFalse(deepEquals(listOf(1, 2), listOf(1, 2, 3)))
        assertFalse(deepEquals(mapOf("a" to null), mapOf("b" to null)))
        assertTrue(deepEquals(mapOf("a" to null), mapOf("a" to null)))
        assertFalse(deepEquals(arrayOf(1), listOf(1)))
        assertTrue(deepEquals(null, null))
    }

    @Test
    fun interleaverAlternatesAndAllowsOneExtraLeadingCharacter() {
        // The first string fills the even positions and may be as long as the second or one
        // longer, so "ace" and "bd" give a, b, c, d, e. A longer second string, or a first string
        // two longer, throws.
        assertEquals("abcde", StringInterleaver.interleave("ace", "bd"))
        assertEquals("abab", StringInterleaver.interleave("aa", "bb"))
        assertEquals("", StringInterleaver.interleave("", ""))
        assertThrows(IllegalArgumentException::class.java) { StringInterleaver.interleave("a", "bc") }
        assertThrows(IllegalArgumentException::class.java) { StringInterleaver.interleave("abc", "d") }
    }

    @Test
    fun hashMixesTheHashCodeLikeMurmur3() {
        // This is Murmur3's key mixing: multiply, rotate left by 15, multiply, with no seed mixed
        // in. Null hashes to 0 without mixing, and an Int such as -7 is its own hashCode.
        fun mix(k: Int) = Integer.rotateLeft(k * 0xcc9e2d51.toInt(), 15) * 0x1b873593

        assertEquals(0, HashUtil.hash(null))
        assertEquals(mix("run".hashCode()), HashUtil.hash("run"))
        assertEquals(mix(-7), HashUtil.hash(-7))
    }

    @Test
    fun lastGivesTheLastElementOrThrowsWhenEmpty() {
        assertEquals("c", CollectionUtils.last(listOf("a", "b", "c")))
        // On an empty list the method throws NoSuchElementException.
        assertThrows(NoSuchElementException::class.java) { CollectionUtils.last(emptyList<Any>()) }
    }

    @Test
    fun hapticsEnumEntriesFollowDeclarationOrder() {
        // getEntries must give the values in declaration order, just as values() does.
        assertEquals(CompatibilityMode.values().toList(), CompatibilityMode.getEntries())
        assertEquals(listOf(PatternType.ENVELOPE, PatternType.PRIMITIVE_TICK, PatternType.PRIMITIVE_COMPLEX,
            PatternType.ENVELOPE_WITH_DISCRETE_PRIMITIVES), PatternType.getEntries())
        assertEquals(listOf(Waveform.SINE, Waveform.SQUARE, Waveform.TRIANGLE, Waveform.SAWTOOTH), Waveform.getEntries())
    }
}
