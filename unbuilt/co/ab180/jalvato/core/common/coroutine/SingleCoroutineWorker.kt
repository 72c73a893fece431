/*
 * Keeps at most one job from this worker running: while the last launched job is active, launch
 * hands back that same job and ignores the new block. cancel stops it and forgets it, and dealloc
 * does this before the base teardown.
 */
package co.ab180.jalvato.core.common.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class SingleCoroutineWorker(
    name: String,
    parentScope: CoroutineScope? = null
) : CoroutineWorker(name, parentScope) {

    private var job: Job? = null

    fun cancel() {
        job?.cancel()
        job = null
    }

    override fun launch(block: suspend CoroutineScope.() -> Unit): Job {
        if (isJobActive()) {
            return job as Job // only called when isJobActive() is true.
        }

        val newJob = super.launch(block)
        job = newJob
        return newJob
    }

    override fun dealloc() {
        cancel()
        super.dealloc()
    }

    fun isJobActive(): Boolean {
        return job != null && job!!.isActive
    }
}
