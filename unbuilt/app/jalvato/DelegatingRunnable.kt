/*
 * Runs one of many deferred actions chosen by kind, with target and arg cast to the types that
 * case needs. Cases forward a call to a listener or service, release surfaces, post a JavaScript
 * channel message over a Flutter pigeon channel, complete one-shot or aggregated results, tear
 * down a camera session and its thread, or run a task under a thread flag, priority or policy. All
 * work happens on whichever thread calls run, and locking, where present, is on objects reached
 * from target.
 */
package app.jalvato

import app.reply.ReplyCallback
import app.pigeon.PigeonApi
import app.capture.Binding
import app.webview.InstanceManager
import app.webview.JsChannel
import app.flow.Event
import app.flow.Observer
import app.flow.Resource
import app.result.LazyValue
import app.collection.ArrayUtils
import app.work.Worker
import app.resource.Releasable
import app.component.Aggregator
import app.component.Deferred
import app.session.EntryPolicy
import app.session.FrameAvailableRequest
import app.session.Pipeline
import app.session.Registration
import app.session.Session
import app.session.ShutdownExecutor
import app.thread.ThreadConfig
import app.thread.Runner
import app.visitor.Visitor
import app.camera.ThreadGuard
import app.compat.Pending
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.hardware.camera2.CameraCaptureSession
import android.os.StrictMode
import android.util.Log
import android.view.Surface
import co.ab180.jalvato.common.JalvatoTrackingLink
import co.ab180.jalvato.flutter.architecture.MethodStreamCallback
import co.ab180.jalvato.flutter.module.PlacementInteractor
import com.google.android.gms.internal.measurement.w7_2
import com.google.android.gms.location.LocationResult
import com.dorbefen.locationmanager.adapter.BackgroundGeolocation
import com.dorbefen.locationmanager.adapter.callback.TSCallback
import com.dorbefen.locationmanager.config.TSConfig
import com.dorbefen.locationmanager.config.state.LoggerState
import com.dorbefen.locationmanager.event.LocationUpdate
import com.dorbefen.locationmanager.geofence.TSGeofence
import com.dorbefen.locationmanager.geofence.TSGeofenceManager
import com.dorbefen.locationmanager.http.HttpResponse
import com.dorbefen.locationmanager.http.HttpService
import com.dorbefen.locationmanager.http.TransistorAuthorizationToken
import com.dorbefen.locationmanager.location.TSLocationManager
import com.dorbefen.locationmanager.logger.LoggerFacade
import com.dorbefen.locationmanager.logger.TSLog
import com.dorbefen.locationmanager.service.TrackingService
import app.job.Job
import app.job.Scheduler
import app.job.Subscription
import app.job.Task
import app.event.ChannelEvent
import app.event.Subscriber
import app.deferred.Callback
import app.deferred.Result
import kotlin.jvm.internal.Ref
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.BasicMessageChannel
import java.util.ArrayList
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import app.capturestate.CaptureHolder
import app.capturestate.PresenceState
import app.presence.PresenceSource
import app.font.FontLoader
import app.future.Completer
import app.future.ResultSink

/**
 * kind selects the case in run; target and arg are cast only when run executes, so a wrong pairing
 * surfaces as ClassCastException at that point.
 */
