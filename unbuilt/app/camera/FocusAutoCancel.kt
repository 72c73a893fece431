package app.camera

import android.util.Log
import G3.Cancellation
import j4.Logger
import kotlinx.coroutines.delay

/**
 * Auto-cancel timeout for a focus op. After [timeoutMillis] elapses, [resultSink] is
 * failed with a [Cancellation], the pending callback of the controller's focus state
 * is cleared, the state is notified and [completionCallback] is invoked.
 */
class FocusAutoCancel(
    private val timeoutMillis: Long,
    private val controller: CameraController,
    private val completionCallback: CompletionCallback,
    private val resultSink: h9.s_2<*>,
) {
    /**
     * The whole body runs after delay, so if the calling coroutine is cancelled while suspended,
     * delay throws and no step below runs: the sink stays open and the pending callback is kept.
     */
    suspend fun run() {
        delay(timeoutMillis)
        if (Logger.isLoggable("CXCP")) {
            Log.d(
                "CXCP",
                "triggerAutoCancel: auto-canceling after $timeoutMillis ms",
            )
        }
        resultSink.e0(Cancellation("Cancelled by cancelFocusAndMetering()", 1))
        val state = controller.focusState
        // The callback is cleared under the state's lock before notifyChanged, so observers woken
        // by the notification never see it still pending.
        synchronized(state.lock) { state.pendingCallback = null }
        state.notifyChanged()
        completionCallback.onComplete()
    }
}
