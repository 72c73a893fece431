/*
 * Routes every call through one Function1 by the integer kind, which picks a branch that casts the
 * captured target and the incoming arg to the types that branch expects and performs one small
 * action. Branches clear a pending job, create a camera graph under a lock, release surfaces,
 * complete signals, append to deques, filter frame metadata, retarget an analysis use case's
 * rotation, convert zoom ratios and barcodes for a scanner callback, store an id, describe
 * descriptor elements, bridge a throwable to a future completer and rebuild corrupted session
 * data. Kind and target must be paired consistently, since a mismatch fails with a
 * ClassCastException at the first cast; any kind outside 0..20 reaches the corrupted-data branch.
 */
package app.camera

import actions.Action
import android.hardware.camera2.CaptureResult
import android.util.Log
import android.util.Size
import async.CompletableSignal
import buffering.ItemBuffer
import cache.CacheStore
import channels.EventChannel
import com.google.mlkit.vision.barcode.common.Barcode
import core.ChannelTask
import core.ImageOutputOptions
import core.ReleasableSurface
import descriptors.GeneratedDescriptor
import events.EventQueue
import futures.FutureCompleter
import graph.ActiveCamera
import graph.ActiveCameraChanged
import graph.CameraStateController
import graph.FrameInfo
import graph.SessionWatcher
import identity.IdentityStore
import pipe.GraphConfig
import pipe.GraphId
import prefs.MutablePrefs
import replies.ResultReply
import scanner.BarcodeMapper
import scanner.ScannerCallback
import scanner.ScannerController
import sessions.PersistedSession
import sessions.SessionDataDefaults
import storage.CorruptedDataException
import usecase.AnalysisUseCase
import usecase.PendingResult
import usecase.UseCaseBuilder
import util.FloatTolerance
import util.Ranges
import util.SurfaceRotations
import zoom.ZoomValues

import java.util.concurrent.CancellationException
import kotlin.math.abs

class DispatchLambda(val kind: Int, val target: Any?) : Function1<Any?, Any?> {

