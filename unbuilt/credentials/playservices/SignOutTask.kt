/*
 * Turns the outcome of a clear-credential sign-out into a j_2 runnable posted on the given
 * executor. The kind chooses the j_2 code: 0 gives 11, 1 gives 12, and any other kind gives 14.
 * sessionInfo is passed through as the runnable's payload.
 */
package credentials.playservices

import R5.j_2

import android.util.Log

import java.util.concurrent.Executor

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/** Hands a sign-out outcome, selected by [kind], to [callback] on [executor]. */
class SignOutTask : Lambda<Unit>, () -> Unit {
    @JvmField
    val kind: Int

    @JvmField
    val sessionInfo: Any?

    @JvmField
    val executor: Executor

    @JvmField
    val callback: Q0.c_2

    /**
     * Failure constructor: it fixes kind at 1, so invoke logs the cause as a warning before
     * posting it.
     */
    constructor(cause: Exception?, executor: Executor, callback: Q0.c_2) : super(0) {
        this.kind = 1
        this.sessionInfo = cause
        this.executor = executor
        this.callback = callback
    }

    /**
     * Here kind is supplied by the caller. Passing 1 makes invoke cast sessionInfo to Exception,
     * so any other non-null value throws ClassCastException.
     */
    constructor(executor: Executor, callback: Q0.c_2, sessionInfo: Any?, kind: Int) : super(0) {
        this.kind = kind
        this.executor = executor
        this.callback = callback
        this.sessionInfo = sessionInfo
    }

    override fun invoke() {
        when (kind) {
            0 -> {
                val result = sessionInfo as Ref.ObjectRef<*>?
                executor.execute(j_2(11, callback, result))
            }
            1 -> {
                val cause = sessionInfo as Exception?
                Log.w("PlayServicesImpl", "During clear credential sign out failed with $cause")
                executor.execute(j_2(12, callback, cause))
            }
            else -> {
                executor.execute(j_2(14, callback, sessionInfo))
            }
        }
    }
}
