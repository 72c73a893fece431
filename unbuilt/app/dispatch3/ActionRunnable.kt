/*
 * Runs one of thirty actions, chosen by kind, each time run is called. Each branch casts the two
 * stored arguments to the types that branch expects and hands them on. Most branches forward the
 * pair to a static helper of a Facebook, Sentry or location-manager class. A few do the work
 * inline: attaching surfaces to a producer or holder, binding a SurfaceTexture to a frame request,
 * compressing an image, and sending a tile request on a Flutter message channel. A kind paired
 * with the wrong argument types fails only when run executes.
 */
package app.dispatch3

import observers.LifecycleCallback

import surface.FrameAvailableRequest
import surface.PigeonResultWrapper
import surface.SessionConfig
import surface.SurfaceFrameTask

import android.content.Context
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.Surface

import com.facebook.AccessToken
import com.facebook.AccessTokenManager
import com.facebook.GraphRequest
import com.facebook.GraphRequestBatch
import com.facebook.ProgressOutputStream
import com.facebook.appevents.AccessTokenAppIdPair
import com.facebook.appevents.AppEvent
import com.facebook.appevents.AppEventQueue
import com.facebook.appevents.AppEventsLoggerImpl
import com.facebook.appevents.SessionEventsState
import com.facebook.appevents.codeless.CodelessLoggingEventListener
import com.facebook.appevents.codeless.ViewIndexer
import com.facebook.appevents.codeless.`ViewIndexer$schedule$indexingTask$1`
import com.facebook.bolts.Task
import com.facebook.bolts.TaskCompletionSource
import com.facebook.internal.FetchedAppSettings
import com.facebook.login.widget.LoginButton
import com.google.android.gms.internal.measurement.W7_2
import com.dorbefen.locationmanager.a.i_2
import com.dorbefen.locationmanager.a.t_2
import com.dorbefen.locationmanager.adapter.callback.TSLocationCallback
import com.dorbefen.locationmanager.event.LocationEvent
import com.dorbefen.locationmanager.location.LocationAuthorization
import com.dorbefen.locationmanager.location.SingleLocationRequest
import com.dorbefen.locationmanager.location.SingleLocationResult
import com.dorbefen.locationmanager.location.TSLocationManager

import maps.MapsCallbackState

import host.DispatchHost
import host.LifecycleHost

import io.flutter.plugins.googlemaps.B0_2
import io.flutter.plugins.googlemaps.I_2
import io.sentry.Breadcrumb
import io.sentry.ILogger
import io.sentry.SpanContext
import io.sentry.android.core.anr.AnrProfileManager
import io.sentry.android.core.anr.AnrProfilingIntegration
import io.sentry.android.core.internal.util.SentryFrameMetricsCollector
import io.sentry.android.ndk.NdkScopeObserver

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.Serializable
import java.util.ArrayList
import java.util.Arrays
import java.util.HashSet
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.atomic.AtomicReference

import app.internal.detect.Logger2

import callbacks.IDismissFlutterViewCallback
import compress.CompressArgs
import compress.CompressResultHandler
import encoders.ImageEncoderRegistry
import exif.ExifReader
import holders.ConfigHolder
import index.ViewIndex2D
import io.flutter.plugin.common.BinaryMessenger
import pigeon.PigeonApiHolder
import plugin.BuildConfig
import processing.SurfaceProducerCallback
import rendering.SurfaceUtils
import results.ResultCallback
import tasks.TaskRunnable
import textures.TextureHolder
import textures.TextureListener

import io.flutter.plugin.common.BasicMessageChannel

/**
 * kind selects the branch in run. first and second are untyped, so one class can carry every pair,
 * and what each holds depends on kind.
 */