class DelegatingRunnable(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val arg: Any?,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> PlacementInteractor.i(target as MethodStreamCallback, arg as JalvatoTrackingLink)
            1 -> (target as FontLoader).deliver(arg as Typeface)
            // The capture callback receives an aborted-sequence event with sequence id -1.
            2 -> (target as CaptureHolder).callback.onCaptureSequenceAborted(arg as CameraCaptureSession, -1)
            3 -> (target as Observer).onEvent(arg as Event)
            4 -> {
                (target as Surface).release()
                (arg as SurfaceTexture).release()
            }
            // The guard flag is set only for the duration of task and removed in finally, so it is
            // cleared even when task throws.
            5 -> {
                val task = arg as Runnable
                val flag = (target as ThreadGuard).inCallback
                flag.set(true)
                try {
                    task.run()
                } finally {
                    flag.remove()
                }
            }
            // The channel must still be registered in the instance manager; otherwise an error
            // with code missing-instance-error is reported and nothing is sent. On success the
            // channel and message go out as a two-item list and the reply is handed to
            // ReplyCallback wrapping ResultHandler(3).
            6 -> {
                val callback = ResultHandler(3)
                val channel = target as JsChannel
                val host = channel.host
                val message = arg as String
                val api: PigeonApi = host.api
                if (!(api.instanceManager as InstanceManager).containsInstance(channel)) {
                    reportError(
                        "missing-instance-error",
                        "Callback to `JavaScriptChannel.postMessage` failed because native instance was not in the instance manager.",
                        "",
                    )
                } else {
                    BasicMessageChannel(
                        api.messenger as BinaryMessenger,
                        "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage",
                        api.codec(),
                        null,
                    ).send(ArrayUtils.asList(channel, message), ReplyCallback(9, callback))
                }
            }
            7 -> (target as BackgroundGeolocation).b(arg as TSConfig)
            8 -> (target as BackgroundGeolocation).c(arg as TSCallback)
            9 -> {
                // Drains the task held by target before the one held by arg.
                Scheduler.drain((target as Ref.ObjectRef<*>).element as Task)
                Scheduler.drain((arg as Ref.ObjectRef<*>).element as Task)
            }
            // scheduleNext sits in finally so the worker moves on even if command throws; the
            // exception still propagates.
            10 -> {
                val command = target as Runnable
                val worker = arg as Worker
                try {
                    command.run()
                } finally {
                    worker.scheduleNext()
                }
            }
            11 -> (target as TSGeofenceManager).a(arg as LocationUpdate)
            12 -> (target as TSGeofenceManager).a(arg as ArrayList<TSGeofence>)
            13 -> (target as TSGeofenceManager.b_2).a(arg as TSGeofence)
            14 -> (target as HttpService).a(arg as ArrayList<Any?>)
            15 -> (target as HttpService).b(arg as HttpResponse)
            16 -> (target as TransistorAuthorizationToken.a_2).b(arg as TransistorAuthorizationToken)
            17 -> (target as TransistorAuthorizationToken.a_2).b(arg as String)
            // One-shot completion: a second call fails with IllegalStateException. The handler is
            // swapped out and the provider stored under the lock, then the handler is invoked
            // outside the lock with the value; if no handler was set, the !! throws
            // NullPointerException.
            18 -> {
                val deferred = target as Deferred
                val value = arg as Result
                if (deferred.provider !== Deferred.UNSET) error("provide() can be called only once.")
                synchronized(deferred) {
                    val handler: Callback? = deferred.handler
                    deferred.handler = null
                    deferred.provider = value
                    handler
                }!!.handle(value)
            }
            // Until aggregator.values exists, results are queued raw in pending; afterwards each
            // result is unwrapped with get() and added directly, all under the aggregator's lock.
            19 -> {
                val aggregator = target as Aggregator
                val value = arg as Result
                synchronized(aggregator) {
                    if (aggregator.values == null) {
                        aggregator.pending.add(value)
                    } else {
                        aggregator.values!!.add(value.get())
                    }
                }
            }
            20 -> ((target as Map.Entry<*, *>).key as Subscriber).handle(arg as ChannelEvent)
            21 -> {
                val binding: Binding = target as Binding
                (arg as Visitor).visit(binding)
            }
            22 -> {
                // Stops presence tracking, releases the camera resource and shuts down the worker thread.
                val session = target as Session
                val completer = arg as Completer
                val presence: w7_2 = session.presence
                // getAndSet(true) lets only the first call stop presence tracking; later calls
                // skip straight to the thread shutdown.
                if (!(presence.j as AtomicBoolean).getAndSet(true)) {
                    val state = presence.e as PresenceState
                    state.active = false
                    synchronized(state.lock) {
                        state.current = null
                        state.count = 0
                        state.entries.clear()
                    }
                    val source = presence.f as PresenceSource
                    Log.i("PipePresenceSrc", "Stopping camera ID flow collection.")
                    // compareAndSet clears the collecting flag and cancels the job in one step,
                    // and only if collection was running.
                    if ((source.collecting as AtomicBoolean).compareAndSet(true, false)) {
                        val job: Job? = source.job as Subscription?
                        job?.cancel(null)
                        source.job = null
                    }
                    // The lazy resource is released only if it was already created, so stopping
                    // never creates it; releasing one already closed fails with
                    // IllegalStateException.
                    if ((presence.a as LazyValue).isInitialized()) {
                        val value = (presence.a as LazyValue).value as Resource
                        synchronized(value.lock) {
                            if (value.closed) error("Check failed.")
                            (value.owner.current.get() as Releasable).release()
                            value.closed = true
                        }
                    }
                }
                // The executor service is shut down at most once under its lock before the thread
                // is asked to quit; without a thread neither happens.
                if (session.thread != null) {
                    val executor: Executor = session.executor
                    if (executor is ShutdownExecutor) {
                        synchronized(executor.lock) {
                            if (!executor.service.isShutdown) {
                                executor.service.shutdown()
                            }
                        }
                    }
                    session.thread!!.quit()
                }
                // The completer is set on every path, including when presence was already stopped.
                completer.set(null)
            }
            // Closes the current policy, then the next one if one was given.
            23 -> {
                val policy = target as EntryPolicy
                policy.close()
                val next = arg as EntryPolicy?
                if (next != null) next.close()
            }
            24 -> {
                val registration: Registration = target as Registration
                (arg as Visitor).visit(registration)
            }
            25 -> (target as Pipeline).submit(arg as FrameAvailableRequest)
            26 -> {
                // Priority and StrictMode policy are applied to the calling thread before the
                // runnable runs, so they stay in effect for it; a null policy leaves the existing
                // one in place.
                val config = target as ThreadConfig
                android.os.Process.setThreadPriority(config.priority)
                val policy = config.threadPolicy
                if (policy != null) StrictMode.setThreadPolicy(policy)
                (arg as Runnable).run()
            }
            27 -> {
                val call = target as Callable<*>
                // Only Exception is routed to the sink; an Error thrown by call propagates out of
                // run and the sink is never completed.
                val sink: ResultSink = (arg as Pending).future as Runner
                try {
                    val value = call.call()
                    sink.set(value)
                } catch (e: Exception) {
                    sink.setException(e)
                }
            }
            28 -> TSLog.a(target as LoggerState, arg as LoggerFacade)
            else -> TrackingService.a(target as TSLocationManager, arg as LocationResult)
        }
    }
}
