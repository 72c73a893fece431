/*
 * Packs one of many deferred actions into a single zero-argument function. A constructor records
 * an integer kind, a target and an argument, and invoke later casts the target and argument to the
 * types that kind expects before acting. Most kinds pass a new runnable to an executor taken from
 * the target. Kinds 12 and 13 return an object instead of Unit. If a kind is paired with the wrong
 * target type, it fails with ClassCastException only when invoke runs, not at construction.
 */
package credentials.playservices

import R5.j_2

import S.G_2

import android.content.Context
import android.util.Log

import androidx.work.impl.WorkDatabase

import i2.y_2

import j2.p_2

import j4.N6_2

import java.util.UUID
import java.util.concurrent.Executor

import app.internal.detect.U6_2

import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

/** Deferred action selected by [kind], applied to the captured [target] and [argument]. */
class DispatchTask : Lambda<Any>, () -> Any {
    /**
     * Values 0 to 15 each have their own branch in invoke. Any other value takes the else branch,
     * which expects a p_2 target and a UUID argument.
     */
    @JvmField
    val kind: Int

    @JvmField
    val target: Any?

    @JvmField
    val argument: Any?

    constructor(kind: Int, target: Any?, argument: Any?) : super(0) {
        this.kind = kind
        this.target = target
        this.argument = argument
    }

    /**
     * Shortcut for kind 1. Because invoke reads result.element only when it runs, the function
     * receives whatever the ObjectRef holds at that moment, not at construction.
     */
    constructor(function: Function1<Any?, Any?>, result: Ref.ObjectRef<*>) : super(0) {
        this.kind = 1
        this.target = function
        this.argument = result
    }

    override fun invoke(): Any {
        when (kind) {
            0 -> {
                Log.i("PlayServicesImpl", "During clear credential, signed out successfully!")
                (target as Executor).execute(G_2(3, argument as Q0.c_2?))
                return Unit
            }
            1 -> {
                val value = (argument as Ref.ObjectRef<*>).element
                @Suppress("UNCHECKED_CAST")
                val function = target as Function1<Any?, Any?>
                function.invoke(value)
                return Unit
            }
            2 -> {
                // Kinds 2 to 5 share an X0.d_2 target and post to the executor returned by its
                // g(). They differ only in the runnable built and the argument type.
                val controller = target as X0.d_2
                controller.g().execute(j_2(15, controller, argument as Q0.m?))
                return Unit
            }
            3 -> {
                val controller = target as X0.d_2
                controller.g().execute(j_2(16, controller, argument as Ref.ObjectRef<*>?))
                return Unit
            }
            4 -> {
                val controller = target as X0.d_2
                controller.g().execute(X0.b_2(controller, argument as R0.d_2?, 1))
                return Unit
            }
            5 -> {
                val controller = target as X0.d_2
                controller.g().execute(j_2(17, controller, argument as R0.c_2?))
                return Unit
            }
            6 -> {
                // Kinds 6 to 10 mirror kinds 2 to 5, but use a Z0.c_2 target and its h() executor.
                val controller = target as Z0.c_2
                controller.h().execute(j_2(19, controller, argument as Q0.m?))
                return Unit
            }
            7 -> {
                val controller = target as Z0.c_2
                controller.h().execute(j_2(20, controller, argument as Ref.ObjectRef<*>?))
                return Unit
            }
            8 -> {
                val controller = target as Z0.c_2
                controller.h().execute(Z0.b_2(controller, argument as R0.d_2?, 1))
                return Unit
            }
            9 -> {
                val controller = target as Z0.c_2
                controller.h().execute(j_2(21, controller, argument as R0.c_2?))
                return Unit
            }
            10 -> {
                val controller = target as Z0.c_2
                controller.h().execute(j_2(22, controller, argument as R0.g_2?))
                return Unit
            }
            11 -> {
                ((target as c2.b_2).b as d2.a_2).b(argument as R.c_2?)
                return Unit
            }
            12 -> {
                // The argument is the preferences file name. The resulting SharedPreferences
                // object becomes the return value of invoke.
                return (target as Context).getSharedPreferences(argument as String?, Context.MODE_PRIVATE)
            }
            13 -> {
                val context = target as Context
                val name = (argument as g1.b_2).a
                // The file name is built by appending a suffix: a name of "settings" becomes
                // "settings.preferences_pb".
                return N6_2.a(context, name + ".preferences_pb")
            }
            14 -> {
                y_2.d().a(n2.m.a, "NetworkRequestConstraintController unregister callback")
                (target as n2.g_2).a.unregisterNetworkCallback(argument as n2.e_2)
                return Unit
            }
            15 -> {
                // The remove and isEmpty check run together under tracker.c. No other code holding
                // that lock can see the set between the two steps. If the listener was not
                // present, remove returns false and tracking is left running.
                val tracker = (target as o2.c_2).a
                val listener = argument as o2.a_2?
                synchronized(tracker.c) {
                    // Stop tracking once the last listener is gone.
                    if (tracker.d.remove(listener) && tracker.d.isEmpty()) {
                        tracker.d()
                    }
                }
                return Unit
            }
            else -> {
                val workManager = target as p_2
                val db: WorkDatabase = workManager.c
                // This is a non-null cast, so a null argument throws here, before db.c() or any
                // other database call.
                val id = argument as UUID
                db.c()
                // k runs in finally, so it follows c even when U6_2.a throws; o and the h_2.b call
                // are then skipped.
                try {
                    U6_2.a(workManager, id.toString())
                    db.o()
                } finally {
                    db.k()
                }
                j2.h_2.b(workManager.b, workManager.c, workManager.e)
                return Unit
            }
        }
    }
}
