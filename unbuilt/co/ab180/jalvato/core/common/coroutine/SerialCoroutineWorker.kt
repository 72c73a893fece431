package co.ab180.jalvato.core.common.coroutine

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class SerialCoroutineWorker(
    name: String,
    parentScope: CoroutineScope? = null
) : CoroutineWorker(name, parentScope) {

    /**
     * Unlimited capacity means trySend never fails for lack of space; it fails only once the
     * channel is closed.
     */
    private val channel = Channel<WorkItem>(Channel.UNLIMITED)

    private var processorJob: Job? = null

    init {
        startProcessorJob()
    }

    override fun launch(block: suspend CoroutineScope.() -> Unit): Job {
        // The returned job is created before the work runs, so callers can cancel it while it is
        // still queued.
        val job = Job(parent = getScope().coroutineContext[Job])
        val result = channel.trySend(WorkItem(block, job))
        // After dealloc closes the channel, new work is failed at once instead of being queued
        // forever.
        if (result.isClosed) {
            job.completeExceptionally(CancellationException("Worker is shutting down."))
        }

        return job
    }

    // Starts the job that runs queued work items one after another.
    private fun startProcessorJob() {
        processorJob = getScope().launch {
            for (work in channel) {
                // Work cancelled while waiting in the queue is dropped without running.
                if (work.job.isCancelled) {
                    continue
                }

                // Running under the caller's job ties the block's lifetime to the job returned
                // from launch.
                val job = launch(work.job) {
                    work.block(this)
                }
                try {
                    // Joining before taking the next item keeps work strictly one at a time, in
                    // queue order.
                    job.join()
                } catch (e: Throwable) {
                    // skip all exception.
                }
                // The caller's job has no body of its own: completing it once the block is done
                // lets its joiners resume and detaches it from the scope's job.
                work.job.complete()
            }
        }
    }

    override fun dealloc() {
        // Closing first rejects new work; items already queued still drain unless the scope is
        // cancelled.
        channel.close()
        super.dealloc()
    }

    data class WorkItem(val block: suspend CoroutineScope.() -> Unit, val job: CompletableJob)
}
