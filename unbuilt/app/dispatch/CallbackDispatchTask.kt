/*
 * Wraps a deferred call as a Runnable: a constructor stores an integer action code and up to three
 * values, and run() later switches on that code. Each branch casts the values back to the types it
 * expects and forwards them to a static helper, an instance method, a Flutter message channel or a
 * completer. The three slots have no fixed meaning, and which one holds the receiver, the context
 * or the payload changes from branch to branch. The code and the stored values must therefore be
 * chosen together. The specialised constructors fix the code themselves, the two general
 * constructors accept any code, and any code outside 0 to 28 falls into the native scope observer
 * branch.
 */
package app.dispatch

import app.jalvato.HapticFunction
import app.jalvato.Helpers

import replies.ReplyCallback

import entries.EntryProcessor

import proxyapi.ProxyApiRegistrar

import webview.InstanceManager
import webview.ResultCallback
import webview.WebViewClientApi
import webview.WebViewClientProxy

import support.PluginHost
import support.ResultRelay

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.ClientCertRequest
import android.webkit.WebResourceRequest
import android.webkit.WebView

import androidx.fragment.app.B0_2
import androidx.fragment.app.H0_2
import androidx.fragment.app.K_2
import androidx.fragment.app.e_2
import androidx.fragment.app.p_2
import androidx.fragment.app.w0_2
import androidx.lifecycle.C_2
import androidx.lifecycle.E_2

import pipeline.PipelineStage
import pipeline.StageKey

import rendering.RenderStage

import core.Request
import core.StateSource

import com.facebook.appevents.iap.InAppPurchaseAutoLogger
import com.facebook.appevents.iap.InAppPurchaseUtils
import com.facebook.bolts.CancellationToken
import com.facebook.bolts.Task
import com.facebook.bolts.TaskCompletionSource
import com.facebook.login.CustomTabLoginMethodHandler
import com.facebook.login.LoginClient
import com.facebook.login.NativeAppLoginMethodHandler
import com.dorbefen.locationmanager.BootReceiver
import com.dorbefen.locationmanager.a.b0_2
import com.dorbefen.locationmanager.a.t_2
import com.dorbefen.locationmanager.activity.TSLocationManagerActivity
import com.dorbefen.locationmanager.adapter.BackgroundGeolocation
import com.dorbefen.locationmanager.adapter.callback.TSCallback
import com.dorbefen.locationmanager.adapter.callback.TSLocationCallback
import com.dorbefen.locationmanager.event.EventManager
import com.dorbefen.locationmanager.geofence.PolygonGeofencingProcessor
import com.dorbefen.locationmanager.geofence.TSGeofence
import com.dorbefen.locationmanager.http.TransistorAuthorizationToken
import com.dorbefen.locationmanager.location.LocationAuthorization
import com.dorbefen.locationmanager.location.TSLocationManager
import com.dorbefen.locationmanager.logger.TSSQLiteAppender
import com.dorbefen.locationmanager.service.FgsLaunchGate

import io.sentry.android.ndk.NdkScopeObserver

import java.io.Serializable
import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.jvm.internal.m
import kotlin.jvm.internal.w_2

import futures.Completer

import functions.Producer

import events.EventSink

import streams.StreamHandler

import util.ListUtils

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import messaging.ReplySink

import io.flutter.plugin.common.BasicMessageChannel

/**
 * Runnable that performs one of several deferred callbacks.
 * [action] selects the callback; the three stored values are its arguments.
 */
class CallbackDispatchTask : Runnable {
    /**
     * Branch selector read on each run(); nothing checks it against the stored values, so a
     * mismatch only surfaces when a cast in run() throws.
     */
    val action: Int
    /**
     * Holds different things per branch: a Context in most platform branches, a WebView in 3 and
     * 4, a Request in 17 and 25, a Completer in 27 and 28, and a byte array in the fallback
     * branch.
     */
    val firstArgument: Any?
    val receiver: Any?
    val secondArgument: Any?

    constructor(context: Context?, receiver: Any?, secondArgument: Any?, action: Int) {
        // Stores its first parameter in firstArgument and its second in receiver, the reverse of
        // the all-Any constructor below; Kotlin picks this overload when the first argument is
        // statically a Context.
        this.action = action
        firstArgument = context
        this.receiver = receiver
        this.secondArgument = secondArgument
    }

