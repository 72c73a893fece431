/*
 * Holds a three-part version number that orders by major, then minor, then patch, and prints as
 * dotted text.
 */
package co.ab180.jalvato.core.common

internal data class Version(
    val major: Int,
    val minor: Int,
    val patch: Int
) : Comparable<Version> {

    override fun compareTo(other: Version): Int {
        return compareValuesBy(this, other, Version::major, Version::minor, Version::patch)
    }

    override fun toString() = "$major.$minor.$patch"
}
