/*
 * Counts consecutive failures in an atomic counter and turns that count into an exponential
 * backoff delay. Callers record each attempt with failed(), or with succeeded(), which resets the
 * count, and they check canRetry() before trying again.
 */
package co.ab180.jalvato.core.common

import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.min
import kotlin.math.pow

internal open class RetryPolicy(
    private val baseDelayMillis: Long = 0L,
    private val maxDelayMillis: Long = 0L,
    private val backoffFactor: Double = 2.0,
    private val maxRetries: Int = Int.MAX_VALUE
) {

    private val failureCount: AtomicInteger = AtomicInteger(0)

    fun canRetry(): Boolean {
        return failureCount.get() < maxRetries
    }

    fun failed(): Int {
        return failureCount.incrementAndGet()
    }

    fun getDelayInMillis(): Long {
        val failures = failureCount.get()
        return if (failures <= 1) {
            0L
        } else {
            // With base 1000, factor 2 and cap 10000, the second failure waits 1000 ms, the third
            // 2000 ms, and from the sixth on the cap of 10000 ms applies.
            min(
                (baseDelayMillis * backoffFactor.pow((failures - 2.0))).toLong(),
                maxDelayMillis
            )
        }
    }

    fun succeeded() {
        failureCount.set(0)
    }
}
