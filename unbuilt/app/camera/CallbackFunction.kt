/*
 * Dispatches a single-argument completion callback to one of eleven branches picked by the integer
 * kind. Target and extra carry each branch's context objects, and the invoked argument carries the
 * outcome. Most branches read the argument as a nullable Throwable and route success or failure
 * onward. Others unpack a result object into a WebView prompt reply, an update request, a result
 * map or a delegate call. Any kind outside zero to nine falls to the last branch, and each branch
 * casts its payload itself, so a kind paired with mismatched objects fails with ClassCastException
 * at invoke time.
 */
package app.camera

import android.app.Activity
import android.content.IntentSender
import android.util.Log
import android.webkit.JsPromptResult
import java.util.Objects
import java.util.concurrent.CancellationException
import kotlinx.coroutines.android.HandlerContext

/** Completion callback whose behaviour is chosen by [kind]. */
class CallbackFunction(
    val kind: Int,
    val target: Any?,
    val extra: Any?,
) : Function1<Any?, Any?> {
    override fun invoke(argument: Any?): Any? {
        when (kind) {
            0 -> {
                val callbacks = target as List<h9.r_2>
                val handler = extra as C.n0_2
                // A non-null argument counts as failure and every callback in the list receives it
                // through e0; a null argument gives each callback R(Unit) instead.
                val t = argument as Throwable?
                if (t != null) {
                    for (cb in callbacks) {
                        (cb as h9.s_2).e0(t)
                    }
                } else {
                    for (cb in callbacks) {
                        (cb as h9.s_2).R(Unit)
                    }
                }
                // Removal runs under handler.d's monitor only after all callbacks were notified,
                // and removeAll drops exactly the callbacks in this list from handler.f.
                synchronized(handler.d) {
                    handler.f.removeAll(callbacks)
                }
                return Unit
            }
            1 -> {
                val fragment = target as C.e1
                val store = extra as h9.t0_2
                val t = argument as Throwable?
                synchronized(fragment.k) {
                    // The argument is not inspected; any completion, failed or not, removes store
                    // from fragment.w while holding fragment.k's lock.
                    fragment.w.remove(store)
                }
                return Unit
            }
            2 -> {
                val de : D8.Q_2 = argument as D8.Q_2
                // When de.d is set, de.c must be non-null and goes to C6.i_2.p; otherwise de.b
                // decides the prompt reply.
                if (de.d) {
                    val r = de.c
                    Objects.requireNonNull(r)
                    C6.i_2.p(r)
                } else {
                    val r = de.b
                    val callback = extra as JsPromptResult
                    // A non-null de.b confirms the JavaScript prompt with that text and a null one
                    // cancels it, so the page gets an answer on either path.
                    if (r != null) {
                        callback.confirm(r as String?)
                    } else {
                        callback.cancel()
                    }
                }
                return null
            }
            3 -> {
                val activity = extra as Activity
                val result : b5.a_2 = argument as b5.a_2
                // The b5.e_2.c call happens only when result.c is 3, plugin.g is 1 and plugin.i is
                // non-null; any other combination returns Unit without action.
                if (result.c == 3) {
                    val plugin = target as T7.d_2
                    val type = plugin.g
                    if (type != null && type == 1) {
                        try {
                            if (plugin.i != null) {
                                b5.e_2.c(result, activity, b5.l.a(1))
                            }
                        } catch (e: IntentSender.SendIntentException) {
                            // A SendIntentException is logged and swallowed, so this branch still
                            // returns Unit.
                            Log.e("in_app_update", "Could not start update flow", e)
                        }
                    }
                }
                return Unit
            }
            4 -> {
                val result = argument as b5.a_2
                val plugin = target as T7.d_2
                // The latest result is stored on plugin.h before it is flattened into the map.
                plugin.h = result
                // Each allowed flag is true when result.b returns non-null for that mode value,
                // and each preconditions entry becomes a List; for example, a null
                // result.b(b5.l.a(0)) makes flexibleAllowed false.
                val data = mapOf<String, Any?>(
                    "updateAvailability" to result.c,
                    "immediateAllowed" to (result.b(b5.l.a(1)) != null),
                    "immediateAllowedPreconditions" to result.a(b5.l.a(1)).toTypedArray()
                        .toList(),
                    "flexibleAllowed" to (result.b(b5.l.a(0)) != null),
                    "flexibleAllowedPreconditions" to result.a(b5.l.a(0)).toTypedArray()
                        .toList(),
                    "availableVersionCode" to result.b,
                    "installStatus" to result.d,
                    "packageName" to result.a,
                    "clientVersionStalenessDays" to result.e,
                    "updatePriority" to result.f
                )
                val callback = extra as m7.f_2
                callback.a(data)
                return Unit
            }
            5 -> {
                val result = argument as M.I0_2
                val configs = target as HashMap<*, *>
                // The argument is the key into target's map; a missing entry throws
                // IllegalArgumentException, and the found pair supplies both config arguments to
                // result.p.
                val delegate = configs[result] ?: throw IllegalArgumentException("Required value was null.")
                val pair = delegate as Y.e_2
                val firstConfig = pair.a
                val secondConfig = pair.b
                val source = extra as S.C_2
                return result.p(source, firstConfig, secondConfig)
            }
            6 -> {
                val result = extra as io.sentry.android.ndk.c_2
                val throwable = argument as Throwable?
                val context = target as HandlerContext
                // Delegates to HandlerContext.g with the context, the extra value and the possibly
                // null throwable, returning its result unchanged.
                return HandlerContext.g(context, result, throwable)
            }
            7 -> {
                val throwable = argument as Throwable?
                val lock = target as p9.c_2
                lock.f(null as Throwable?)
                return Unit
            }
            8 -> {
                val throwable = argument as Throwable?
                val deferred = target as h9.G_2
                val destination = extra as h9.r_2
                if (throwable != null) {
                    // CancellationException goes to y, any other throwable to e0, and on success
                    // the value from deferred.i() goes to R, so each outcome reaches the
                    // destination by a separate method.
                    if (throwable is CancellationException) {
                        (destination as h9.t0_2).y(throwable)
                    } else {
                        (destination as h9.s_2).e0(throwable)
                    }
                } else {
                    val innerResult = deferred.i()
                    (destination as h9.s_2).R(innerResult)
                }
                return Unit
            }
            9 -> {
                val throwable = argument as Throwable?
                val future = target as n0.h_2
                if (throwable != null) {
                    // Same three-way split for the future: b on cancellation, c with any other
                    // throwable, and a with extra's F() value on success.
                    if (throwable is CancellationException) {
                        future.b()
                    } else {
                        future.c(throwable)
                    }
                } else {
                    future.a((extra as h9.s_2).F())
                }
                return Unit
            }
            else -> {
                val throwable = argument as Throwable?
                (target as y.g_2).b.c(extra as y.f_2)
                return Unit
            }
        }
    }
}