    override fun run() {
        val second = secondArgument
        val target = receiver
        val first = firstArgument
        // A cast to a non-null type throws when the stored value is null, so every branch needs
        // the slots filled exactly as its casts expect.
        when (action) {
            // Codes 0 and 1 both pass a Context and an Intent on, 0 to a method of the boot
            // receiver instance and 1 to a static helper that also receives the target.
            0 -> {
                val context = first as Context?
                val intent = second as Intent?
                (target as BootReceiver).b(context, intent)
            }

            1 -> {
                val context = first as Context?
                val intent = second as Intent?
                b0_2.b_2.a(target as b0_2?, context, intent)
            }

            // Here receiver carries a String name rather than an object; the dedicated
            // three-argument constructor builds this case.
            2 -> {
                val context = first as Context?
                val name = target as String?
                TSLocationManagerActivity.a(second as Intent?, context, name)
            }

            // The reply handler is built before the instance check, so it is created even when
            // nothing is sent.
            3 -> {
                val handler = HapticFunction(5)
                val proxy = target as WebViewClientProxy
                val api: WebViewClientApi = proxy.api
                val view = first as WebView
                val request = second as ClientCertRequest
                val registrar: ProxyApiRegistrar = api.registrar
                // An unregistered proxy means no message goes out; the failure is only reported
                // through Helpers.report.
                if (!(registrar.instanceManager as InstanceManager).containsInstance(proxy)) {
                    Helpers.report(
                        "missing-instance-error",
                        "Callback to `WebViewClient.onReceivedClientCertRequest` failed because native instance was not in the instance manager.",
                        "",
                    )
                } else {
                    // Sends the proxy itself, the WebView and the request as a three-element list
                    // on the onReceivedClientCertRequest channel; the reply is handed to
                    // ReplyCallback created with code 29.
                    val codec: MessageCodec = registrar.codec()
                    BasicMessageChannel(
                        registrar.binaryMessenger as BinaryMessenger?,
                        "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedClientCertRequest",
                        codec,
                        null,
                    ).send(ListUtils.listOf(proxy, view, request), ReplyCallback(29, handler))
                }
            }

            // Same flow as code 3, differing only in channel name, request type and the reply
            // wrapper, which is ResultCallback with code 0.
            4 -> {
                val handler = HapticFunction(5)
                val proxy = target as WebViewClientProxy
                val api: WebViewClientApi = proxy.api
                val view = first as WebView
                val request = second as WebResourceRequest
                val registrar: ProxyApiRegistrar = api.registrar
                if (!(registrar.instanceManager as InstanceManager).containsInstance(proxy)) {
                    Helpers.report(
                        "missing-instance-error",
                        "Callback to `WebViewClient.requestLoading` failed because native instance was not in the instance manager.",
                        "",
                    )
                } else {
                    val codec: MessageCodec = registrar.codec()
                    BasicMessageChannel(
                        registrar.binaryMessenger as BinaryMessenger?,
                        "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading",
                        codec,
                        null,
                    ).send(ListUtils.listOf(proxy, view, request), ResultCallback(0, handler))
                }
            }

            // Passes the manager, a nullable Double and a location callback to a static helper;
            // nulls go through unchanged.
            5 -> {
                val value = first as Double?
                val callback = second as TSLocationCallback?
                BackgroundGeolocation.a(target as TSLocationManager?, value, callback)
            }

            // The event travels in firstArgument, and its payload in secondArgument is passed on
            // without any cast.
            6 -> {
                val event = first as EventManager.c_2?
                (target as EventManager).a(event, second)
            }

            7 -> {
                val geofence = target as TSGeofence?
                val location = second as Location?
                PolygonGeofencingProcessor.a(first as Context?, geofence, location)
            }

            8 -> {
                val context = first as Context?
                val callback = second as TSCallback?
                TransistorAuthorizationToken.a(target as String?, context, callback)
            }

            // Both runnables go to the appender instance in stored order, firstArgument then
            // secondArgument.
            9 -> {
                val runnable = first as Runnable?
                val next = second as Runnable?
                (target as TSSQLiteAppender).a(runnable, next)
            }

            // Passes the gate, a Context and a broadcast PendingResult to the static helper.
            10 -> FgsLaunchGate.a(
                target as FgsLaunchGate?,
                first as Context?,
                second as BroadcastReceiver.PendingResult?,
            )

            // When the handler's sink is null, no reply is sent and nothing else happens.
            11 -> {
                val sink: ReplySink? = (target as StreamHandler).sink
                sink?.reply(first as String?, second as Serializable?, null)
            }

            // An error in receiver takes precedence: if it is non-null, onError runs and
            // secondArgument is ignored; otherwise the list goes to onSuccess even when it is
            // null.
            12 -> {
                val error = target as Throwable?
                val relay = first as ResultRelay
                if (error != null) {
                    relay.listener.onError(error)
                } else {
                    @Suppress("UNCHECKED_CAST")
                    relay.listener.onSuccess(second as List<Nothing>?)
                }
            }

            // Finds the first PluginHost in the list whose identifier equals the id and passes the
            // observer to j on that host's state data.
            13 -> {
                val hosts = target as ArrayList<*>
                val observer = first as E_2?
                val id = second as String?
                var found: Any? = null
                // An IllegalArgumentException thrown anywhere in the search or the hand-off is
                // caught and dropped, so this branch never propagates it.
                try {
                    for (host in hosts) {
                        // Uses ==, so a null id matches a host whose identifier is also null;
                        // among duplicates the first match wins because of the break.
                        if ((host as PluginHost).identifier() == id) {
                            found = host
                            break
                        }
                    }
                    // If no host matched, or its state data is null, the branch ends without any
                    // effect.
                    val source: StateSource? = found as PluginHost?
                    if (source != null) {
                        val state: C_2? = source.stateData()
                        if (state != null) {
                            state.j(observer)
                            return
                        }
                    }
                    return
                } catch (e: IllegalArgumentException) {
                }
                return
            }

            14 -> {
                // The view in firstArgument finishes its transition on the container before the
                // controller is notified through its nested fields.
                val container = target as ViewGroup
                val controller = second as e_2
                container.endViewTransition(first as View?)
                controller.c.a.c(controller)
            }

            15 -> {
                val effect = second as p_2
                val inFragment: K_2 = (target as H0_2).c
                val outFragment: K_2 = (first as H0_2).c
                val impl: B0_2? = w0_2.a
                if (effect.o) {
                    outFragment.getEnterTransitionCallback()
                } else {
                    inFragment.getEnterTransitionCallback()
                }
            }

            // Runs exactly one of the two runnables, firstArgument when the stage is closed and
            // secondArgument otherwise; closed is read when the task runs, not when it is built.
            16 -> if ((target as PipelineStage).closed) {
                (first as Runnable).run()
            } else {
                (second as Runnable).run()
            }

            // On success the completer is set to null; a RuntimeException is stored in the
            // completer instead of escaping run(), while other Throwables still propagate.
            17 -> {
                val request = first as Request?
                @Suppress("UNCHECKED_CAST")
                val completer = second as Completer<Any?>
                val stage = target as PipelineStage
                try {
                    stage.output.process(request)
                    completer.set(null)
                } catch (e: RuntimeException) {
                    completer.setException(e)
                }
            }

            // The entry's generic types are unchecked, so the processor receives whatever entry
            // was stored.
            18 -> {
                @Suppress("UNCHECKED_CAST")
                (target as EntryProcessor).processEntry(
                    first as StageKey?,
                    second as Map.Entry<Nothing, Nothing>?,
                )
            }

            // Emits two strings with null as the third argument; a null sink skips the emit.
            19 -> {
                val sink = target as EventSink?
                sink?.emit(first as String?, second as String?, null)
            }

            // Built by the dedicated constructor at the end, which fixes this code.
            20 -> {
                val version = second as InAppPurchaseUtils.BillingClientVersion?
                val context = first as Context?
                InAppPurchaseAutoLogger.a(target as w_2?, version, context)
            }

            // Hands the token, the completion source and the callable to Task's companion helper;
            // the generic casts are unchecked.
            21 -> {
                @Suppress("UNCHECKED_CAST")
                val source = first as TaskCompletionSource<Any?>?
                @Suppress("UNCHECKED_CAST")
                val callable = second as Callable<Any?>?
                Task.Companion.a(target as CancellationToken?, source, callable)
            }

            // Codes 22 and 23 share one shape for two login handlers: the handler, the login
            // request and a Bundle.
            22 -> {
                val bundle = second as Bundle?
                CustomTabLoginMethodHandler.a(
                    target as CustomTabLoginMethodHandler?,
                    first as LoginClient.Request?,
                    bundle,
                )
            }

            23 -> {
                val bundle = second as Bundle?
                NativeAppLoginMethodHandler.a(
                    target as NativeAppLoginMethodHandler?,
                    first as LoginClient.Request?,
                    bundle,
                )
            }

            // Here receiver holds the list of strings and secondArgument holds the listener.
            24 -> {
                @Suppress("UNCHECKED_CAST")
                val list = target as ArrayList<String>?
                val listener = second as t_2?
                LocationAuthorization.a(first as Context?, list, listener)
            }

            // Identical to code 17 but against a RenderStage; the constructor taking a RenderStage
            // selects it.
            25 -> {
                val request = first as Request?
                @Suppress("UNCHECKED_CAST")
                val completer = second as Completer<Any?>
                val stage = target as RenderStage
                try {
                    stage.output.process(request)
                    completer.set(null)
                } catch (e: RuntimeException) {
                    completer.setException(e)
                }
            }

            // Same choice as code 16, reading closed from a RenderStage.
            26 -> if ((target as RenderStage).closed) {
                (first as Runnable).run()
            } else {
                (second as Runnable).run()
            }

            // Any Throwable from the producer, not only runtime exceptions, is stored in the
            // completer. The flag is read once before the call, so setting it while the producer
            // runs does not stop it.
            27 -> {
                @Suppress("UNCHECKED_CAST")
                val completer = first as Completer<Any?>
                val producer = second as Producer<*>
                // Skipped once the flag has been set.
                if (!(target as AtomicBoolean).get()) {
                    try {
                        completer.set(producer.invoke())
                    } catch (e: Throwable) {
                        completer.setException(e)
                    }
                }
            }

            // Same as 27, except the producer is stored as m and cast back to Producer before
            // invoking.
            28 -> {
                @Suppress("UNCHECKED_CAST")
                val completer = first as Completer<Any?>
                val lambda = second as m
                // Skipped once the flag has been set.
                if (!(target as AtomicBoolean).get()) {
                    try {
                        completer.set((lambda as Producer<*>).invoke())
                    } catch (e: Throwable) {
                        completer.setException(e)
                    }
                }
            }

            else -> {
                // Reached for every code not listed above, including negatives and values above
                // 28; forwards the byte array and the string to the observer helper.
                val bytes = first as ByteArray?
                NdkScopeObserver.h(target as NdkScopeObserver?, bytes, second as String?)
            }
        }
    }

