/*
 * Scrambles an object's hash code with one multiply, rotate, multiply round, and a null object
 * always hashes to zero.
 */
package app.internal.detect;

public abstract class HashUtil {

    public HashUtil() {
    }

    // Murmur3-style mixing of the object's hash code
    public static int hash(Object obj) {
        long hash = obj == null ? 0 : obj.hashCode();

        // The mask keeps only the low 32 bits after each multiplication.
        hash = (hash * 0xcc9e2d51L) & 0xffffffffL;
        hash = Integer.rotateLeft((int) hash, 15);
        hash = (hash * 0x1b873593L) & 0xffffffffL;

        return (int) hash;
    }
}
