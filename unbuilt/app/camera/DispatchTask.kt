/*
 * Runs one of twenty-three calls on whatever thread executes it, picking the call by kind and
 * casting the four untyped slots to the types that call needs. Kinds 0 to 3 forward camera capture
 * completions and failures, 4 to 7 relay WebView client events over a Flutter message channel, and
 * the rest touch metadata stores, work schedulers, analytics, app initialization and crash
 * reporting. Three branches end by completing a CompletionSource, so their callers wait on its
 * task rather than on run(). A slot of the wrong type makes its cast throw out of run() unless
 * that cast sits inside a branch's try block.
 */
package app.camera

import android.app.Activity
import android.graphics.Canvas
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.TotalCaptureResult
import android.net.http.SslError
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.Window
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import androidx.work.impl.WorkDatabase

import com.facebook.appevents.iap.InAppPurchaseBillingClientWrapperV2V4
import com.facebook.appevents.iap.InAppPurchaseBillingClientWrapperV5V7
import com.facebook.appevents.iap.InAppPurchaseUtils
import com.facebook.appevents.suggestedevents.ViewOnClickListener
import com.google.android.gms.internal.measurement.o3_2

import io.flutter.plugins.firebase.core.FlutterFirebasePlugin
import io.flutter.plugins.firebase.crashlytics.FlutterError
import io.sentry.ILogger
import io.sentry.IScopes
import io.sentry.SentryOptions
import io.sentry.android.core.BuildInfoProvider
import io.sentry.android.core.EnvelopeFileObserverIntegration
import io.sentry.android.core.ScreenshotEventProcessor
import io.sentry.android.core.internal.util.FirstDrawDoneListener
import io.sentry.android.core.internal.util.ScreenshotUtils

import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

import org.json.JSONObject

import analyticsplugin.AnalyticsPlugin
import callbacks.ReplyAdapter
import capture.CaptureCallbackWrapper
import cct.DecoratingBackend
import io.flutter.plugin.common.BasicMessageChannel
import checks.Checks
import common.FatalRecorder
import core.CaptureCallback
import crashlytics.Crashlytics
import crashlyticsplugin.CrashlyticsPlugin
import crashmeta.UserMetadataHolder
import crashstore.MetadataStore
import dispatch.ExceptionJob
import dispatch.KeyJob
import dispatch.WorkJob
import eventstore.EventStore
import failure.CaptureFailureInfo
import firebaseapp.AppInstance
import firebaseapp.AppOptions
import firebasecore.FirebaseCorePlugin
import firebasecore.FirebaseOptionsMessage
import firebasecore.InitializeAppResult
import io.flutter.plugin.common.BinaryMessenger
import metadata.CaptureResultInfo
import pipe.RequestInfo
import results.ResultCallback
import runnables.GuardedTask
import app.jalvato.HapticFunction
import app.jalvato.Helpers
import taskcompletion.CompletionSource
import taskwait.TaskWait
import transport.TransportEvent
import transport.TransportTarget
import transportapi.ScheduleCallback
import transportscheduler.EventScheduler
import webview.InstanceManager
import webview.ReplyCallback
import webview.WebViewClientProxy
import workconfig.WorkConfiguration
import workmodel.WorkId
import workscheduling.Schedulers
import workscheduling.WorkScheduler

