/*
 * Clamps doubles and BigDecimals to non-negative values; the double path first swaps infinities
 * for finite values, then takes the larger of the result and zero.
 */
package co.ab180.jalvato.internal.util;

import java.math.BigDecimal;

public final class NumberSanitizerKt {
    /**
     * Positive infinity becomes Double.MAX_VALUE, so a caller of getNonNegativeValues gets a
     * finite number; finite values and NaN pass through unchanged.
     */
    private static final double replaceInfinitiesWithRepresentableNumbers(double value) {
        return value == Double.POSITIVE_INFINITY ? Double.MAX_VALUE : (value == Double.NEGATIVE_INFINITY ? Double.MIN_VALUE : value);
    }

    /**
     * Returns the same instance when it is not below zero, so 0.00 keeps its scale; a null value
     * throws NullPointerException at compareTo.
     */
    private static final BigDecimal negativeToZero(BigDecimal value) {
        return value.compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : value;
    }

    public static final double getNonNegativeValues(final double value) {
        // Finite negatives are clamped to zero; NaN stays NaN.
        return Math.max(replaceInfinitiesWithRepresentableNumbers(value), 0.0);
    }

    public static final BigDecimal getNonNegativeDecimals(final BigDecimal value) {
        return negativeToZero(value);
    }
}
