/*
 * Packs a kind code and two untyped slots, primary and secondary, into one object that implements
 * many callback interfaces. Each override casts the slots to the types that callback needs and
 * forwards them, together with the incoming argument, to a method elsewhere. Where several uses
 * share one interface method, a when on kind picks the branch. A slot that does not match the cast
 * for its kind fails with ClassCastException only when the callback fires, not at construction.
 */
package app.bridge

import E5.j_2

import L5.e_2

import M.C_2
import M.E0_2
import M.k_2
import M.u0_2
import M.w_2
import M.y_2

import S.h0_2
import S.i0_2

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.SystemClock
import android.os.Trace

import app.dispatch3.d_2

import com.facebook.appevents.codeless.CodelessManager
import com.facebook.appevents.codeless.ViewIndexingTrigger
import com.facebook.appevents.internal.FileDownloadTask
import com.facebook.appevents.ml.Model
import com.facebook.appevents.ml.ModelManager
import com.facebook.internal.FetchedAppSettings
import com.dorbefen.locationmanager.config.TSConfig
import com.dorbefen.locationmanager.event.ConfigChangeEvent
import com.dorbefen.locationmanager.geofence.PolygonGeofencingProcessor
import com.dorbefen.locationmanager.geofence.TSGeofence
import com.dorbefen.locationmanager.geofence.TSGeofenceManager
import com.dorbefen.locationmanager.http.HttpService
import com.dorbefen.locationmanager.location.filter.LocationFilter
import com.dorbefen.locationmanager.service.ActivityRecognitionService
import com.dorbefen.locationmanager.util.BackgroundTaskManager
import com.dorbefen.locationmanager.util.BackgroundTaskWorker
import com.dorbefen.locationmanager.util.ReflectionHelper

import i2.n_2
import i2.r_2

import io.flutter.plugins.googlemaps.B_2
import io.flutter.plugins.googlemaps.F0_2
import io.flutter.plugins.googlemaps.K0_2
import io.sentry.IScope
import io.sentry.ITransaction
import io.sentry.Scope
import io.sentry.ScopeCallback
import io.sentry.android.core.internal.gestures.SentryGestureListener
import io.sentry.flutter.SentryFlutterPlugin

import java.io.File
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

import app.internal.detect.l1_2
import app.internal.detect.m7_2

import kotlin.jvm.internal.Lambda

import l6.b_2

import n0.h_2
import n0.i_2

import p8.c_2

import y4.f_2
import y4.g_2
import y4.s_2

/**
 * Callback shared by several unrelated listener types; [kind] selects the behaviour.
 */
