/*
 * Routes callbacks from many camera, task, download and login APIs through one class. The methods
 * that several ids share (attachCompleter, then, onSuccess) switch on id, and every other method
 * ignores id. Each branch casts target to the type it needs, so a target that does not match the
 * id throws ClassCastException when the callback fires. The class holds no state beyond the two
 * constructor values, and any of its methods may be called in any order.
 */
package app.tasks.dispatch

import O5.d_2
import R5.a_2
import S.O_2
import S.b_2
import V0.f_2
import V0.h_2
import X.g_2
import app.dispatch3.j_2
import app.dispatch3.l
import callbacks.SurfaceProducerCallback
import callbacks.SurfaceResultConsumer
import handlers.ResultHandler
import handlers.ValueHandler
import j4.i6_2
import j4.k6_2
import j4.r5_2
import app.internal.detect.m7_2
import scanner.CameraSession
import scanner.ErrorCallback
import scanner.SuccessCallback
import scanner.ZoomController
import scanner.ZoomException

import android.util.Log

import androidx.camera.core.Preview
import androidx.camera.core.SurfaceRequest
import androidx.camera.core.impl.ImageReaderProxy
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl

import com.facebook.appevents.internal.FileDownloadTask
import com.facebook.appevents.ml.ModelManager
import com.facebook.internal.ImageRequest
import com.facebook.internal.ImageResponse
import com.facebook.login.LoginClient
import com.facebook.login.LoginFragment
import com.facebook.login.widget.ProfilePictureView
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.common.util.concurrent.ListenableFuture
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions
import com.dorbefen.locationmanager.location.SingleLocationRequest
import com.dorbefen.locationmanager.util.ReflectionHelper
import com.dorbefen.locationmanager.workers.SingleLocationJob

import io.flutter.view.TextureRegistry.SurfaceProducer

import java.io.File
import java.lang.reflect.Field
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors

/**
 * One object serving many callback interfaces: [id] picks what the shared
 * callbacks do and [target] is the object they act on.
 */
