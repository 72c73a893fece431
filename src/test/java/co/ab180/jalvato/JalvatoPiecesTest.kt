/*
 * Unit checks for small helpers: retry backoff, version ordering, number sanitizing, orientation
 * names, a coroutine wait with a timeout and the JavaScript bridge script.
 */
package co.ab180.jalvato

import co.ab180.jalvato.core.common.RetryPolicy
import co.ab180.jalvato.core.common.Version
import co.ab180.jalvato.core.common.coroutine.resume
import co.ab180.jalvato.core.common.coroutine.suspendCoroutineWithTimeout
import co.ab180.jalvato.internal.hybrid.JavascriptBridgeScript
import co.ab180.jalvato.internal.util.NumberSanitizerKt
import co.ab180.jalvato.internal.util.Orientation
import java.math.BigDecimal
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Under Robolectric: the coroutines library looks for android.os.Build, and outside the sandbox
// that class fails to load for the Robolectric tests that run after it.
@RunWith(RobolectricTestRunner::class)
class JalvatoPiecesTest {
    @Test
    fun retryPolicyRetriesAtOnceThenBacksOffUpToTheCap() {
        val policy = RetryPolicy(baseDelayMillis = 100, maxDelayMillis = 350, backoffFactor = 2.0, maxRetries = 3)

        // Each round records one failure, then reads whether a retry is allowed and the delay.
        // With base 100, factor 2 and cap 350, failure 1 retries at once with 0 and failure 2
        // waits 100. Failure 3 waits 200 and reaches maxRetries 3. Failure 4 would wait 400 but is
        // capped to 350.
        val delays = (1..4).map { policy.failed(); policy.canRetry() to policy.getDelayInMillis() }
        assertEquals(listOf(true to 0L, true to 100L, false to 200L, false to 350L), delays)

        // succeeded clears the failures, so a retry is allowed again with no delay.
        policy.succeeded()
        assertTrue(policy.canRetry())
        assertEquals(0L, policy.getDelayInMillis())
    }

    @Test
    fun versionsOrderByMajorMinorThenPatch() {
        val versions = listOf(Version(2, 0, 0), Version(1, 10, 0), Version(1, 9, 5), Version(1, 9, 12))

        // Parts compare as numbers, not as text, so 1.9.12 follows 1.9.5, and 1.10.0 follows both.
        assertEquals(listOf(Version(1, 9, 5), Version(1, 9, 12), Version(1, 10, 0), Version(2, 0, 0)), versions.sorted())
        assertEquals(0, Version(3, 1, 4).compareTo(Version(3, 1, 4)))
    }

    @Test
    fun numberSanitizerMapsInfinitiesAndNegativeDecimals() {
        assertEquals(Double.MAX_VALUE, NumberSanitizerKt.getNonNegativeValues(Double.POSITIVE_INFINITY), 0.0)
        // Double.MIN_VALUE is the smallest positive double, so negative infinity maps to a value
        // just above zero, not below it.
        assertEquals(Double.MIN_VALUE, NumberSanitizerKt.getNonNegativeValues(Double.NEGATIVE_INFINITY), 0.0)
        assertEquals(0.0, NumberSanitizerKt.getNonNegativeValues(-2.5), 0.0)
        assertTrue(NumberSanitizerKt.getNonNegativeValues(Double.NaN).isNaN())

        // assertSame checks the instance: a negative decimal gives the shared BigDecimal.ZERO, and
        // a non-negative one comes back unchanged.
        assertSame(BigDecimal.ZERO, NumberSanitizerKt.getNonNegativeDecimals(BigDecimal("-0.01")))
        val price = BigDecimal("9.99")
        assertSame(price, NumberSanitizerKt.getNonNegativeDecimals(price))
    }

    @Test
    fun onlyOrientationOneIsPortrait() {
        // Only 1 maps to portrait; 0, 2 and -1 all map to landscape.
        assertEquals(listOf("landscape", "portrait", "landscape", "landscape"), listOf(0, 1, 2, -1).map(Orientation::toOrientationName))
    }

    @Test
    fun suspendWithTimeoutGivesTheValueOrNullWhenTimeRunsOut() = runBlocking {
        assertEquals("done", suspendCoroutineWithTimeout<String>(1_000) { it.resume("done") })

        var late: Thread? = null
        // The value arrives after 200 ms, past the 50 ms limit, so the wait gives null. join keeps
        // the late thread from outliving the test.
        val result = suspendCoroutineWithTimeout<String>(50) { continuation ->
            late = Thread { Thread.sleep(200); continuation.resume("late") }.apply { start() }
        }
        late!!.join()
        assertNull(result)
    }

    @Test
    fun bridgeScriptDefinesTheThreeFunctionsOnTheNamedObject() {
        val script = JavascriptBridgeScript.INSTANCE.buildScript("bridge", "tok-1", "send(payload)")

        // The expected text includes the exact indentation and the fixed schema version 6. The
        // token is quoted, and the third argument becomes the body of execute.
        assertEquals(
            "\n        bridge = {};\n" +
                "        bridge.getWebToken = function () {\n            return \"tok-1\";\n        };\n" +
                "        bridge.getJSONSchemaVersion = function () {\n            return 6;\n        };\n" +
                "        bridge.execute = function (payload) {\n            send(payload);\n        };\n    ",
            script
        )
    }
}