class TaskRunnable(
    @JvmField val kind: Int,
    @JvmField val primary: Any?,
    @JvmField val secondary: Any?
) : e_2, g_2, TSConfig.EventListener, l6.a_2, i_2, h0_2, f_2, BackgroundTaskManager.Callback, ReflectionHelper.a_2,
    ReflectionHelper.ChainedAccessor, FileDownloadTask.Callback, ViewIndexingTrigger.OnShakeListener, c_2, Scope.IWithTransaction, ScopeCallback, y4.e_2, y4.c_2 {
    /**
     * Fixes kind 16, which q() treats as GL renderer initialisation on a d_2.
     */
    constructor(d: d_2, c: C_2) : this(16, d, c)

    /**
     * Fixes kind 20, which q() handles exactly like 16 except that primary is cast to d0.e_2.
     */
    constructor(d: d0.e_2, c: C_2) : this(20, d, c)

    /**
     * Takes the string first and the kind second, then reorders them so the string lands in
     * primary; then() builds a kind-28 instance this way to carry its result string.
     */
    constructor(s: String?, kind: Int, o: Any?) : this(kind, s, o)

    /**
     * Fixes kind 21, which has no case of its own in q() and so falls to its else branch: primary
     * is the executor and secondary is the block.
     */
    constructor(b: Executor, block: V8.a_2) : this(21, b, block as Lambda<*>)

    /**
     * Kind 7 casts primary to u0_2 and every other kind casts it to A.g_2; either way the value
     * goes to the h0_2 held in secondary.
     */
    override fun a(input: i0_2) {
        when (kind) {
            7 -> {
                val value = primary as u0_2
                (secondary as h0_2).a(value)
            }

            else -> {
                val value = primary as A.g_2
                (secondary as h0_2).a(value)
            }
        }
    }

    /**
     * The stored order is reversed in the call: the scope from secondary comes first and the
     * listener from primary comes last.
     */
    override fun accept(transaction: ITransaction?) {
        SentryGestureListener.a(secondary as IScope?, transaction, primary as SentryGestureListener?)
    }

    /**
     * Kind 11 treats primary as a method name and secondary as the class. Any other kind treats
     * primary as the class and secondary as parameter types. In both cases the argument o is the
     * name.
     */
    override fun apply(o: Any?): Any? {
        when (kind) {
            11 -> {
                val method = primary as String?
                val name = o as String?

                return ReflectionHelper.a(secondary as Class<*>?, method, name)
            }

            else -> {
                val clazzes = secondary as Array<Class<*>>?
                val name = o as String?

                return ReflectionHelper.a(primary as Class<*>?, clazzes, name)
            }
        }
    }

    /**
     * Picks YUV only when both secondary's c.a() and info.d are true, otherwise DEFAULT. For
     * example, with c.a() true but info.d false, the result stays DEFAULT.
     */
    fun applyCaptureConfig(info: k_2) {
        val render = primary as d_2
        var colorSpace = e0.f_2.DEFAULT

        if ((secondary as E0_2).c.a() && info.d) {
            colorSpace = e0.f_2.YUV
        }

        val renderer = render.a
        // These two calls run on every invocation, before the colour-space comparison.
        e0.i_2.d(renderer.a, true)
        e0.i_2.c(renderer.c)
        // Updates the renderer only on a change: with DEFAULT stored and YUV chosen, the field
        // becomes YUV and renderer.l(renderer.m) runs once; repeating the call changes nothing.
        if (renderer.l != colorSpace) {
            renderer.l = colorSpace
            renderer.l(renderer.m)
        }
    }

    /**
     * Delivers the same value to both listeners, primary first; if the first throws, the second is
     * never called.
     */
    override fun c(value: b_2) {
        (primary as l6.a_2).c(value)
        (secondary as l6.a_2).c(value)
    }

    /**
     * Primary names the trace section around the component's factory call.
     */
    override fun create(container: L5.c_2): Any? {
        val methodName = primary as String?
        val component = secondary as L5.b_2

        try {
            Trace.beginSection(methodName)
            return component.f.create(container)
        } finally {
            Trace.endSection()
        }
    }

    /**
     * A non-list reply becomes an error built from the primary string. A list longer than one
     * carries code, message and details at indices 0 to 2. A one-element list carries the result,
     * and a null result is reported as an error instead.
     */
    override fun e(any: Any?) {
        val channel = secondary as K0_2

        if (any !is List<*>) {
            channel.d(l1_2.a(primary as String?))
        } else if (any.size > 1) {
            channel.d(B_2(
                    any[0] as String?,
                    any[1] as String?,
                    any[2]
            ))
        } else if (any[0] == null) {
            channel.d(B_2(
                "null-error",
                "Flutter api returned null value for non-null return value.",
                ""
            ))
        } else {
            channel.a(any[0] as F0_2)
        }
    }

    /**
     * Resolves o through the chained accessor in primary and the field accessor in secondary.
     */
    override fun invoke(o: Any?): Any? {
        val accessor = primary as ReflectionHelper.ChainedAccessor?
        val fieldAccessor = secondary as ReflectionHelper.FieldAccessor?

        return ReflectionHelper.a(accessor, fieldAccessor, o)
    }

    /**
     * Kind 3 passes secondary as a Runnable to the geofence manager. Kind 4 sends the config and
     * change event to the HTTP service. Every other kind sends them to the location filter.
     */
    override fun onChange(o: Any?) {
        when (kind) {
            3 -> {
                (primary as TSGeofenceManager).a(secondary as Runnable?, o)
            }

            4 -> {
                (primary as HttpService).a(secondary as TSConfig?, o as ConfigChangeEvent?)
            }

            else -> {
                (primary as LocationFilter).a(secondary as TSConfig?, o as ConfigChangeEvent?)
            }
        }
    }

    /**
     * Passes the handler, the model and the downloaded file on to a static handler method.
     */
    override fun onComplete(file: File) {
        ModelManager.TaskHandler.a(primary as ModelManager.TaskHandler?, secondary as Model?, file)
    }

    /**
     * Primary and secondary are both Contexts and are passed in that order along with the
     * exception.
     */
    override fun onFailure(exception: Exception) {
        ActivityRecognitionService.a(primary as Context?, secondary as Context?, exception)
    }

    /**
     * Hands the completer held in secondary to the worker in primary.
     */
    override fun onFinish() {
        val worker = primary as BackgroundTaskWorker
        val completer = secondary as h_2?

        worker.a(completer)
    }

    /**
     * Arguments go out in the reverse of their stored order: settings from secondary first, then
     * the string from primary.
     */
    override fun onShake() {
        CodelessManager.b(secondary as FetchedAppSettings?, primary as String?)
    }

    /**
     * Casts the incoming result to Location and passes it with the context and geofence.
     */
    override fun onSuccess(o: Any?) {
        PolygonGeofencingProcessor.b(primary as Context?, secondary as TSGeofence?, o as Location?)
    }

    /**
     * Kinds 6, 8, 16 and 20 return a descriptive label string, and the else branch returns
     * H8.r_2.a. Each branch either stores the completer or hands it to queued work.
     */
    override fun q(completer: h_2): Any? {
        return when (kind) {
            6 -> {
                val camera2MethodName = "CameraX initInternal"

                (primary as y_2).let { camera2 ->
                    val timestampToCancelCameraInit = SystemClock.elapsedRealtime()

                    val context = secondary as Context?
                    val scheduledExecutor = camera2.d

                    scheduledExecutor.execute(w_2(
                        camera2,
                        context,
                        scheduledExecutor,
                        1,
                        completer,
                        timestampToCancelCameraInit)
                    )
                }

                camera2MethodName
            }

            // Stores the completer in the AtomicReference from secondary, so whoever shares that
            // reference can complete it later. The label embeds the request's hashCode.
            8 -> {
                val request = primary as E0_2
                (secondary as AtomicReference<Any?>).set(completer)

                "SurfaceRequest-surface-recreation(" + request.hashCode() + ")"
            }

            16 -> {
                val glRendererName = "Init GlRenderer"

                (primary as d_2).also { render ->
                    render.b(B7.a_2(
                        render,
                        secondary as C_2,
                        completer),
                        S2.a_2(6)
                    )
                }

                glRendererName
            }

            20 -> {
                val glRendererName = "Init GlRenderer"

                (primary as d0.e_2).also { render ->
                    render.b(B7.a_2(
                        render,
                        secondary as C_2,
                        completer),
                        S2.a_2(6)
                    )
                }

                glRendererName
            }

            else -> {
                // One AtomicBoolean, starting false, is shared by r_2, which is registered on
                // completer.c, and by the B7.a_2 task run on the primary executor. When
                // completer.c is null, nothing is registered but the task still runs.
                val atomicQuery = AtomicBoolean(false)
                val streamAction = r_2(atomicQuery, 1)
                val cancelFetch = n_2.INSTANCE

                completer.c?.a(streamAction, cancelFetch)

                val collector = B7.a_2(atomicQuery, completer, secondary as V8.a_2)
                (primary as Executor).execute(collector)

                H8.r_2.a
            }
        }
    }

    override fun run(scope: IScope) {
        when (kind) {
            24 -> {
                SentryGestureListener.c(scope, secondary as ITransaction?, primary as SentryGestureListener?)
            }

            else -> {
                SentryFlutterPlugin.c(primary as String?, secondary, scope)
            }
        }
    }

    override fun then(task: y4.k_2): Any? {
        return when (kind) {
            27 -> {
                val messaging = primary as C6.i_2

                // A failed task sends its exception, or an ExecutionException wrapping a
                // RuntimeException when it has none, to m7_2.d and goes no further.
                if (!task.j()) {
                    val exception = task.f() ?: ExecutionException(RuntimeException("Unexpected Error"))
                    m7_2.d(exception)
                } else {
                    // On success, the result string becomes primary of a kind-28 TaskRunnable,
                    // which is chained onto the task from messaging.d's d().
                    val result = task.g() as String?
                    val lookup: s_2 = (messaging.d as m6.d_2).d()
                        .e(
                            // One thread at most, which ends after 30 s idle, so the executors
                            // made here leave no threads behind.
                            ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS, LinkedBlockingQueue(),
                                S3.a_2("Firebase-Messaging-Network-Io")),
                            TaskRunnable(result, 28, messaging)
                        )

                    // A second continuation, carrying the same result string, runs on the
                    // ExecutorService held in secondary.
                    lookup.n(secondary as ExecutorService?, G6.a_2(result, 23))
                }
            }

            28 -> {
                val messaging = secondary as C6.i_2

                if (!task.j()) {
                    val exception = task.f() ?: ExecutionException(RuntimeException("Unexpected Error"))
                    m7_2.d(exception)
                } else {
                    // Builds a request from the app options, the app key, the string carried in
                    // primary and the fetched value, then sends it through the client.
                    val fetchedValue = (task.g() as m6.a_2).a

                    val app = messaging.c as E5.g_2
                    app.a()
                    val options: j_2 = app.c
                    val optionsValue = options.a
                    // app.a() is called again before the key is derived from app, as it was before
                    // the options were read.
                    app.a()
                    val appKey = L0.e_2.d(app)
                    val request = G3.b_2(appKey, options.b, optionsValue, primary as String?, fetchedValue)

                    val client: I3.i_2 = messaging.b as e4.d_2
                    val builder = F4.h_2.b()
                    builder.e = arrayOf<H3.d_2>(G3.h_2.a)
                    builder.d = r2.c_2(client, request, 16, false)
                    builder.c = 39001

                    client.d(0, builder.a())
                }
            }

            else -> {
                (secondary as r6.h_2).also { sessionTable ->
                    synchronized(sessionTable) {
                        // Removes the session id while holding the table's lock. The task itself
                        // is returned unchanged, so the next continuation sees the same outcome.
                        val sessionId = primary as String?
                        (sessionTable.b as l0.e_2).remove(sessionId)
                    }
                }

                task
            }
        }
    }

    /**
     * Passes the Intent from secondary to the handler in primary; the task argument is not used.
     */
    override fun onComplete(task: y4.k_2) {
        (primary as r6.g_2).a(secondary as Intent?)
    }
}