class ActionRunnable(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?
) : Runnable {

    /**
     * Each call re-reads first and second and repeats the whole action, so running an instance
     * twice for kind 1 adds two to frameCount.
     */
    override fun run() {
        when (this.kind) {
            0 -> {
                val producer = this.first as SurfaceProducer
                val config = producer.renderConfig
                val source = this.second as SurfaceSource
                // A surface is created for the source with a callback tagged 1 and attached to the
                // producer state, then stored under the source key. A second run for the same
                // source replaces that map entry.
                val callback = SurfaceProducerCallback(1, producer, source)
                val surface = source.createSurface(config, callback)
                producer.state.attach(surface)
                producer.surfaces[source] = surface
            }
            1 -> {
                val producer = this.first as SurfaceProducer
                val request = this.second as FrameAvailableRequest
                // The count rises before any setup, so it also counts requests whose later steps
                // throw.
                producer.frameCount++
                val state = producer.state

                SurfaceUtils.configure(state.primary, true)
                SurfaceUtils.prepare(state.secondary)

                val textureId = state.textureId
                // The primary is configured and the secondary prepared before the SurfaceTexture
                // is created on state.textureId.
                val texture = SurfaceTexture(textureId)
                val size = request.size
                // The default buffer size is set before the Surface is made from the texture, so
                // frame buffers start at the requested width and height.
                texture.setDefaultBufferSize(size.width, size.height)

                val surface = Surface(texture)
                val config = producer.renderConfig

                val frameTask = TaskRunnable(17, producer, request)
                // The pending size is read and frameTask and executor are stored under
                // request.lock as one step, so no other code holding that lock can run between
                // them.
                val pendingSize = synchronized(request.lock) {
                    val pending = request.pendingSize
                    request.frameTask = frameTask
                    request.executor = config
                    pending
                }

                // A size recorded before the task existed is queued now on config with offset 0.
                // When it is null, nothing is queued here.
                if (pendingSize != null) {
                    config.execute(SurfaceFrameTask(frameTask, pendingSize, 0))
                }

                request.attachSurface(surface, producer.renderConfig, TextureCallback(producer, request, texture, surface))
                // The frame listener is registered last, after the surface is attached, and its
                // callbacks run on producer.frameHandler.
                texture.setOnFrameAvailableListener(producer, producer.frameHandler)
            }
            2 -> {
                val ref = this.first as AtomicReference<*>
                val source = this.second as SurfaceSource
                // The callback is taken from the reference when run executes, not at construction,
                // so whatever the reference holds at that moment receives the wrapped source. An
                // empty reference fails the cast.
                val callback = ref.get() as IDismissFlutterViewCallback
                val wrapper = PigeonResultWrapper(source)
                callback.accept(wrapper)
            }
            3 -> {
                val args = this.first as CompressArgs
                val context = this.second as Context
                // Parameters are positional: buffer, width, height, quality, rotate, checkExif,
                // format, hasAlpha, maxLength.
                val parameters = args.params.values as List<*>
                val buffer = parameters[0] as ByteArray
                var width = parameters[1] as Int
                var height = parameters[2] as Int
                var quality = parameters[3] as Int
                val rotate = parameters[4] as Int
                val checkExif = parameters[5] as Boolean
                var format = parameters[6] as Int
                val hasAlpha = parameters[7] as Boolean
                val maxLength = parameters[8] as Int

                // 0 means no EXIF rotation. It stays 0 when EXIF is not checked or the reader
                // throws, because read errors are swallowed.
                var orientation = 0
                if (checkExif) {
                    try {
                        orientation = ExifReader(ByteArrayInputStream(buffer)).readOrientation()
                    } catch (ignored: Exception) {
                    }
                }

                // For quarter turns the target width and height swap, so 800x600 becomes 600x800.
                // Orientations 0 and 180 keep them as they are.
                if (orientation == 90 || orientation == 270) {
                    width = height.also { height = width }
                }

                // format picks the encoder. With none registered, the call replies
                // unsupported_format and returns before any output stream is opened.
                val encoder = ImageEncoderRegistry.encoders.get(format)
                if (encoder == null) {
                    Logger2.warn("No support format.")

                    CompressResultHandler.fail(
                        observable = args,
                        code = "unsupported_format",
                        message = "No handler for format=${format}")
                    return
                }

                val stream = ByteArrayOutputStream()
                try {
                    // The encoder turns the image by the requested rotation plus the EXIF one, e.g.
                    // rotate 90 with orientation 90 passes 180.
                    val rotation = rotate + orientation
                    encoder.encode(context, buffer, stream, width, height, quality, rotation, hasAlpha, maxLength)
                    args.reply(stream.toByteArray())
                } catch (error: Exception) {
                    // Stack traces print only in debug builds. Every failure still replies with
                    // code unknown and the exception message, or with compress failed when the
                    // message is null.
                    if (BuildConfig.DEBUG) {
                        error.printStackTrace()
                    }
                    CompressResultHandler.fail(
                        observable = args,
                        code = "unknown",
                        message = error.message ?: "compress failed")
                } finally {
                    // The stream is closed on success, on failure, and after the reply.
                    stream.close()
                }
            }
            4 -> {
                // A null callback makes this branch do nothing. second may be null and is passed
                // on unchanged.
                val callback = this.first as ResultCallback?
                callback?.onResult(this.second as Serializable?)
            }
            5 -> {
                val manager = this.first as AccessTokenManager
                val callback = this.second as AccessToken.AccessTokenRefreshCallback
                // Kinds 5 through 20 only cast their pair and pass both values to a static of the
                // named class. A cast fails at run if first or second has another type.
                AccessTokenManager.c(manager, callback)
            }
            6 -> {
                val list = this.first as ArrayList<GraphRequest>
                val batch = this.second as GraphRequestBatch
                GraphRequest.Companion.a(list, batch)
            }
            7 -> {
                val callback = this.first as GraphRequestBatch.OnProgressCallback
                val stream = this.second as ProgressOutputStream
                ProgressOutputStream.a(callback, stream)
            }
            8 -> {
                val pair = this.first as AccessTokenAppIdPair
                val event = this.second as AppEvent
                AppEventQueue.d(pair, event)
            }
            9 -> {
                val pair = this.first as AccessTokenAppIdPair
                val state = this.second as SessionEventsState
                AppEventQueue.a(pair, state)
            }
            10 -> {
                val context = this.first as Context
                val logger = this.second as AppEventsLoggerImpl
                AppEventsLoggerImpl.Companion.b(context, logger)
            }
            11 -> {
                val action = this.first as String
                val bundle = this.second as Bundle
                // The argument order is reversed here: the bundle from second goes first, then the
                // action string from first.
                CodelessLoggingEventListener.a(bundle, action)
            }
            12 -> {
                val indexer = this.first as ViewIndexer
                val task = this.second as `ViewIndexer$schedule$indexingTask$1`
                ViewIndexer.b(indexer, task)
            }
            13 -> {
                val className = this.first as String
                val indexer = this.second as ViewIndexer
                // The order is className then indexer, the reverse of kind 12, where the indexer
                // comes first.
                ViewIndexer.a(className, indexer)
            }
            14 -> {
                val future = this.first as ScheduledFuture<*>
                val tcs = this.second as TaskCompletionSource<*>
                Task.Companion.b(future, tcs)
            }
            15 -> {
                val button = this.first as LoginButton
                val settings = this.second as FetchedAppSettings
                LoginButton.b(button, settings)
            }
            16 -> {
                val appId = this.first as String
                val button = this.second as LoginButton
                LoginButton.c(appId, button)
            }
            17 -> {
                val store = this.first as t_2
                val callback = this.second as i_2
                LocationAuthorization.a(store, callback)
            }
            18 -> {
                val manager = this.first as TSLocationManager
                val result = this.second as SingleLocationResult
                SingleLocationRequest.a(manager, result)
            }
            19 -> {
                val callback = this.first as TSLocationCallback
                val event = this.second as LocationEvent
                // This static shares its name with kind 20's. The overload is chosen by the first
                // argument: a callback here, a SingleLocationRequest there.
                TSLocationManager.a(callback, event)
            }
            20 -> {
                val request = this.first as SingleLocationRequest
                val event = this.second as LocationEvent
                TSLocationManager.a(request, event)
            }
            21 -> {
                val holder = this.first as TextureHolder
                // updates rises before any setup, the same way frameCount does in kind 1.
                holder.updates++
                val request = this.second as FrameAvailableRequest
                val config = holder.config

                SurfaceUtils.configure(config.primary, true)
                SurfaceUtils.prepare(config.secondary)

                val isFront = request.front
                // front picks the texture id, so a back request binds the SurfaceTexture to
                // config.backId.
                val textureId = if (isFront) config.frontId else config.backId

                val texture = SurfaceTexture(textureId)
                val size = request.size
                texture.setDefaultBufferSize(size.width, size.height)

                val surface = Surface(texture)
                val callback = TextureListener(holder, texture, surface)

                request.attachSurface(surface, holder.renderConfig, callback)

                // Only the back texture gets a frame listener on holder.frameHandler. The front
                // texture is only stored in frontTexture.
                if (isFront) {
                    holder.frontTexture = texture
                } else {
                    holder.backTexture = texture
                    texture.setOnFrameAvailableListener(holder, holder.frameHandler)
                }
            }
            22 -> {
                val holder = this.first as TextureHolder
                val config = holder.renderConfig
                val source = this.second as SurfaceSource
                // The steps match kind 0, but the callback is tagged 2 and the surface is attached
                // to holder.config and recorded in holder.surfaces.
                val callback = SurfaceProducerCallback(2, holder, source)
                val surface = source.createSurface(config, callback)

                holder.config.attach(surface)
                holder.surfaces[source] = surface
            }
            23 -> {
                val owner = this.first as LifecycleHost
                val consumer = this.second as DispatchHost
                // The owner's lifecycle receives a new LifecycleCallback tagged 1 that carries the
                // consumer and the owner.
                owner.getLifecycle().a(
                    LifecycleCallback(1, consumer, owner)
                )
            }
            24 -> {
                val entries = HashSet<Any?>()
                val holder = this.first as ViewIndex2D?
                if (holder != null) {
                    entries.addAll(holder.entries)
                }
                val configHolder = this.second as ConfigHolder
                // fails when the holder has no session config
                configHolder.config as SessionConfig
            }
            25 -> {
                val result = this.first as W7_2
                val ref = result.g as MapsCallbackState
                val host = ref.apiHolder as PigeonApiHolder
                // The value is widened to Long before it goes into the message list.
                val rawResponse = result.d.toLong()

                // The channel name is the fixed getTileOverlayTile prefix followed by
                // host.apiName. A null apiName appends the text null, because Kotlin string
                // concatenation renders null that way.
                val channelName = "dev.flutter.pigeon.google_maps_flutter_android.MapsCallbackApi.getTileOverlayTile" +
                        (host.apiName as String?)

                // The channel uses host.messenger and I_2.d in the codec position, with null for
                // the task queue.
                val channel = BasicMessageChannel(
                        host.messenger as BinaryMessenger,
                        channelName,
                        I_2.d, null)

                // The message is the list of ref's channelName, the B0_2 from second, and the
                // Long. Any reply goes to a TaskRunnable tagged 22 that holds this channel name
                // and result.
                channel.send(
                        ArrayList(Arrays.asList(
                                ref.channelName as String?,
                                this.second as B0_2,
                                rawResponse)),
                        TaskRunnable(channelName, 22, result)
                )
            }
            26 -> {
                val profiler = this.first as AnrProfilingIntegration
                val manager = this.second as AnrProfileManager
                // Kinds 26 to 28 forward to Sentry statics in the same way as kinds 5 to 20.
                AnrProfilingIntegration.d(profiler, manager)
            }
            27 -> {
                val owner = this.first as SentryFrameMetricsCollector
                val logger = this.second as ILogger
                SentryFrameMetricsCollector.e(owner, logger)
            }
            28 -> {
                val observer = this.first as NdkScopeObserver
                val spanContext = this.second as SpanContext
                NdkScopeObserver.f(observer, spanContext)
            }
            else -> {
                // Every kind not matched above, including negative values and any value over 28,
                // lands here and expects an NdkScopeObserver and a Breadcrumb.
                val observer = this.first as NdkScopeObserver
                val breadcrumb = this.second as Breadcrumb
                NdkScopeObserver.e(observer, breadcrumb)
            }
        }
    }

    /**
     * Builds kind 2. It takes the source first but stores the reference as first, which is the
     * order branch 2 casts.
     */
    constructor(source: SurfaceSource, ref: AtomicReference<*>) : this(2, ref, source)

}