    /**
     * Fixes code 2 and stores the name in receiver, matching the casts in branch 2.
     */
    constructor(intent: Intent?, context: Context?, name: String?) {
        action = 2
        secondArgument = intent
        firstArgument = context
        receiver = name
    }

    /**
     * Fixes code 17; a null completer is accepted here but makes the non-null cast in run() throw.
     */
    constructor(stage: PipelineStage?, request: Request?, completer: Completer<Any?>?) {
        action = 17
        receiver = stage
        firstArgument = request
        secondArgument = completer
    }

    /**
     * Fixes code 25, mirroring the PipelineStage constructor.
     */
    constructor(stage: RenderStage?, request: Request?, completer: Completer<Any?>?) {
        action = 25
        receiver = stage
        firstArgument = request
        secondArgument = completer
    }

    /**
     * Stores its first parameter in receiver, whereas the Context-first constructor stores its
     * first parameter in firstArgument; the caller must pick a code whose casts fit the three
     * values.
     */
    constructor(receiver: Any?, firstArgument: Any?, secondArgument: Any?, action: Int) {
        this.action = action
        this.receiver = receiver
        this.firstArgument = firstArgument
        this.secondArgument = secondArgument
    }

    /**
     * Always yields code 28, never 27; storing the producer casts it to m, which throws if the
     * producer is not also an m.
     */
    constructor(flag: AtomicBoolean?, completer: Completer<Any?>?, producer: Producer<*>?) {
        action = 28
        receiver = flag
        firstArgument = completer
        secondArgument = producer as m?
    }

    /**
     * Fixes code 20; the parameter order differs from the slots, so the context lands in
     * firstArgument and the version in secondArgument.
     */
    constructor(holder: w_2?, version: InAppPurchaseUtils.BillingClientVersion?, context: Context?) {
        action = 20
        receiver = holder
        secondArgument = version
        firstArgument = context
    }
}
