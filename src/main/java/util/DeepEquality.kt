/*
 * Recursively compares values so that arrays, lists and maps nested inside one another match by
 * content rather than by identity. Each container branch calls deepEquals again on its elements or
 * values. Anything that matches no branch falls back to ==.
 */
package util

import android.os.Handler

object DeepEquality {
    @Volatile
    @JvmField
    var mainHandler: Handler? = null

    /** Compares primitive arrays by content and object arrays, lists and maps element by element, recursively. */
    @JvmStatic
    fun deepEquals(a: Any?, b: Any?): Boolean {
        // Arrays of two different primitive types match none of these checks. Primitive arrays of
        // any other element type, such as FloatArray or CharArray, also match none of them. Both
        // cases reach the final ==, which for arrays is true only for the same instance.
        if (a is ByteArray && b is ByteArray) return a.contentEquals(b)
        if (a is IntArray && b is IntArray) return a.contentEquals(b)
        if (a is LongArray && b is LongArray) return a.contentEquals(b)
        if (a is DoubleArray && b is DoubleArray) return a.contentEquals(b)
        
        if (a is Array<*> && b is Array<*>) {
            if (a.size != b.size) return false
            for (i in a.indices) {
                // Recursion lets nested content compare equal. For example,
                // arrayOf(byteArrayOf(1)) against another arrayOf(byteArrayOf(1)) gives true here,
                // while == would give false.
                if (!deepEquals(a[i], b[i])) return false
            }
            return true
        }
        
        if (a is List<*> && b is List<*>) {
            if (a.size != b.size) return false
            for (i in a.indices) {
                // An Array is never compared with a List. A mixed pair falls through to ==.
                if (!deepEquals(a[i], b[i])) return false
            }
            return true
        }
        
        if (a is Map<*, *> && b is Map<*, *>) {
            if (a.size != b.size) return false
            if (a.isEmpty()) return true
            for (entry in a) {
                // Keys are matched by the map's own containsKey, so only values get the deep
                // comparison. An array used as a key therefore matches only itself.
                if (!b.containsKey(entry.key) || !deepEquals(entry.value, b[entry.key])) {
                    return false
                }
            }
            return true
        }

        return a == b
    }
}