    /**
     * Fixes kind 18, so the string becomes the target that branch writes to prefs; the store
     * argument is not kept.
     */
    constructor(store: IdentityStore, value: String) : this(18, value)

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                (target as CompletionTracker).pendingJob = null
                return Unit
            }
            1 -> {
                val config = arg as GraphConfig
                val factory = (target as GraphCreator).graphs
                // The closed check and the id counter both run under the factory lock, so creating
                // a graph on a closed factory throws IllegalStateException, and each created graph
                // gets the next id, such as CameraGraph-1 and then CameraGraph-2.
                return synchronized(factory.lock) {
                    check(!factory.closed)
                    factory.create(config, GraphId("CameraGraph-" + GraphId.counter.incrementAndGet()))
                }
            }
            2 -> {
                // Returns Unit, the result of forEach, after releasing each surface in list order.
                return (target as List<ReleasableSurface>).forEach { it.release() }
            }
            3 -> {
                val result = arg as Result<Any?>
                val reply = ResultReply(result)
                (target as Function1<ResultReply, Any?>).invoke(reply)
                return Unit
            }
            4 -> {
                (target as CompletableSignal).complete(Unit)
                return Unit
            }
            5 -> {
                (target as SessionWatcher).completion.complete(Unit)
                return Unit
            }
            6 -> {
                val activeCamera = arg as ActiveCamera
                val events = (target as CameraStateController).events
                val update = ActiveCameraChanged(activeCamera)
                (events.channel as EventChannel).offer(update)
                return Unit
            }
            7 -> {
                ((target as ItemBuffer).pending as ArrayDeque<Any?>).addLast(arg)
                return Unit
            }
            8 -> {
                ((target as EventQueue).backlog as ArrayDeque<Any?>).addLast(arg)
                return Unit
            }
            9 -> {
                // Stops a collection that contains itself from recursing into its own toString.
                return if (arg === target) "(this Collection)" else arg.toString()
            }
            10 -> {
                val frameMetadata = arg as FrameInfo
                // Matches only when every key's current value is one of the accepted values
                for ((key, values) in target as Map<CaptureResult.Key<*>, List<Any?>>) {
                    // Any mismatched key rejects the frame at once, and an empty map accepts every
                    // frame; with a map of one key to [2, 3], a frame whose value is 4 gives
                    // false.
                    if (!values.contains(frameMetadata.get(key))) {
                        return false
                    }
                }
                return true
            }
            11 -> {
                val task = arg as ChannelTask
                return task.store == (target as CacheStore)
            }
            12 -> {
                val rotation = arg as Int
                val useCase: AnalysisUseCase? = (target as ScannerController).analysisUseCase
                if (useCase != null) {
                    // -1 is the default passed in and means no rotation is set, so a missing value
                    // never counts as equal.
                    val currentRotation = (useCase.currentConfig as ImageOutputOptions).targetRotation(-1)
                    val changed: Boolean
                    // When the rotation is already current, nothing is rebuilt and no change is
                    // notified.
                    if (currentRotation != -1 && currentRotation == rotation) {
                        changed = false
                    } else {
                        val builder = useCase.configBuilder(useCase.useCaseConfig)
                        val oldConfig = builder.buildConfig() as ImageOutputOptions
                        val oldRotation = oldConfig.targetRotation(-1)
                        if (oldRotation == -1 || oldRotation != rotation) {
                            val outputBuilder = builder as UseCaseBuilder
                            // Variants 0 and 1 store only the target rotation, while every other
                            // variant also records it as the app target rotation.
                            when (outputBuilder.variant) {
                                0 -> outputBuilder.options.insert(ImageOutputOptions.TARGET_ROTATION, rotation)
                                1 -> outputBuilder.options.insert(ImageOutputOptions.TARGET_ROTATION, rotation)
                                else -> {
                                    val options = outputBuilder.options
                                    options.insert(ImageOutputOptions.TARGET_ROTATION, rotation)
                                    options.insert(ImageOutputOptions.APP_TARGET_ROTATION, rotation)
                                }
                            }
                        }
                        // The resolution swap needs both rotations known and different.
                        if (oldRotation != -1 && rotation != -1 && oldRotation != rotation) {
                            val oldDegrees = SurfaceRotations.toDegrees(oldRotation)
                            // A quarter turn swaps the target resolution's width and height
                            if (abs(SurfaceRotations.toDegrees(rotation) - oldDegrees) % 180 == 90) {
                                val size = oldConfig.retrieveOption(ImageOutputOptions.TARGET_RESOLUTION, null) as Size?
                                if (size != null) {
                                    val swapped = Size(size.height, size.width)
                                    (builder as UseCaseBuilder).options.insert(ImageOutputOptions.TARGET_RESOLUTION, swapped)
                                }
                            }
                        }
                        // The use case's own config is rebuilt first; the current config then
                        // depends on whether a camera is bound.
                        useCase.useCaseConfig = builder.buildConfig()
                        val camera = useCase.boundCamera()
                        if (camera == null) {
                            useCase.currentConfig = useCase.useCaseConfig
                        } else {
                            // When bound, the current config is a merge of the camera's info with
                            // the extended and camera configs.
                            useCase.currentConfig =
                                useCase.mergeConfigs(camera.cameraInfo(), useCase.extendedConfig, useCase.cameraConfig)
                        }
                        changed = true
                    }
                    if (changed) {
                        useCase.notifyRotationChanged()
                    }
                }
                return Unit
            }
            13 -> {
                (target as ScannerCallback).invoke((arg as Int?)!!)
                return Unit
            }
            14 -> {
                val zoom = arg as ZoomValues
                // Maps the zoom ratio onto a linear 0..1 scale unless a linear value is already known
                (target as ScannerCallback).invoke(
                    zoom.run {
                        // A known linear value is passed through unchanged; a zero-width range, a
                        // zero ratio or a ratio at the minimum all map to 0, and a ratio at the
                        // maximum maps to 1.
                        linearValue ?: if (FloatTolerance.isZero(maxRatio - minRatio)) {
                            0f
                        } else if (FloatTolerance.isZero(ratio)) {
                            0f
                        } else if (FloatTolerance.isZero(ratio - minRatio)) {
                            0f
                        } else if (FloatTolerance.isZero(ratio - maxRatio)) {
                            1f
                        } else {
                            // Works on reciprocals, so the scale is linear in 1/ratio; with min 1,
                            // max 4 and ratio 2, (0.5 - 1) / (0.25 - 1) gives about 0.67.
                            Ranges.clamp(((1f / ratio) - (1f / minRatio)) / ((1f / maxRatio) - (1f / minRatio)), 0f, 1f)
                        }
                    }.toDouble()
                )
                return Unit
            }
            15 -> {
                val barcodes = arg as List<Barcode?>?
                (target as ScannerCallback).invoke(barcodes!!.map { BarcodeMapper.toMap(it!!) })
                return Unit
            }
            16 -> {
                return (target as Action).invoke()
            }
            17 -> {
                return (target as PendingResult).value
            }
            18 -> {
                val prefs = arg as MutablePrefs
                val value = target as String
                // Stores the id under the identity key, then hands the same value to applyId for
                // the same prefs; the branch returns null.
                prefs.set(IdentityStore.ID_KEY, value)
                IdentityStore.applyId(prefs, value)
                return null
            }
            19 -> {
                val index = arg as Int
                // Index 1 of a descriptor whose second element is named "age" gives "age: "
                // followed by that element's serial name; an out-of-range index throws.
                return (target as GeneratedDescriptor).let { "${it.elementNames[index]}: ${it.elementDescriptor(index).serialName()}" }
            }
            20 -> {
                val cause = arg as Throwable?
                val completer = target as FutureCompleter
                if (cause != null) {
                    // Cancellation cancels the completer, any other throwable fails it, and a null
                    // cause counts as success with a null value.
                    if (cause is CancellationException) completer.cancel() else completer.fail(cause)
                } else {
                    completer.complete(null)
                }
                return Unit
            }
            else -> {
                val ex = arg as CorruptedDataException
                Log.w("FirebaseSessions", "CorruptionException in session data DataStore", ex)
                // Instead of rethrowing, the corruption is logged and a newly generated session,
                // with both other fields null, replaces the unreadable data.
                val session = (target as SessionDataDefaults).generator.generateNewSession(null)
                return PersistedSession(session, null, null)
            }
        }
    }
}
