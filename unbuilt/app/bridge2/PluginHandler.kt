/*
 * Lets one object play one of many roles, chosen by the integer type that each constructor sets
 * and the target object it stores. Most methods cast target to the class their role expects and
 * act on it or pass work on to it, so calling a method meant for another role fails with a
 * ClassCastException. The roles include a ground-overlay options builder that validates and writes
 * fields of a GroundOverlaySettings, and a Flutter method-channel handler that switches on type
 * for mouse cursors, platform views, stylus handwriting and spell check. Others cover menu hover
 * and close callbacks, auth launches, measurement logging, vibration playback, binder calls,
 * camera-provider shutdown after a failure, and localized string lookup. Several callback methods
 * are empty.
 */
package app.bridge2

import actions.DeferredAction
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.os.SystemClock
import androidx.appcompat.app.AppCompatDelegate
import android.text.TextUtils
import android.util.Log
import android.view.PointerIcon
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.dispatch2.DispatchRunnable
import app.haptics3.CompatibilityMode
import app.haptics3.ControlPoint
import app.haptics3.PatternSegment
import app.haptics3.PlaybackStrategy
import app.haptics3.VibrationController
import callbacks.ResultForwarder
import camera.CameraRuntime
import camera.RuntimeState
import checks.StateChecks
import collection.CompactMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.common.util.concurrent.ListenableFuture
import com.linusu.flutter_web_auth_2.AuthenticationManagementActivity
import common.Conditions
import completers.FutureCompleter
import concurrent.CallbackFutures
import cursor.MouseCursorController
import delegate.ActivityDelegate
import errors.TaggedException
import futures.CompletedFuture
import futures.ResultCallback
import gms.RemoteInvocation
import haptics.VibrationEngine
import holders.ChannelHolder
import inject.ValueProvider
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import localization.LocalizationHelper
import mapdelegate.MapDelegateProxy
import mapmodel.GroundOverlaySettings
import mapmodel.ImageDescriptor
import mapmodel.RemoteCallException
import mapmodel.RemoteState
import measurement.EventLogger
import measurement.MeasurementRuntime
import measurement.MeasurementService
import menu.CascadingPopup
import menu.CascadingPopupInfo
import menu.MenuEntry
import menu.MenuStateCallback
import menu.MenuTree
import modules.ContextModule
import parcels.ParcelReader
import platformviews.CreationRequest
import platformviews.RenderMode
import platformviews.ResizeRequest
import platformviews.TouchEvent
import platformviews.ViewsHandler
import players.DiscreteEnvelopePlayer
import players.EnvelopePlayer
import players.PrimitivePlayer
import pointer.PointerIconView
import provider.CameraProviderState
import remote.ParcelWriter
import remote.ResultBinder
import remote.ServiceClient
import remote.ServiceProxy
import requests.ServiceRequest
import results.ResultLauncher
import runners.LatchedRunnable
import state.ScribeState
import state.ValueHolder
import suppliers.LazyFactory
import tasks.TaskRunner
import taskapi.TaskSource
import util.MathUtils
import util.Memoizer
import util.ThreadAssertions
import webauth.AuthLauncher
import widget.ItemHoverListener
import widget.PositionListener

/**
 * Shared implementation behind several callbacks and handlers; [type] selects which role an
 * instance plays and [target] holds the object that role works on.
 */
