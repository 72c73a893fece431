/*
 * Immutable rollout assignment of five fields with value equality, a hash consistent with it and a
 * readable toString; loading it as a subclass also runs RolloutCodecRegistry's static registration
 * first.
 */
package app.rollout;

/**
 * A single rollout assignment.
 */
public final class RolloutAssignment extends RolloutCodecRegistry {
    /** The rollout identifier this assignment belongs to. */
    public final String rolloutId;

    /** The variant identifier of this assignment. */
    public final String variantId;

    /** The parameter key this assignment maps. */
    public final String parameterKey;

    /** The parameter value delivered for this assignment. */
    public final String parameterValue;

    /** The version of the rollout template. */
    public final long templateVersion;

    /**
     * equals and hashCode call methods on each string field, so all four must be non-null.
     */
    public RolloutAssignment(
            String rolloutId,
            String variantId,
            String parameterKey,
            String parameterValue,
            long templateVersion) {
        this.rolloutId = rolloutId;
        this.variantId = variantId;
        this.parameterKey = parameterKey;
        this.parameterValue = parameterValue;
        this.templateVersion = templateVersion;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof RolloutCodecRegistry) {
            RolloutAssignment that = (RolloutAssignment) o;
            // Strings compare by content and templateVersion by value, the same five fields
            // hashCode mixes.
            return this.rolloutId.equals(that.rolloutId)
                    && this.variantId.equals(that.variantId)
                    && this.parameterKey.equals(that.parameterKey)
                    && this.parameterValue.equals(that.parameterValue)
                    && this.templateVersion == that.templateVersion;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 1000003 and XORs in one field, in equals order, wrapping on int
        // overflow; the first multiply turns 1 into 1000003.
        int h = 1;
        h *= 1000003;
        h ^= this.rolloutId.hashCode();
        h *= 1000003;
        h ^= this.variantId.hashCode();
        h *= 1000003;
        h ^= this.parameterKey.hashCode();
        h *= 1000003;
        h ^= this.parameterValue.hashCode();
        h *= 1000003;
        // Folds the long into an int by XOR of its halves, as Long.hashCode does: 0x100000005
        // gives 1 ^ 5 = 4.
        h ^= (int) ((this.templateVersion >>> 32) ^ this.templateVersion);
        return h;
    }

    @Override
    public String toString() {
        return "RolloutAssignment{"
                + "rolloutId=" + rolloutId
                + ", variantId=" + variantId
                + ", parameterKey=" + parameterKey
                + ", parameterValue=" + parameterValue
                + ", templateVersion=" + templateVersion
                + "}";
    }
}