// Runs one deferred call; kind selects which call and how the four arguments are read.
class DispatchTask(val target: Any?, val firstArg: Any?,
                   val secondArg: Any?,
                   val thirdArg: Any?,
                   val kind: Int) : Runnable {
  /**
   * Each slot's meaning depends on kind; any value outside 0 to 21, negative ones included, falls
   * to the final branch, which reads the slots as a Crashlytics error report.
   */
  override fun run() { when (kind) {
        // Kinds 0 and 2 unwrap the wrapper and hand the platform session, request and result or
        // failure unchanged to its inner callback.
        0 -> (target as CaptureCallbackWrapper).callback.onCaptureCompleted(
          firstArg as CameraCaptureSession, secondArg as CaptureRequest,
          thirdArg as TotalCaptureResult
        )
        // Kinds 1 and 3 first map the platform request to a capture config id through RequestIds,
        // so the callback receives that id instead of the raw RequestInfo.
        1 -> (target as CaptureCallback).onCaptureCompleted(
          (firstArg as RequestIds).captureConfigId(secondArg as RequestInfo), thirdArg as CaptureResultInfo
        )
        2 -> (target as CaptureCallbackWrapper).callback.onCaptureFailed(
          firstArg as CameraCaptureSession, secondArg as CaptureRequest,
          thirdArg as CaptureFailure
        )
      3 -> (target as CaptureCallback).onCaptureFailed(
        (firstArg as RequestIds).captureConfigId(
          secondArg as RequestInfo
        ), thirdArg as CaptureFailureInfo
      )
      // Kinds 4 to 7 share one shape: check that the proxy is still registered, then send proxy,
      // view and the two event values as a four-element list on a channel named after the
      // callback; the list order is the payload order.
      4 -> {
        val withResult = HapticFunction(5)
        val proxy = target as WebViewClientProxy
        val callbacks = proxy.api
        val webView = firstArg as WebView
        val dontResend = secondArg as Message
        val resend = thirdArg as Message
        val instanceManager = callbacks.registrar
        // If the instance manager no longer holds this proxy, the error is reported and the branch
        // returns, so no message goes out for an unregistered proxy.
        if (!(instanceManager.instances as InstanceManager).containsInstance(proxy)) {
          Helpers.reportError("missing-instance-error",
            "Callback to `WebViewClient.onFormResubmission` failed because native instance was not in the instance manager.",
            "")
          return
        }

        // Each send builds a fresh channel from the registrar's messenger and codec; the reply is
        // handled by a callback object built around withResult.
        val codec = instanceManager.codec()
        val channel = BasicMessageChannel(
          instanceManager.binaryMessenger as BinaryMessenger,
          "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onFormResubmission",
          codec, null)
        channel.send(
          listOf(proxy, webView, dontResend, resend),
          ReplyCallback(5, withResult)
        )
      }
      5 -> {
        val withResult = HapticFunction(5)
        val proxy = target as WebViewClientProxy
        val callbacks = proxy.api
        val webView = firstArg as WebView
        val handler = secondArg as SslErrorHandler
        val error = thirdArg as SslError
        val instanceManager = callbacks.registrar
        if (!(instanceManager.instances as InstanceManager).containsInstance(proxy)) {
          Helpers.reportError("missing-instance-error",
            "Callback to `WebViewClient.onReceivedSslError` failed because native instance was not in the instance manager.",
            "")
          return
        }
        val codec = instanceManager.codec()
        val channel = BasicMessageChannel(
          instanceManager.binaryMessenger as BinaryMessenger,
          "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedSslError",
          codec, null)
        channel.send(listOf(
          proxy, webView, handler, error), ReplyCallback(6, withResult)
        )
      }
      6 -> {
        val withResult = HapticFunction(5)
        val proxy = target as WebViewClientProxy
        val callbacks = proxy.api
        val webView = firstArg as WebView
        val request = secondArg as WebResourceRequest
        val error = thirdArg as WebResourceError
        val instanceManager = callbacks.registrar
        if (!(instanceManager.instances as InstanceManager).containsInstance(proxy)) {
          Helpers.reportError("missing-instance-error",
            "Callback to `WebViewClient.onReceivedRequestError` failed because native instance was not in the instance manager.",
            "")
          return
        }
        val codec = instanceManager.codec()
        val channel = BasicMessageChannel(
          instanceManager.binaryMessenger as BinaryMessenger,
          "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestError",
          codec, null
        )
        channel.send(listOf(
          proxy, webView, request, error
        ), ReplyCallback(2, withResult)
        )
      }
      7 -> {
        val withResult = HapticFunction(5)
        val proxy = target as WebViewClientProxy
        val callbacks = proxy.api
        val webView = firstArg as WebView
        val request = secondArg as WebResourceRequest
        val response = thirdArg as WebResourceResponse
        val instanceManager = callbacks.registrar
        if (!(instanceManager.instances as InstanceManager).containsInstance(proxy)) {
          Helpers.reportError("missing-instance-error",
            "Callback to `WebViewClient.onReceivedHttpError` failed because native instance was not in the instance manager.",
            "")
          return
        }
        val codec = instanceManager.codec()
        val channel = BasicMessageChannel(
          instanceManager.binaryMessenger as BinaryMessenger,
          "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpError",
          codec, null
        )
        // Of kinds 4 to 7, only this one replies through ReplyAdapter instead of ReplyCallback.
        channel.send(
          listOf(
            proxy, webView, request,
            response
          ), ReplyAdapter(25, withResult)
        )
      }
      // The details arrive as a StringBuilder and are turned into a String only when the task
      // runs, so the text is whatever the builder holds at that moment.
      8 -> {
        val details = (thirdArg as StringBuilder).toString()
        (target as ResultCallback).error(
          firstArg as String, secondArg as String, details
        )
      }
      // Each of the three metadata parts is written only when present: a null user id, an empty
      // key map or an empty rollout list causes no write for that part.
      9 -> {
        val holder = target as UserMetadataHolder
        val store = holder.metadataStore as MetadataStore
        val currentUserId = (holder.userId as AtomicMarkableReference<*>).reference as String?
        val sessionId = firstArg as String
        if (currentUserId != null) {
          store.writeUserId(sessionId,
            (holder.userId as AtomicMarkableReference<*>).reference as String)
        }
        val keyData = secondArg as Map<String, String>
        if (!keyData.isEmpty()) {
          store.writeKeyData(sessionId, keyData, false)
        }
        val rollouts = thirdArg as List<String>
        if (!rollouts.isEmpty()) {
          store.writeRolloutState(sessionId, rollouts)
        }
      }
      // Kinds 10 to 16 only cast the slots and pass them, in order, to a static helper on the
      // named class; all further work happens in that helper.
      10 -> {
        val json = target as JSONObject
        val activity = firstArg as String
        val elements = secondArg as ViewOnClickListener
        val viewName = thirdArg as String
        ViewOnClickListener.a(json, activity, elements, viewName)
      }
      11 -> InAppPurchaseBillingClientWrapperV2V4.c(
        target as InAppPurchaseBillingClientWrapperV2V4,
        firstArg as Runnable,
        secondArg as InAppPurchaseUtils.IAPProductType, thirdArg as List<String>
      )
      12 -> InAppPurchaseBillingClientWrapperV5V7.b(
        target as InAppPurchaseBillingClientWrapperV5V7,
        firstArg as Runnable,
        secondArg as InAppPurchaseUtils.IAPProductType, thirdArg as List<String>
      )
      13 -> EnvelopeFileObserverIntegration.a(
        target as EnvelopeFileObserverIntegration,
        firstArg as IScopes,
        secondArg as SentryOptions, thirdArg as String
      )
      14 -> ScreenshotEventProcessor.b(
        target as ScreenshotEventProcessor,
        firstArg as AtomicReference<ScreenshotUtils.ScreenshotData>, secondArg as Activity,
        thirdArg as CountDownLatch
      )
      15 -> FirstDrawDoneListener.a(
        target as Window,
        firstArg as Window.Callback,
        secondArg as Runnable,
        thirdArg as BuildInfoProvider
      )
      16 -> ScreenshotUtils.a(
        target as View, firstArg as Canvas,
        secondArg as ILogger,
        thirdArg as CountDownLatch
      )
      // Every scheduler cancels the work spec first, and only after the loop does
      // Schedulers.schedule get the configuration, the database and the same scheduler list.
      17 -> {
        val schedulers = target as List<WorkScheduler>
        for (scheduler in schedulers) {
          scheduler.cancel((firstArg as WorkId).workSpecId)
        }
        Schedulers.schedule(
          secondArg as WorkConfiguration, thirdArg as WorkDatabase, schedulers
        )
      }
      // The error goes to the ResultCallback held in the target's result field, not to the target
      // itself; the details slot is passed through without a cast.
      18 -> ((target as ResultCallback).result as ResultCallback).error(
        firstArg as String, secondArg as String, thirdArg
      )
      // The backend is looked up by the target's name; an unknown name is logged and reported to
      // the callback as IllegalArgumentException without touching the store. Otherwise the backend
      // config decorates the event, a GuardedTask runs inside the event store's critical section,
      // and the callback then gets null.
      19 -> {
        val transportTarget = firstArg as TransportTarget
        val backend = transportTarget.backendName
        val callback = secondArg as ScheduleCallback
        val event = thirdArg as TransportEvent
        val scheduler = target as EventScheduler
        val logger = EventScheduler.LOGGER
        try {
          val config = scheduler.backendRegistry.get(backend)
          if (config == null) {
            val message = "Transport backend '$backend' is not registered"
            logger.warning(message)
            callback.onSchedule(IllegalArgumentException(message))
          } else {
            (scheduler.guard as EventStore).runCriticalSection(GuardedTask(
              scheduler, transportTarget, (config as DecoratingBackend).decorate(event),
              8))
            callback.onSchedule(null)
          }
        } catch (e: Exception) {
          // Any exception from the lookup, the decoration or the critical section is logged with
          // its message and passed to the callback instead of leaving run().
          logger.warning(
            "Error scheduling event " + e.message)
          callback.onSchedule(e)
        }
      }
      // The job is built from the event name and the JSON parameter string and handed to app.c;
      // the completion source gets null once that call returns, or the exception if building or
      // handing off the job throws.
      20 -> {
        val plugin = target as AnalyticsPlugin
        val eventName = firstArg as String
        val paramsJson = secondArg as String
        val result = thirdArg as CompletionSource
        try {
          val analytics = plugin.analytics
          val app = analytics.a
          val job = o3_2(app,
            null, eventName, paramsJson, false)
          app.c(job)
          result.setResult(null)
        } catch (e: Exception) {
          result.setException(e)
        }
      }
      21 -> {
        val optionsMessage = firstArg as FirebaseOptionsMessage
        val result =
          thirdArg as CompletionSource
        val customAuthDomains = FirebaseCorePlugin.customAuthDomains
        val plugin =
          target as FirebaseCorePlugin
        try {
          // Both checks run before any app state changes, so a missing API key or application id
          // fails the task without storing an auth domain or creating an app.
          Checks.checkNotEmpty(optionsMessage.apiKey, "ApiKey must be set.")
          Checks.checkNotEmpty(optionsMessage.appId, "ApplicationId must be set.")
          val options = AppOptions(
            optionsMessage.appId,
            optionsMessage.apiKey,
            optionsMessage.databaseUrl,
            optionsMessage.trackingId,
            optionsMessage.messagingSenderId,
            optionsMessage.storageBucket,
            optionsMessage.measurementId,
            optionsMessage.projectId
          )
          val authDomain = optionsMessage.authDomain
          val appName =
            secondArg as String
          try {
            // Looper.prepare throws when the thread already has a Looper; the empty catch lets the
            // branch continue on threads with or without one.
            Looper.prepare()
          } catch (_: Exception) {
          }
          // The auth domain is stored under the app name only when one is given; without one, any
          // earlier entry for that name stays in place.
          if (authDomain != null) {
            customAuthDomains.put(appName, authDomain)
          }
          val backend =
            AppInstance.initialize(
              options, plugin.context, appName
            )
          val initialized = CompletionSource()
          // The pooled job receives the plugin, the initialized app and the initialized source;
          // the cast below requires the value it completes the task with to be an
          // InitializeAppResult.
          FlutterFirebasePlugin.cachedThreadPool.execute(
            io.sentry.android.replay.screenshot.e_2(
              plugin, backend, initialized, 11
            )
          )
          // This blocks the current thread until the pooled job completes initialized's task, so
          // this branch must not run on that same pool.
          val appResult =
            TaskWait.await(initialized.task)
          result.setResult(appResult as InitializeAppResult)
        } catch (e: Exception) {
          result.setException(e)
        }
      }
      else -> {
        // A missing or wrongly typed required key, any except reason, makes its cast throw, and
        // the catch turns that into a failed task.
        val call = firstArg as Map<String,
          Any>
        val handler = secondArg as Handler
        val result = thirdArg as CompletionSource
        val plugin =
          target as CrashlyticsPlugin
        try {
          val crashlytics =
            Crashlytics.getInstance()
          val exceptionDescription = call["exception"] as String
          val reason = call["reason"] as String?
          val information =
            call["information"] as String
          val fatal =
            call["fatal"] as Boolean
          var buildId = call["buildId"] as String
          val loadingUnits = call["loadingUnits"] as List<String>
          // A non-null cachedBuildId on the plugin replaces the build id sent in the call; only a
          // non-empty result is written, under the key ending in .0.
          val storedBuildId = plugin.cachedBuildId
          storedBuildId?.let { buildId = it }
          if (buildId.isNotEmpty()) {
            val crashlyticsCore =
              Crashlytics.getInstance().core
            val key = "com.crashlytics.flutter.build-id.0"
            crashlyticsCore.workers.common.submit(
              KeyJob(
                crashlyticsCore, key, buildId, 1
              )
            )
          }
          // Loading units get keys from .1 upward, one per unit: i is raised before the key is
          // built and the unit is read at i - 1, so units ["a", "b"] write build-id.1 = a and
          // build-id.2 = b.
          var i = 0
          while (i < loadingUnits.size) {
            i++
            val crashlyticsInstance = Crashlytics.getInstance()
            val key = "com.crashlytics.flutter.build-id." + i
            val controller =
              crashlyticsInstance.core
            controller.workers.common.submit(
              KeyJob(
                controller, key,
                loadingUnits[i - 1], 1
              )
            )
          }
          var throwable: Throwable? = null
          // With a reason, the text "thrown <reason>" is posted to the handler only while the
          // plugin has a channel, and is always stored under flutter_error_reason; for exception
          // "E" and reason "x" the error message becomes "E. Error thrown x."
          if (reason != null) {
            val thrownReason = "thrown $reason"
            if (plugin.channel != null) {
              handler.post(io.sentry.android.ndk.c_2(25, plugin, thrownReason))
            }
            val crashlyticsCore =
              crashlytics.core
            crashlyticsCore.workers.common.submit(KeyJob(
              crashlyticsCore, "flutter_error_reason",
              thrownReason, 0))
            throwable = FlutterError(
              exceptionDescription + ". Error thrown " + reason + ".")
          } else {
            throwable = FlutterError(exceptionDescription)
          }
          val crashlyticsCore =
            crashlytics.core
          // The raw exception description is stored under flutter_error_exception whether or not a
          // reason was given.
          crashlyticsCore.workers.common.submit(KeyJob(
            crashlyticsCore, "flutter_error_exception",
            exceptionDescription, 0))
          // Frames that generateStackTraceElement turns into null are skipped, so the installed
          // trace can be shorter than the list sent; an empty list gives an empty trace.
          val frames = ArrayList<StackTraceElement>()
          val stackFrames: Iterator<Map<String, Any>> = (call["stackTraceElements"] as List<Map<String, Any>>)
            .iterator()
          while (stackFrames.hasNext()) {
            val frame =
              stackFrames.next()
            CrashlyticsPlugin.generateStackTraceElement(frame)?.let {
              frames.add(it)
            }
          }
          throwable.setStackTrace(frames.toTypedArray())
          // Information is logged together with the milliseconds since the core's start time; a
          // core started at 1000 and a clock reading 4500 give 3500.
          if (!information.isEmpty()) {
            val time = System
              .currentTimeMillis() - crashlytics.core.startTime
            val crashlyticsCore =
              crashlytics.core
            val job = WorkJob(crashlyticsCore,
              time, information)
            crashlyticsCore.workers.common.submitTask(job)
          }
          // Fatal errors go straight to FatalRecorder; non-fatal ones are submitted as an
          // ExceptionJob to the core's common worker.
          if (fatal) {
            FatalRecorder.record(throwable)
          } else {
            val crashlyticsCore =
              crashlytics.core
            val job = ExceptionJob(
              crashlyticsCore, throwable,
              0)
            crashlyticsCore.workers.common.submit(job)
          }
          result.setResult(null)
        } catch (e: Exception) {
          result.setException(e)
        }
      }
    }
  }
}
