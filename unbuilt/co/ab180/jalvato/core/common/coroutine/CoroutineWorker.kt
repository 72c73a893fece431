/*
 * Owns a lazily built coroutine scope for launching named background work. The scope is created on
 * first use, and dealloc cancels and clears it, so the next launch builds a fresh one.
 */
package co.ab180.jalvato.core.common.coroutine

import co.ab180.jalvato.core.common.log.AbTimber
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

open class CoroutineWorker(
    internal val name: String,
    private val parentScope: CoroutineScope? = null
) {
    private var scope: CoroutineScope? = null

    fun getScope(): CoroutineScope {
        if (scope == null) {
            val exceptionHandler = CoroutineExceptionHandler { _, exception ->
                AbTimber.wtf(exception, "Unexpected exception emitted in $name")
            }
            scope = parentScope?.let {
                // A SupervisorJob that is a child of the parent's job stops one failed launch from
                // cancelling its siblings, while cancelling the parent still reaches it; uncaught
                // errors go to the logging handler.
                CoroutineScope(parentScope.coroutineContext + SupervisorJob(parentScope.coroutineContext[Job]) + exceptionHandler)
            } ?: CoroutineScope(exceptionHandler)
        }

        return scope!!
    }

    open fun launch(block: suspend CoroutineScope.() -> Unit): Job {
        return getScope().launch(
            block = block
        )
    }

    open fun dealloc() {
        scope?.cancel()
        scope = null
    }
}
