/*
 * Runs one deferred action chosen by kind, carrying a Long value plus two objects that each branch
 * casts to its own types. The secondary constructors only reorder the same fields; the first one
 * fixes kind to 3 for the lifecycle-tracker call. Kinds outside 0 to 5 fall to the last branch,
 * which reports success or failure to a y4.l call object.
 */
package app.camera

import android.content.Context
import android.content.res.Configuration
import android.hardware.camera2.CameraCaptureSession
import com.facebook.appevents.internal.ActivityLifecycleTracker
import com.google.android.gms.internal.measurement.u3_2
import io.sentry.android.core.AppComponentsBreadcrumbsIntegration
import io.sentry.android.replay.capture.BufferCaptureStrategy

/** Runs one of several deferred callbacks, chosen by [kind]. */
class DispatchRunnable private constructor(
    val kind: Int,
    val value: Long,
    val target: Any?,
    val argument: Any?,
) : Runnable {
    constructor(value: Long, target: String, argument: Context) : this(3, value, target, argument)
    /**
     * These two constructors differ only in whether value comes before or after argument; both
     * take kind last.
     */
    constructor(target: Any?, value: Long, argument: Any?, kind: Int) : this(kind, value, target, argument)
    constructor(target: Any?, argument: Any?, value: Long, kind: Int) : this(kind, value, target, argument)

    override fun run() {
        when (kind) {
            0 -> {
                val cb = target as x.q_2
                val session = argument as CameraCaptureSession
                val userData = value
                // The sequence id is fixed at -1 and the Long value is passed as the frame number
                // argument of onCaptureSequenceCompleted.
                cb.a.onCaptureSequenceCompleted(session, -1, userData)
            }
            1 -> {
                val cb = target as F.f0_2
                val rc = argument as F.i0_2
                val taken = value
                cb.p(rc, taken)
            }
            2 -> {
                val event = target as R5.t_2
                val message = argument as String
                val timestamp = value
                val handler = event.h.n
                // The write is skipped only when event.h.n exists and its flag e reads true; with
                // no handler, or a false flag, the timestamp and message go to i.
                if (handler == null || !handler.e.get()) {
                    (event.h.i.b as T5.d_2).i(timestamp, message)
                }
            }
            3 -> {
                val id = value
                val activity = target as String
                val context = argument as Context
                ActivityLifecycleTracker.b(id, activity, context)
            }
            4 -> {
                val component = target as AppComponentsBreadcrumbsIntegration
                val timestamp = value
                val config = argument as Configuration
                AppComponentsBreadcrumbsIntegration.a(component, timestamp, config)
            }
            5 -> {
                val cb = target as BufferCaptureStrategy
                val block = argument as Function2<*, *, *>
                val timestamp = value
                BufferCaptureStrategy.d(cb, block, timestamp)
            }
            else -> {
                val transaction = target as u8.i_2
                val duration = value
                val call = argument as y4.l
                // If building the u3_2 or the c call throws, the exception goes to call.a and
                // b(null) is never reached; success reports b(null).
                try {
                    transaction.a.a.c(u3_2(transaction.a.a, duration))
                    call.b(null)
                } catch (ex: Exception) {
                    call.a(ex)
                }
            }
        }
    }
}