open class PluginHandler : RemoteInvocation, ResultCallback, io.flutter.plugins.googlemaps.s_2,
    MenuStateCallback, AuthLauncher, MethodChannel.MethodCallHandler, ItemHoverListener, PositionListener,
    VibrationController, EventLogger, ValueProvider {

    /**
     * Set once by a constructor. onMethodCall switches on it: 11 ignores calls, 12 serves mouse
     * cursors, 13 platform views, 14 Scribe stylus calls, and any other value spell check. Other
     * constructors set 0, 9, 22 or 23, or take the value from the caller.
     */
    @JvmField
    val type: Int

    /**
     * The object the current role works on. Each method casts it to the class it needs, so its
     * runtime class must match the role that type selects.
     */
    @JvmField
    var target: Any? = null

    /**
     * The caller must pair type with a target of the matching class; nothing here checks that the
     * two agree.
     */
    constructor(type: Int, target: Any?) {
        this.type = type
        this.target = target
    }

    /**
     * Sends transaction code 3 through the proxy with a freshly obtained data parcel, then reads a
     * RemoteState from the reply using its CREATOR.
     */
    fun getRemoteState(): RemoteState {
        try {
            val proxy = target as MapDelegateProxy
            val parcel = proxy.transactAndReadReply(3, proxy.obtainData())
            val state = ParcelReader.read(parcel, RemoteState.CREATOR) as RemoteState
            // The reply parcel is recycled only after the state has been read out of it, so the
            // returned object no longer depends on the parcel.
            parcel.recycle()
            return state
        } catch (e: RemoteException) {
            // A RemoteException from the transaction reaches callers as a RemoteCallException
            // wrapping it.
            throw RemoteCallException(e)
        }
    }

    /**
     * Returns true only when the object read from the target has a window, that window has a decor
     * view, and the decor view accepts the feedback constant. A missing object, window or decor
     * view, or a rejected constant, gives false.
     */
    fun performHapticFeedback(feedbackConstant: Int): Boolean {
        val activity = (target as io.flutter.plugins.imagepicker.c_2).a
        if (activity != null) {
            val window = activity.window
            if (window != null) {
                val decorView = window.decorView
                if (decorView != null && decorView.performHapticFeedback(feedbackConstant)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * The z-index is written without any range check, unlike transparency.
     */
    override fun a(zIndex: Float) {
        (target as GroundOverlaySettings).zIndex = zIndex
    }

    /**
     * Accepts only values from 0.0 to 1.0 inclusive. The check runs before the write, so both ends
     * pass and the field is written only after the check.
     */
    override fun b(transparency: Float) {
        val settings = target as GroundOverlaySettings
        Conditions.checkArgument(
            "Transparency must be in the range [0..1]",
            transparency >= 0.0f && transparency <= 1.0f
        )
        settings.transparency = transparency
    }

    /**
     * Neither anchor is range-checked here; the type-only constructor starts both at 0.5.
     */
    override fun c(anchorU: Float, anchorV: Float) {
        val settings = target as GroundOverlaySettings
        settings.anchorU = anchorU
        settings.anchorV = anchorV
    }

    /**
     * allMenusAreClosing is ignored; only the menu is passed on to the delegate.
     */
    override fun onCloseMenu(menu: MenuTree, allMenusAreClosing: Boolean) {
        (target as ActivityDelegate).closeMenu(menu)
    }

    /**
     * A null or empty appId drops the event. A warning is logged only if the service has a
     * runtime. Otherwise the event is not logged inline; a DispatchRunnable holding this handler
     * and the three arguments is posted to the service scheduler.
     */
    override fun logEvent(appId: String?, eventName: String?, params: Bundle?) {
        val empty = TextUtils.isEmpty(appId)
        val service = target as MeasurementService
        if (empty) {
            val runtime = service.runtime
            if (runtime != null) {
                val logger = runtime.logger
                // The logger is checked for initialization before its warn channel is used.
                MeasurementRuntime.checkInitialized(logger)
                logger.warn.log(eventName, "AppId not known when logging event")
            }
            return
        }
        // params is passed through as given, and null is allowed.
        service.scheduler().post(DispatchRunnable(this, appId, eventName, params))
    }

    /**
     * isSupported, start, update and stop all pass straight through to the target. For the
     * vibration constructor the target is the player chosen there, so it must implement
     * VibrationController.
     */
    override fun isSupported(): Boolean {
        return (target as VibrationController).isSupported()
    }

    /**
     * Removes what this handler has queued under the token of the exited menu, which is the
     * delayed task that onItemHoverEnter posts with that same menu as its token.
     */
    override fun onItemHoverExit(menu: MenuTree, item: MenuEntry) {
        (target as CascadingPopup).handler.removeCallbacksAndMessages(menu)
    }

    /**
     * Provides the package name of the module context. A null name throws a NullPointerException
     * with the dependency-injection message instead of returning null.
     */
    override fun get(): Any {
        val packageName = ((target as ContextModule).context as Context).packageName
            ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        return packageName
    }

    /**
     * The holder's first slot must hold an Intent; any other content throws here.
     */
    override fun getIntent(): Intent {
        return (target as ValueHolder).first as Intent
    }

    override fun h(clickable: Boolean) {
        (target as GroundOverlaySettings).clickable = clickable
    }

    /**
     * There are two paths. With a height, both width and height must be non-negative and all three
     * values are stored. Without one, only width is checked and height is stored as -1.0. Both
     * paths need a non-null width and bounds still unset. For example, i(p, 100f, null) gives
     * width 100.0 and height -1.0.
     */
    override fun i(position: LatLng, width: Float?, height: Float?) {
        val settings = target as GroundOverlaySettings
        if (height != null) {
            val widthValue: Float = width!!
            val heightValue: Float = height
            // Position and bounds exclude each other: this path needs bounds unset, and l() needs
            // position unset.
            Conditions.checkState(
                "Position has already been set using positionFromBounds",
                settings.bounds == null
            )
            Conditions.checkArgument("Width must be non-negative", widthValue >= 0.0f)
            Conditions.checkArgument("Height must be non-negative", heightValue >= 0.0f)
            settings.position = position
            settings.width = widthValue
            settings.height = heightValue
            return
        }
        val widthValue: Float = width!!
        Conditions.checkState(
            "Position has already been set using positionFromBounds",
            settings.bounds == null
        )
        Conditions.checkArgument("Width must be non-negative", widthValue >= 0.0f)
        settings.position = position
        settings.width = widthValue
        // -1.0 is stored when only a width was given.
        settings.height = -1.0f
    }

    /**
     * onStateChanged, onSelected, onScrolled and onSuccess ignore their arguments and do nothing.
     */
    override fun onStateChanged(state: Int) {}

    /**
     * Only the holder and url are used; launcher, redirectHost and redirectPath are ignored. The
     * host and scheme variants behave the same.
     */
    override fun launchForHost(
        activity: AuthenticationManagementActivity,
        launcher: ResultLauncher,
        url: Uri,
        redirectHost: String,
        redirectPath: String
    ) {
        val holder = target as ValueHolder
        val intent = holder.first as Intent
        // The Intent in the holder is changed in place, so every later launch from the same holder
        // reuses that object with new data.
        intent.data = url
        // The holder's second slot is passed as the activity options Bundle, and null is allowed.
        activity.startActivity(intent, holder.second as Bundle?)
    }

    /**
     * Bounds can be set only while position is still null, the reverse of the check in i(). A
     * settings object therefore ends up with position or bounds, never both through these setters.
     */
    override fun l(bounds: LatLngBounds) {
        val settings = target as GroundOverlaySettings
        val position = settings.position
        // The message text is built before the check runs, so it contains the current position
        // even when the check passes.
        Conditions.checkState(
            "Position has already been set using position: " + position.toString(),
            position == null
        )
        settings.bounds = bounds
    }

    override fun start(amplitude: Float, frequency: Float) {
        (target as VibrationController).start(amplitude, frequency)
    }

    /**
     * Same steps as launchForHost; redirectScheme and launcher are ignored.
     */
    override fun launchForScheme(
        activity: AuthenticationManagementActivity,
        launcher: ResultLauncher,
        url: Uri,
        redirectScheme: String
    ) {
        val holder = target as ValueHolder
        val intent = holder.first as Intent
        intent.data = url
        activity.startActivity(intent, holder.second as Bundle?)
    }

    override fun onSelected(position: Int) {}

    /**
     * Dispatches on type. In branches 12 and 14 and in the default branch a null holder handler,
     * and in branch 13 a null second slot, make the call return without touching result.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (type) {
            // Type 11 answers nothing at all.
            11 -> return
            // Mouse cursor channel. The holder handler must be a PluginHandler whose own target is
            // a MouseCursorController; the cursor kind comes from the "kind" key of a HashMap
            // argument.
            12 -> {
                val holder = target as ChannelHolder
                if (holder.handler != null) {
                    val method = call.method
                    try {
                        if (method == "activateSystemCursor") {
                            val kind = (call.arguments as HashMap<*, *>)["kind"] as String?
                            try {
                                (holder.handler as PluginHandler).activateSystemCursor(kind)
                            } catch (e: Exception) {
                                // Errors from setting the cursor are reported, and the return
                                // keeps success(true) from also being sent.
                                val message = "Error when setting cursors: " + e.message
                                result.error("error", message, null)
                                return
                            }
                            result.success(true)
                        }
                    } catch (e: Exception) {
                        // Catches failures outside the inner try as well, such as arguments that
                        // are not a HashMap, and reports them with an "Unhandled error" prefix.
                        val message = "Unhandled error: " + e.message
                        result.error("error", message, null)
                    }
                }
                return
            }
            // Platform views channel, with the holder's second slot as the ViewsHandler. Each case
            // parses its arguments, calls the handler and answers. Only IllegalStateException is
            // turned into an error carrying the full stack trace text; other exceptions, including
            // bad casts, leave this method.
            13 -> {
                val holder = target as ValueHolder
                if (holder.second != null) {
                    val method = call.method
                    val arguments = call.arguments
                    when (method) {
                        "create" -> {
                            val map = arguments as Map<*, *>
                            // Both "hybrid" and "params" are optional: hybrid defaults to false
                            // and missing params give a null buffer.
                            val hybrid = map.containsKey("hybrid") && (map["hybrid"] as Boolean)
                            val buffer: ByteBuffer? = if (map.containsKey("params")) {
                                ByteBuffer.wrap(map["params"] as ByteArray)
                            } else {
                                null
                            }
                            try {
                                // Hybrid creation passes 0.0 for top, left, width and height; only
                                // id, viewType, direction and params are read from the map.
                                if (hybrid) {
                                    val viewId = map["id"] as Int
                                    val viewType = map["viewType"] as String?
                                    val direction = map["direction"] as Int
                                    val request = CreationRequest(
                                        viewId, viewType, 0.0, 0.0, 0.0, 0.0, direction,
                                        RenderMode.HYBRID_ONLY, buffer
                                    )
                                    (holder.second as ViewsHandler).createHybrid(request)
                                    result.success(null)
                                } else {
                                    // hybridFallback picks the render mode: true gives
                                    // TEXTURE_WITH_HYBRID_FALLBACK and false or absent gives
                                    // TEXTURE_WITH_VIRTUAL_FALLBACK. top and left default to 0.0,
                                    // while width, height and direction are required.
                                    val hybridFallback = map.containsKey("hybridFallback") &&
                                        (map["hybridFallback"] as Boolean)
                                    val viewId = map["id"] as Int
                                    val viewType = map["viewType"] as String?
                                    val top = if (map.containsKey("top")) map["top"] as Double else 0.0
                                    val left = if (map.containsKey("left")) map["left"] as Double else 0.0
                                    val width = map["width"] as Double
                                    val height = map["height"] as Double
                                    val direction = map["direction"] as Int
                                    val request = CreationRequest(
                                        viewId, viewType, top, left, width, height, direction,
                                        if (hybridFallback) RenderMode.TEXTURE_WITH_HYBRID_FALLBACK
                                        else RenderMode.TEXTURE_WITH_VIRTUAL_FALLBACK,
                                        buffer
                                    )
                                    val textureId = (holder.second as ViewsHandler).createTexture(request)
                                    // -2 means the view fell back to hybrid mode.
                                    if (textureId == -2L) {
                                        // A fallback that was not requested throws an
                                        // AssertionError. The IllegalStateException catch below
                                        // does not catch it, so it leaves onMethodCall.
                                        if (!hybridFallback) {
                                            throw AssertionError("Platform view attempted to fall back to hybrid mode when not requested.")
                                        }
                                        result.success(null)
                                    } else {
                                        // Any value other than -2 goes back to the caller as the
                                        // texture id.
                                        result.success(textureId)
                                    }
                                }
                            } catch (e: IllegalStateException) {
                                result.error("error", Log.getStackTraceString(e), null)
                            }
                        }
                        "offset" -> {
                            // id, top and left are all required; a missing key fails the cast
                            // before the handler is called.
                            val map = arguments as Map<*, *>
                            try {
                                (holder.second as ViewsHandler).offset(
                                    map["id"] as Int,
                                    map["top"] as Double,
                                    map["left"] as Double
                                )
                                result.success(null)
                            } catch (e: IllegalStateException) {
                                result.error("error", Log.getStackTraceString(e), null)
                            }
                        }
                        "resize" -> {
                            val map = arguments as Map<*, *>
                            // The request is built outside the try, so argument cast failures are
                            // not reported through result.
                            val request = ResizeRequest(
                                map["id"] as Int,
                                map["width"] as Double,
                                map["height"] as Double
                            )
                            // No success is sent here. The handler replies later through a
                            // ResultForwarder that wraps result, and only synchronous
                            // IllegalStateExceptions are reported directly.
                            try {
                                (holder.second as ViewsHandler).resize(
                                    request,
                                    ResultForwarder(result, 6)
                                )
                            } catch (e: IllegalStateException) {
                                result.error("error", Log.getStackTraceString(e), null)
                            }
                        }
                        "clearFocus" -> {
                            // The argument here is the bare view id, not a map.
                            val viewId = arguments as Int
                            try {
                                (holder.second as ViewsHandler).clearFocus(viewId)
                                result.success(null)
                            } catch (e: IllegalStateException) {
                                result.error("error", Log.getStackTraceString(e), null)
                            }
                        }
                        "synchronizeToNativeViewHierarchy" -> {
                            // The argument here is a bare Boolean.
                            val yes = arguments as Boolean
                            try {
                                (holder.second as ViewsHandler).synchronizeToNativeViewHierarchy(yes)
                                result.success(null)
                            } catch (e: IllegalStateException) {
                                result.error("error", Log.getStackTraceString(e), null)
                            }
                        }
                        "touch" -> {
                            // The touch arrives as a 16-element positional list. Elements 9 and 10
                            // must be Doubles and are narrowed to Float (1.5 becomes 1.5f).
                            // Elements 5 and 6 are passed on without a cast. Element 15 may be any
                            // Number and is widened to Long.
                            val list = arguments as List<*>
                            val touch = TouchEvent(
                                list[0] as Int,
                                list[1] as Number,
                                list[2] as Number,
                                list[3] as Int,
                                list[4] as Int,
                                list[5],
                                list[6],
                                list[7] as Int,
                                list[8] as Int,
                                (list[9] as Double).toFloat(),
                                (list[10] as Double).toFloat(),
                                list[11] as Int,
                                list[12] as Int,
                                list[13] as Int,
                                list[14] as Int,
                                (list[15] as Number).toLong()
                            )
                            try {
                                (holder.second as ViewsHandler).touch(touch)
                                result.success(null)
                            } catch (e: IllegalStateException) {
                                result.error("error", Log.getStackTraceString(e), null)
                            }
                        }
                        "setDirection" -> {
                            // id and direction are both read before the handler is called.
                            val map = arguments as Map<*, *>
                            val viewId = map["id"] as Int
                            val direction = map["direction"] as Int
                            try {
                                (holder.second as ViewsHandler).setDirection(viewId, direction)
                                result.success(null)
                            } catch (e: IllegalStateException) {
                                result.error("error", Log.getStackTraceString(e), null)
                            }
                        }
                        "dispose" -> {
                            // dispose takes a map with the view id under "id", unlike clearFocus,
                            // which takes a bare id.
                            val viewId = (arguments as Map<*, *>)["id"] as Int
                            try {
                                (holder.second as ViewsHandler).dispose(viewId)
                                result.success(null)
                            } catch (e: IllegalStateException) {
                                result.error("error", Log.getStackTraceString(e), null)
                            }
                        }
                        else -> result.notImplemented()
                    }
                }
                return
            }
            // Stylus handwriting channel, with the holder handler as a ScribeState.
            // isFeatureAvailable answers false below API 34, while the other two calls answer an
            // error below API 33 or 34.
            14 -> {
                val holder = target as ChannelHolder
                if (holder.handler != null) {
                    when (call.method) {
                        "Scribe.isFeatureAvailable" -> try {
                            val scribe = holder.handler as ScribeState
                            // The && stops at the version check, so isStylusHandwritingAvailable,
                            // which needs API 34, is never called on older devices.
                            val available = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                                (scribe.inputMethodManager as InputMethodManager).isStylusHandwritingAvailable()
                            result.success(available)
                        } catch (e: IllegalStateException) {
                            result.error("error", e.message, null)
                        }
                        "Scribe.startStylusHandwriting" -> {
                            // startStylusHandwriting needs API 33 and starts handwriting on the
                            // view held by the ScribeState.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                                result.error("error", "Requires API level 33 or higher.", null)
                            } else {
                                try {
                                    val scribe = holder.handler as ScribeState
                                    (scribe.inputMethodManager as InputMethodManager)
                                        .startStylusHandwriting(scribe.view as View)
                                    result.success(null)
                                } catch (e: IllegalStateException) {
                                    result.error("error", e.message, null)
                                }
                            }
                        }
                        "Scribe.isStylusHandwritingAvailable" -> {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                                result.error("error", "Requires API level 34 or higher.", null)
                            } else {
                                try {
                                    val available = ((holder.handler as ScribeState).inputMethodManager as InputMethodManager)
                                        .isStylusHandwritingAvailable()
                                    result.success(available)
                                } catch (e: IllegalStateException) {
                                    result.error("error", e.message, null)
                                }
                            }
                        }
                        else -> result.notImplemented()
                    }
                }
                return
            }
            else -> {
                // Spell-check channel, used for every type not listed above. Any method other than
                // SpellCheck.initiateSpellCheck is not implemented.
                val holder = target as ChannelHolder
                if (holder.handler != null) {
                    val method = call.method
                    val arguments = call.arguments
                    if (method != "SpellCheck.initiateSpellCheck") {
                        result.notImplemented()
                    } else {
                        try {
                            // The arguments list holds the locale at index 0 and the text at index
                            // 1. result is passed on to the handler rather than answered here.
                            val list = arguments as ArrayList<*>
                            val locale = list[0] as String?
                            val text = list[1] as String?
                            (holder.handler as io.flutter.plugin.editing.g_2).a(locale, text, result)
                        } catch (e: IllegalStateException) {
                            result.error("error", e.message, null)
                        }
                    }
                }
                return
            }
        }
    }

    override fun onSuccess(result: Any?) {}

    override fun update(amplitude: Float, frequency: Float) {
        (target as VibrationController).update(amplitude, frequency)
    }

    /**
     * Examples: -30 gives (-30 + 360) % 360 = 330, and 725 gives (5 + 360) % 360 = 5, so any
     * finite input ends up in [0, 360).
     */
    override fun q(bearing: Float) {
        // Normalize the bearing into [0, 360).
        (target as GroundOverlaySettings).bearing = (bearing % 360.0f + 360.0f) % 360.0f
    }

    /**
     * Cancels every pending task on the popup handler, then finds the hovered menu among the
     * showing menus by identity. If it is not showing, nothing is scheduled. Otherwise a delayed
     * task is posted that carries the next showing menu, or null when the hovered one is last.
     * With menus [A, B, C], hovering in B passes C, and hovering in C passes null.
     */
    override fun onItemHoverEnter(menu: MenuTree, item: MenuEntry) {
        val popup = target as CascadingPopup
        // A null token removes all callbacks and messages, not only those of one menu.
        popup.handler.removeCallbacksAndMessages(null)
        val showingMenus = popup.showingMenus
        val size = showingMenus.size
        var index = 0
        while (true) {
            if (index >= size) {
                // -1 marks that the menu was not found, since the loop ran past the end.
                index = -1
                break
            }
            if (menu === (showingMenus[index] as CascadingPopupInfo).menu) {
                break
            }
            index++
        }
        if (index == -1) {
            return
        }
        // Moves to the menu shown after the hovered one; the bounds check that follows turns an
        // index past the end into null.
        index++
        val nextInfo = if (index < showingMenus.size) showingMenus[index] as CascadingPopupInfo else null
        val task = DispatchRunnable(this, nextInfo, item, menu, 5, false)
        // Run the task 200 ms from now, tagged with the hovered menu.
        val uptime = SystemClock.uptimeMillis() + 200L
        // The menu is used as the token so that onItemHoverExit can cancel this task.
        popup.handler.postAtTime(task, menu, uptime)
    }

    override fun onScrolled(position: Int, offset: Float) {}

    override fun setVisible(visible: Boolean) {
        (target as GroundOverlaySettings).visible = visible
    }

    override fun stop() {
        (target as VibrationController).stop()
    }

    /**
     * Reports the opened menu to the window callback under the support action bar feature id, if a
     * callback exists. The return value is true whether or not a callback is set.
     */
    override fun onOpenSubMenu(menu: MenuTree): Boolean {
        val callback = (target as ActivityDelegate).window.callback
        if (callback != null) {
            callback.onMenuOpened(AppCompatDelegate.FEATURE_SUPPORT_ACTION_BAR, menu)
        }
        return true
    }

    override fun u(image: ImageDescriptor) {
        (target as GroundOverlaySettings).image = image
    }

    /**
     * Maps a cursor kind to a PointerIcon system type. The table is built on the first call and
     * kept in a static field for every later call. Several kinds share one type; "move" and
     * "allScroll", for example, both map to TYPE_ALL_SCROLL. A null or unknown kind uses the
     * "basic" value, TYPE_ARROW.
     */
    fun activateSystemCursor(kind: String?) {
        val controller = target as MouseCursorController
        val view = controller.view as PointerIconView
        val basic = PointerIcon.TYPE_ARROW
        if (MouseCursorController.cursorIds == null) {
            val map = CompactMap<String, Int>(0)
            map.put("alias", PointerIcon.TYPE_ALIAS)
            map.put("allScroll", PointerIcon.TYPE_ALL_SCROLL)
            map.put("basic", basic)
            map.put("cell", PointerIcon.TYPE_CELL)
            map.put("click", PointerIcon.TYPE_HAND)
            map.put("contextMenu", PointerIcon.TYPE_CONTEXT_MENU)
            map.put("copy", PointerIcon.TYPE_COPY)
            map.put("forbidden", PointerIcon.TYPE_NO_DROP)
            map.put("grab", PointerIcon.TYPE_GRAB)
            map.put("grabbing", PointerIcon.TYPE_GRABBING)
            map.put("help", PointerIcon.TYPE_HELP)
            map.put("move", PointerIcon.TYPE_ALL_SCROLL)
            map.put("none", PointerIcon.TYPE_NULL)
            map.put("noDrop", PointerIcon.TYPE_NO_DROP)
            map.put("precise", PointerIcon.TYPE_CROSSHAIR)
            map.put("text", PointerIcon.TYPE_TEXT)
            map.put("resizeColumn", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW)
            map.put("resizeDown", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW)
            map.put("resizeDownLeft", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW)
            map.put("resizeDownRight", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW)
            map.put("resizeLeft", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW)
            map.put("resizeLeftRight", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW)
            map.put("resizeRight", PointerIcon.TYPE_HORIZONTAL_DOUBLE_ARROW)
            map.put("resizeRow", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW)
            map.put("resizeUp", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW)
            map.put("resizeUpDown", PointerIcon.TYPE_VERTICAL_DOUBLE_ARROW)
            map.put("resizeUpLeft", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW)
            map.put("resizeUpRight", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW)
            map.put("resizeUpLeftDownRight", PointerIcon.TYPE_TOP_LEFT_DIAGONAL_DOUBLE_ARROW)
            map.put("resizeUpRightDownLeft", PointerIcon.TYPE_TOP_RIGHT_DIAGONAL_DOUBLE_ARROW)
            map.put("verticalText", PointerIcon.TYPE_VERTICAL_TEXT)
            map.put("wait", PointerIcon.TYPE_WAIT)
            map.put("zoomIn", PointerIcon.TYPE_ZOOM_IN)
            map.put("zoomOut", PointerIcon.TYPE_ZOOM_OUT)
            MouseCursorController.cursorIds = map
        }
        // Unknown kinds, and a null kind, fall back to TYPE_ARROW through getOrDefault.
        val cursorId = MouseCursorController.cursorIds!!.getOrDefault(kind, basic) as Int
        // The system icon is resolved with the view's own context and applied to that view.
        view.setPointerIcon(PointerIcon.getSystemIcon(view.context, cursorId))
    }

    /**
     * Turns the ControlPoints in the target's list b into segments. Each segment lasts from the
     * previous point's time to its own, the first one lasts at least 1 ms, and amplitude and
     * frequency are clamped to [0, 1]. Points at 0, 50 and 120 ms give durations 1, 50 and 70, and
     * an amplitude of 1.4 becomes 1.0.
     */
    fun buildSegments(): ArrayList<PatternSegment> {
        val segments = ArrayList<PatternSegment>()
        val source = target as io.flutter.plugins.googlemaps.p_2
        val size = (source.b as ArrayList<*>).size
        for (index in 0 until size) {
            val point = (source.b as ArrayList<*>)[index] as ControlPoint
            val timeMs = point.timeMs
            var durationMs = Math.max(1L, timeMs)
            // Only the first point uses max(1, timeMs); later durations are plain differences with
            // no lower bound.
            if (index > 0) {
                durationMs = timeMs - ((source.b as ArrayList<*>)[index - 1] as ControlPoint).timeMs
            }
            segments.add(
                PatternSegment(
                    MathUtils.clamp(point.amplitude, 0.0f, 1.0f),
                    MathUtils.clamp(point.frequency, 0.0f, 1.0f),
                    durationMs
                )
            )
        }
        return segments
    }

    /**
     * Writes the request, a ResultBinder that wraps the TaskSource, and a null string into one
     * parcel, then sends transaction 63. Nothing is read back here; the TaskSource is reached only
     * through the binder written into the parcel.
     */
    override fun accept(client: Any?, source: Any?) {
        val completion = source as TaskSource
        val request = target as ServiceRequest
        val proxy = (client as ServiceClient).getService() as ServiceProxy
        val callback = ResultBinder(0, completion)
        val parcel = proxy.obtainData()
        ParcelWriter.write(parcel, request)
        parcel.writeStrongBinder(callback)
        parcel.writeString(null)
        proxy.transactOneway(63, parcel)
    }

    /**
     * Runs in three stages. First the provider reset task runs on the main thread. Then the camera
     * runtime, if one exists, is shut down. Finally the provider state is cleared under its lock
     * and configure(null, null) is called.
     */
    override fun onFailure(t: Throwable) {
        val provider = target as CameraProviderState
        val resetTask = com.facebook.login.c_2(8, provider)
        // On the main thread the reset task runs inline; from any other thread it is posted and
        // this thread blocks.
        if (ThreadAssertions.isMainThread()) {
            resetTask.run()
        } else {
            // The latch is passed to the posted runnable together with the task, and this thread
            // waits on it for at most 30000 ms.
            val latch = CountDownLatch(1)
            // A false result from post, meaning the message was not queued, fails this state
            // check.
            StateChecks.checkState(
                "Unable to post to main thread",
                Handler(Looper.getMainLooper()).post(LatchedRunnable(10, resetTask, latch))
            )
            try {
                // A timeout throws an IllegalStateException, and an interrupt while waiting
                // becomes a TaggedException.
                if (!latch.await(30000L, TimeUnit.MILLISECONDS)) {
                    throw IllegalStateException("Timeout to wait main thread execution")
                }
            } catch (e: InterruptedException) {
                throw TaggedException(6, e)
            }
        }
        val runtime = provider.runtime as CameraRuntime?
        val shutdownFuture: ListenableFuture<*> = if (runtime != null) {
            // A DeferredAction for the provider is handed to the runtime's background executor
            // before shutdown starts.
            TaskRunner.execute(runtime.configHolder.backgroundExecutor, DeferredAction(11, provider))
            val current = provider.runtime as CameraRuntime
            // While holding the runtime lock, pending messages tagged "retry_token" are removed,
            // and the choice is then made by RuntimeState ordinal. Because of that, reordering the
            // enum constants changes this behaviour.
            synchronized(current.lock) {
                current.handler.removeCallbacksAndMessages("retry_token")
                val ordinal = current.state.ordinal
                // Ordinal 0 goes straight to SHUTDOWN with a completed future. Ordinal 1 throws.
                // Ordinals 2 and 3 release the executor and create a new shutdown future. Any
                // higher ordinal returns the existing shutdownFuture unchanged.
                if (ordinal != 0) {
                    if (ordinal == 1) {
                        throw IllegalStateException("CameraX could not be shutdown when it is initializing.")
                    }
                    if (ordinal == 2 || ordinal == 3) {
                        current.state = RuntimeState.SHUTDOWN
                        CameraRuntime.release(current.executor)
                        current.shutdownFuture = CallbackFutures.getFuture(FutureCompleter(19, current))
                    }
                    current.shutdownFuture
                } else {
                    current.state = RuntimeState.SHUTDOWN
                    CompletedFuture.EMPTY
                }
            }
        } else {
            CompletedFuture.EMPTY
        }
        // Clearing these under the provider lock means a later initialization starts with no
        // cameras, no observers and no pending init future.
        synchronized(provider.lock) {
            provider.initFuture = null
            provider.shutdownFuture = shutdownFuture
            (provider.cameraMap as HashMap<*, *>).clear()
            (provider.observers as HashSet<*>).clear()
        }
        // configure(null, null) is called after the provider lock has been released.
        provider.configure(null, null)
    }

    /**
     * Looks up a string resource by name. When localeTag is given, a context configured for that
     * locale is used. A resource id of 0 means no such name, and gives null instead of throwing.
     */
    fun getLocalizedString(key: String?, localeTag: String?): String? {
        val localization = target as LocalizationHelper
        var context = localization.context
        if (localeTag != null) {
            val locale = LocalizationHelper.localeFromString(localeTag)
            val configuration = Configuration(localization.context.resources.configuration)
            configuration.setLocale(locale)
            context = localization.context.createConfigurationContext(configuration)
        }
        // The package name always comes from the base context, so the localized context resolves
        // names in the same package.
        val packageName = localization.context.packageName
        val identifier = context.resources.getIdentifier(key, "string", packageName)
        if (identifier != 0) {
            return context.resources.getString(identifier)
        }
        return null
    }

    /**
     * Type 23 role used by logEvent.
     */
    constructor(service: MeasurementService) {
        type = 23
        Objects.requireNonNull(service)
        target = service
    }

    /**
     * Type 22 vibration role: the target becomes the player chosen by strategy, and isSupported,
     * start, update and stop go to it.
     */
    constructor(engine: VibrationEngine, strategy: PlaybackStrategy, compatibilityMode: CompatibilityMode) {
        type = 22
        target = when (strategy) {
            PlaybackStrategy.ENVELOPE -> EnvelopePlayer(engine, 0)
            PlaybackStrategy.ENVELOPE_WITH_DISCRETE_PRIMITIVES -> DiscreteEnvelopePlayer(engine)
            PlaybackStrategy.PRIMITIVE_TICK -> {
                val player = PrimitivePlayer(engine, compatibilityMode, 1)
                // Raises the tick player's minimum interval to at least 60 ms and its minimum
                // duration to at least 300 ms; an interval of 40 becomes 60, while 500 stays 500.
                player.minIntervalMs = Math.max(player.minIntervalMs, 60L)
                player.minDurationMs = Math.max(player.minDurationMs, 300L)
                player
            }
            PlaybackStrategy.PRIMITIVE_COMPLEX -> PrimitivePlayer(engine, compatibilityMode, 0)
        }
    }

    /**
     * Type 6 leaves target null, type 27 stores a memoized LazyFactory that holds this, and every
     * other type gets a fresh GroundOverlaySettings.
     */
    constructor(type: Int) {
        this.type = type
        when (type) {
            6 -> {}
            27 -> target = Memoizer.memoize(LazyFactory(23, this))
            else -> {
                // The defaults are visible, transparency 0, anchor (0.5, 0.5) and not clickable.
                // Position and bounds stay unset, so either i() or l() can be called first.
                val settings = GroundOverlaySettings()
                settings.visible = true
                settings.transparency = 0.0f
                settings.anchorU = 0.5f
                settings.anchorV = 0.5f
                settings.clickable = false
                target = settings
            }
        }
    }

    /**
     * Type 0 role, holding the flag in an AtomicBoolean.
     */
    constructor(flag: Boolean) {
        type = 0
        target = AtomicBoolean(flag)
    }

    /**
     * Type 9 role, holding the EditText as the first value of a ValueHolder.
     */
    constructor(text: EditText) {
        type = 9
        target = ValueHolder(text)
    }

    companion object {
        /** True for the character codes '0'..'9', '#' and '*'. */
        @JvmStatic
        fun isDialableChar(c: Int): Boolean {
            // For example, 53 ('5'), 35 ('#') and 42 ('*') give true, while 43 ('+') gives false.
            return '0'.code <= c && c <= '9'.code || c == '#'.code || c == '*'.code
        }
    }
}
