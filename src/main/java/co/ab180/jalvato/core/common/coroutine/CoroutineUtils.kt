/*
 * Coroutine helpers: a resume that skips continuations which are no longer active, and a suspend
 * wrapper that returns null if the callback supplies no value before the timeout.
 */
package co.ab180.jalvato.core.common.coroutine

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

fun <T> CancellableContinuation<T>.resume(value: T) {
    if (isActive) {
        this.resume(value)
    }
}

suspend inline fun <T> suspendCoroutineWithTimeout(
    timeMillis: Long,
    crossinline block: (CancellableContinuation<T>) -> Unit
): T? {
    var result: T? = null

    withTimeoutOrNull(timeMillis) {
        suspendCancellableCoroutine(block).also { result = it }
    }

    return result
}
