/*
 * Describes the nullable form of a wrapped type. It reports isNullable as true and appends '?' to
 * the serial name. Kind, annotations, inline flag, element count and every per-element query pass
 * straight to the delegate. Equality and hash depend only on the delegate, so wrappers of equal
 * descriptors are interchangeable.
 */
package app.serial

import app.internal.detect.SerialKind
import descriptors.SerialDescriptor

class NullableDescriptor(val delegate: SerialDescriptor) : SerialDescriptor,
    NullableSerialDescriptor {

    override val isNullable: Boolean
        get() = true

    /**
     * A delegate named kotlin.String gives kotlin.String?.
     */
    override val serialName: String = delegate.serialName + '?'

    // Element names are collected once, reusing an already cached set when available
    override val elementNames: Set<String> = run {
        val original = delegate
        // A delegate that already exposes elementNames has that set shared, not copied; otherwise
        // names are read by index into a set sized to elementsCount.
        if (original is NullableSerialDescriptor) original.elementNames
        else {
            val names = HashSet<String>(original.elementsCount)
            for (i in 0 until original.elementsCount) {
                names.add(original.elementName(i))
            }
            names
        }
    }

    override val kind: SerialKind
        get() = delegate.kind

    override val elementsCount: Int
        get() = delegate.elementsCount

    override val annotations: List<Annotation>
        get() = delegate.annotations

    override val isInline: Boolean
        get() = delegate.isInline

    override fun elementAnnotations(index: Int): List<Annotation> =
        delegate.elementAnnotations(index)

    override fun elementDescriptor(index: Int): SerialDescriptor = delegate.elementDescriptor(index)

    override fun isElementOptional(index: Int): Boolean = delegate.isElementOptional(index)

    override fun elementName(index: Int): String = delegate.elementName(index)

    override fun elementIndex(name: String): Int = delegate.elementIndex(name)

    override fun hashCode(): Int {
        // Derived from the delegate alone, matching equals, which compares only the delegate.
        return delegate.hashCode() * 31
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NullableDescriptor) return false
        return delegate == other.delegate
    }

    override fun toString(): String {
        return "$delegate?"
    }

}