class CallbackDispatcher(@JvmField val id: Int, @JvmField val target: Any?) :
    ReflectionHelper.ChainedAccessor,
    ReflectionHelper.a_2,
    CallbackToFutureAdapter.Resolver<Any?>,
    ImageReaderProxy.OnImageAvailableListener,
    OnCompleteListener<Any?>,
    OnSuccessListener<Any?>,
    FileDownloadTask.Callback,
    Preview.SurfaceProvider,
    OnFailureListener,
    Continuation<Any?, Any?>,
    ZoomSuggestionOptions.ZoomCallback,
    LoginClient.OnCompletedListener,
    ImageRequest.Callback {

    /**
     * Returns true as soon as a camera exists, whether or not m() yields a control to zoom. It
     * returns false only through the ZoomException thrown for a null camera. The session must
     * already be set, since !! throws on null instead of returning false.
     */
    override fun setZoom(level: Float): Boolean {
        val controller = this.target as ZoomController
        return try {
            val session = controller.session!!

            val camera = session.camera
            if (camera == null) throw ZoomException()

            val cameraControl = camera.m()
            if (cameraControl != null) {
                (cameraControl as b_2).i(level)
            }
            true
        } catch (e: ZoomException) {
            false
        }
    }

    /**
     * Every branch hands the completer to its target and returns a string label. The exception is
     * id 2, which returns whatever job.a gives. Ids other than 2, 6, 17 and 25 fall to the else
     * branch.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        return when (id) {
            2 -> {
                val job = target as SingleLocationJob
                job.a(completer)
            }
            6 -> {
                val repository = target as O_2
                // The completer is written to e only while holding the monitor of repository.a.
                synchronized(repository.a) {
                    repository.e = completer
                    "CameraRepository-deinit"
                }
            }
            17 -> {
                val executor = k6_2.a()
                val future = target as ListenableFuture<*>
                // The future and completer go to g_2.e with false and the executor from k6_2.a;
                // the label names the wrapped future.
                g_2.e(false, future, completer, executor)
                "nonCancellationPropagating[$future]"
            }
            25 -> {
                val settable = target as j_2
                settable.o = completer
                "SettableFuture hashCode: ${settable.hashCode()}"
            }
            else -> {
                val surfaceOutput = target as l
                surfaceOutput.l = completer
                "SurfaceOutputImpl close future complete"
            }
        }
    }

    /**
     * The result depends on the id. Id 4 gives a Boolean. Id 5 gives null after counting the latch
     * down, which releases one waiter per call. Id 7 returns the Task produced by the Callable, so
     * the continuation chains onto it. Any other id runs the Runnable and returns m7_2.e(null).
     */
    override fun then(task: Task<Any?>): Any? {
        return when (id) {
            4 -> {
                var shouldProceed = true
                if (task.isSuccessful) {
                    val report = task.result as a_2
                    val logger = d_2.a
                    logger.c("Crashlytics report successfully enqueued to DataTransport: ${report.b}")
                    val reportFile = report.c
                    // A failed delete is only logged and still leaves shouldProceed true. Only an
                    // unsuccessful task yields false.
                    if (reportFile.delete()) {
                        logger.c("Deleted report file: ${reportFile.path}")
                    } else {
                        logger.g("Crashlytics could not delete report file: ${reportFile.path}", null)
                    }
                    shouldProceed = true
                } else {
                    Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", task.exception)
                    shouldProceed = false
                }
                shouldProceed
            }
            5 -> {
                val latch = target as CountDownLatch
                latch.countDown()
                null
            }
            7 -> {
                val callback = target as Callable<*>
                callback.call() as Task<*>
            }
            else -> {
                val runnable = target as Runnable
                runnable.run()
                m7_2.e(null)
            }
        }
    }

    // The camera session is accepted but not kept.
    constructor(session: CameraSession, surfaceProducer: SurfaceProducer) : this(19, surfaceProducer)

    /**
     * Ids 9 and 10 both go to ValueHandler, 13 through 16 to h_2, 20 to SuccessCallback and 21 to
     * ResultHandler. Every id not listed, including 19, reaches the SingleLocationRequest branch.
     */
    override fun onSuccess(value: Any?) {
        when (this.id) {
            9 -> {
                val handler = target as ValueHandler
                handler.invoke(value)
            }
            10 -> {
                val handler = target as ValueHandler
                handler.invoke(value)
            }
            12 -> {
                CredentialProviderPlayServicesImpl.`$r8$lambda$wBiSTxUbOhG0ep8ucfM6ivfiSz8`(target as f_2, value)
            }
            13 -> {
                val clientModifier = target as h_2
                clientModifier.invoke(value)
            }
            14 -> {
                val clientModifier = target as h_2
                clientModifier.invoke(value)
            }
            15 -> {
                val clientModifier = target as h_2
                clientModifier.invoke(value)
            }
            16 -> {
                val clientModifier = target as h_2
                clientModifier.invoke(value)
            }
            20 -> {
                val callback = target as SuccessCallback
                callback.invoke(value)
            }
            21 -> {
                val handler = target as ResultHandler
                handler.invoke(value)
            }
            else -> {
                val request = target as SingleLocationRequest
                // Void has no ordinary instances, so only a null value gets through this cast. Any
                // other value throws ClassCastException.
                val result = value as Void?
                request.a(result)
            }
        }
    }

    /**
     * Falls back to toString when there is no localized message. For example,
     * IllegalStateException() with no message yields "java.lang.IllegalStateException", so the
     * callback always gets a non-null string.
     */
    override fun onFailure(error: Exception) {
        var msg = error.localizedMessage
        if (msg == null) {
            msg = error.toString()
        }
        val handler = target as ErrorCallback
        handler.invoke(msg)
    }

    /**
     * Closes the scanner whatever the task's outcome; the task itself is not read.
     */
    override fun onComplete(task: Task<Any?>) {
        (target as BarcodeScanner).close()
    }

    /**
     * Registers a SurfaceProducerCallback for this request and sizes the producer to the requested
     * resolution. Only then does it read the surface that is handed back to the request.
     */
    override fun onSurfaceRequested(request: SurfaceRequest) {
        val callback = SurfaceProducerCallback(20, request)
        val surfaceProducer = target as SurfaceProducer
        surfaceProducer.setCallback(callback)
        val size = request.resolution
        surfaceProducer.setSize(size.width, size.height)
        val surface = surfaceProducer.surface
        // Each request creates a new single-thread executor for the result callback, shut down
        // once that one result is handled.
        val executor = Executors.newSingleThreadExecutor()
        val onResult = SurfaceResultConsumer(1, surface)
        // The result for this surface is passed to the consumer on the new executor's only thread
        // before that executor is shut down.
        request.provideSurface(surface, executor) { result ->
            onResult.accept(result)
            executor.shutdown()
        }
    }

    /**
     * Acquires the newest image and closes it right away, so no image stays held. Any
     * IllegalStateException raised inside the try is dropped and never leaves the callback.
     */
    override fun onImageAvailable(proxy: ImageReaderProxy) {
        try {
            val imageProxy = proxy.acquireLatestImage()
            r5_2.a("CaptureNode", "OnImageAvailableListener: mCurrentRequest ID = null, image.isNull = ${imageProxy == null}")
            if (imageProxy != null) {
                i6_2.a()
                r5_2.k("CaptureNode", "Discarding ImageProxy which was inadvertently acquired: $imageProxy")
                imageProxy.close()
            }
        } catch (_: IllegalStateException) {
            // Ignore
        }
    }

    /**
     * Passes the target accessor and the value to ReflectionHelper.a and returns its result
     * unchanged.
     */
    override fun invoke(value: Any?): Any? {
        val accessor = target as ReflectionHelper.FieldAccessor
        return ReflectionHelper.a(accessor, value)
    }

    /**
     * The value must be a String; anything else throws ClassCastException before
     * ReflectionHelper.a runs.
     */
    override fun apply(value: Any?): Any? {
        val field = target as Field
        return ReflectionHelper.a(field, value as String)
    }

    /**
     * Hands the target list and the downloaded file to ModelManager.TaskHandler.b.
     */
    override fun onComplete(file: File) {
        ModelManager.TaskHandler.b(target as List<*>, file)
    }

    /**
     * Forwards the response, possibly null, to the static ProfilePictureView.a for the target
     * view.
     */
    override fun onCompleted(response: ImageResponse?) {
        ProfilePictureView.a(target as ProfilePictureView, response)
    }

    /**
     * Forwards the login result to LoginFragment.j for the target fragment.
     */
    override fun onCompleted(result: LoginClient.Result) {
        LoginFragment.j(target as LoginFragment, result)
    }

}
