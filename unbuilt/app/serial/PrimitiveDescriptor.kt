/*
 * Describes a primitive type by serial name and kind. It has no elements, is neither inline nor
 * nullable, and carries no annotations. Since elementsCount is 0, every per-element query throws
 * IllegalStateException. Two descriptors are equal when both name and kind match, and hashCode
 * combines the same two fields.
 */
package app.serial

import lists.EmptyList
import descriptors.PrimitiveKind
import descriptors.SerialDescriptor

public class PrimitiveDescriptor(
    override val serialName: String,
    override val kind: PrimitiveKind
) : SerialDescriptor {

    override val elementsCount: Int
        get() = 0

    override val isInline: Boolean
        get() = false

    override val isNullable: Boolean
        get() = false

    override val annotations: List<Annotation>
        get() = EmptyList

    override fun elementAnnotations(index: Int): List<Annotation> {
        throw IllegalStateException("Primitive descriptor does not have elements")
    }

    public override fun elementDescriptor(index: Int): SerialDescriptor {
        throw IllegalStateException("Primitive descriptor does not have elements")
    }

    public override fun isElementOptional(index: Int): Boolean {
        throw IllegalStateException("Primitive descriptor does not have elements")
    }

    public override fun elementName(index: Int): String {
        throw IllegalStateException("Primitive descriptor does not have elements")
    }

    /**
     * A name lookup throws too, instead of returning a not-found index.
     */
    public override fun elementIndex(name: String): Int {
        throw IllegalStateException("Primitive descriptor does not have elements")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PrimitiveDescriptor) return false
        return serialName == other.serialName && kind == other.kind
    }

    override fun hashCode(): Int {
        return serialName.hashCode() + 31 * kind.hashCode()
    }

    /**
     * Only the name is printed, so descriptors that differ only in kind look alike here.
     */
    override fun toString(): String = "PrimitiveDescriptor($serialName)"
}
