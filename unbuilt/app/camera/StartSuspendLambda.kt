/*
 * Runs as the coroutine body of a two-argument suspend lambda that starts the host's session and
 * returns whatever that start produces. The label field records the single suspension point: 0
 * before the start call, 1 when resumed with its result. Each invoke goes through create, so every
 * call runs on a fresh instance with its own label.
 */
package app.camera

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

class StartSuspendLambda(val host: CameraSessionHost, completion: Continuation<Any?>?) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {
    var label = 0
    override fun create(receiver: Any?, completion: Continuation<*>): Continuation<Unit> {
        return StartSuspendLambda(host, completion as Continuation<Any?>?)
    }

    override fun invoke(
        receiver: Any?,
        completion: Any?,
    ): Any? {
        // The receiver is ignored; the body starts with a success of Unit, which label 0 unwraps
        // before starting.
        return (create(receiver, completion as Continuation<*>) as StartSuspendLambda).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(value: Result<Any?>): Any? {
        val coroutineSuspended = COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                value.getOrThrow()
                val session = CameraSessionHost.sessionOf(host)
                // The label is set before the call, so a resume after suspension lands in branch
                // 1.
                label = 1
                val started = session.start(this)
                if (started === coroutineSuspended) {
                    return coroutineSuspended
                }
                return started
            }
            // A resumed result is returned as is, or its failure is rethrown.
            1 -> return value.getOrThrow()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }
}
