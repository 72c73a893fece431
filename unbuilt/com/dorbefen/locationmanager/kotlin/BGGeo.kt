/*
 * Wraps a callback-based location adapter in a Kotlin singleton that exposes suspending calls and
 * listener subscriptions. init must run first: it builds the one BGGeo from the application
 * context, and instance throws until then. Each one-shot call turns a TSCallback or
 * TSLocationCallback into a cancellable coroutine that resumes with a wrapped Kotlin event, Unit,
 * null or an exception. Each onXyz method registers a listener and returns an EventSubscription
 * whose closure undoes that registration. ready writes the configuration through the Config
 * sub-module before it asks the adapter to get ready, and state reads TSConfig and the adapter's
 * odometer at the moment it is accessed.
 */
package com.dorbefen.locationmanager.kotlin

import android.app.Activity
import android.content.Context
import android.location.Location

import com.dorbefen.locationmanager.adapter.BackgroundGeolocation
import com.dorbefen.locationmanager.adapter.callback.TSCallback
import com.dorbefen.locationmanager.adapter.callback.TSLocationCallback
import com.dorbefen.locationmanager.config.TSConfig
import com.dorbefen.locationmanager.event.AuthorizationEvent
import com.dorbefen.locationmanager.event.EventManager
import com.dorbefen.locationmanager.event.LocationEvent
import com.dorbefen.locationmanager.event.PowerSaveModeChangeEvent
import com.dorbefen.locationmanager.kotlin.config.AuthorizationStrategy
import com.dorbefen.locationmanager.kotlin.config.Config
import com.dorbefen.locationmanager.kotlin.config.ConfigEditor
import com.dorbefen.locationmanager.kotlin.config.TrackingMode
import com.dorbefen.locationmanager.kotlin.events.ActivityChangeEvent
import com.dorbefen.locationmanager.kotlin.events.ConnectivityChangeEvent
import com.dorbefen.locationmanager.kotlin.events.EnabledChangeEvent
import com.dorbefen.locationmanager.kotlin.events.GeofenceEvent
import com.dorbefen.locationmanager.kotlin.events.GeofencesChangeEvent
import com.dorbefen.locationmanager.kotlin.events.HeartbeatEvent
import com.dorbefen.locationmanager.kotlin.events.HttpEvent
import com.dorbefen.locationmanager.kotlin.events.PowerSaveChangeEvent
import com.dorbefen.locationmanager.kotlin.events.ProviderChangeEvent
import com.dorbefen.locationmanager.kotlin.events.ScheduleEvent
import com.dorbefen.locationmanager.location.TSCurrentPositionRequest
import com.dorbefen.locationmanager.location.TSLocation
import com.dorbefen.locationmanager.location.TSLocationManager
import com.dorbefen.locationmanager.location.TSWatchPositionRequest

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

import org.json.JSONObject

// ─────────────────────────────────────────────────────────────────────
// BGGeo — Kotlin entry point
// ─────────────────────────────────────────────────────────────────────

/**
 * Kotlin entry point for the location engine.
 *
 * Internally it uses [BackgroundGeolocation]; consumers should program
 * against the Kotlin API `BGGeo`.
 *
 * ### Initialization (Android)
 *
 * Call [init] once from your `Application.onCreate()` or `MainActivity`:
 *
 * ```kotlin
 * BGGeo.init(applicationContext)
 * ```
 *
 * ### Usage
 *
 * ```kotlin
 * BGGeo.instance.onLocation { event -> … }
 * BGGeo.instance.start()
 * ```
 */
class BGGeo private constructor(context: Context) {

    /**
     * This always holds the application context, because the private constructor is only reached
     * from init, which passes context.applicationContext.
     */
    private val context: Context = context

    // ── Sub-modules ─────────────────────────────────────────────────────

    val config = Config(context)
    /**
     * Like config, every sub-module is created eagerly, once per BGGeo, from the same context. A
     * second init call builds a new BGGeo and so a new set of sub-modules.
     */
    val logger = Logger(context)
    val geofences = GeofenceManager(context)
    val sensors = Sensors(context)
    val app = App(context)
    val store = DataStore(context)
    val authorization = Authorization(context)
    val deviceSettings = DeviceSettings(context)

    /**
     * This is a getter, not a cached field, so every use calls
     * BackgroundGeolocation.getInstance(context) again.
     */
    private val adapter get() = BackgroundGeolocation.getInstance(context)

    // ══════════════════════════════════════════════════════════════════
    // Lifecycle
    // ══════════════════════════════════════════════════════════════════

    /**
     * Applies the configuration (on first boot, or after a reset when [reset]
     * is `true`) and readies the engine.
     */
    suspend fun ready(reset: Boolean = true, token: TransistorToken? = null, configure: (ConfigEditor) -> Unit) = suspendCancellableCoroutine<Unit> { continuation ->
        val tsConfig = TSConfig.getInstance(context)
        // On first boot the configure block is applied whatever reset says. On later boots with
        // reset = false the stored configuration is left as it is and configure is never invoked.
        if (tsConfig.isFirstBoot()) {
            // first boot → apply user-provided configuration
            this.config.edit(configure)
        } else if (reset) {
            // existing config → reset and re-apply user config
            tsConfig.reset()
            // Here configure runs after tsConfig.reset(), so any setting the block does not touch
            // falls back to its reset value instead of keeping the previously stored one.
            this.config.edit(configure)
        }

        // Apply the authorization token settings.
        if (token != null) {
            // This edit runs after the configure block, so the token's URL and authorization
            // fields overwrite any values the block set. It also runs when configure was skipped
            // because reset was false.
            this.config.edit { it ->
                it.http.url = token.apiUrl
                it.authorization.strategy = AuthorizationStrategy.JWT
                it.authorization.accessToken = token.accessToken
                it.authorization.refreshToken = token.refreshToken
                it.authorization.refreshUrl = token.refreshUrl
                // The refresh payload is a constant from TransistorToken's companion, not a value
                // taken from the token instance.
                it.authorization.refreshPayload = TransistorToken.REFRESH_PAYLOAD
                it.authorization.expires = token.expires
            }
        }
        // The adapter is readied only after every config edit above, so it starts with the final
        // settings. The coroutine stays suspended until one of these two callbacks fires.
        adapter.ready(object: TSCallback {
            override fun onFailure(error: String?) {
                // A null error message is replaced with "ready failed", so the exception always
                // carries some text.
                val exception = RuntimeException(error ?: "ready failed")
                continuation.resumeWithException(exception)
            }

            override fun onSuccess() { continuation.resume(Unit) }
        })
    }
    /** Remove all listener subscriptions registered via `onXyz(...)`. */
    fun removeListeners() = adapter.removeListeners()


    // ══════════════════════════════════════════════════════════════════
    // Location & position
    // ══════════════════════════════════════════════════════════════════

    /**
     * Returns the current device position as a coroutine-suspended call.
     *
     * Suspends the calling coroutine until the location is available;
     * resumes with an exception when the request fails.
     */
    suspend fun getCurrentPosition(
        timeout: Int = 30,
        desiredAccuracy: Double = 0.0,
        maximumAge: Long = 0,
        samples: Int = 3,
        persist: Boolean = true,
        extras: Map<String, Any>? = null
    ): Any? = suspendCancellableCoroutine { cont ->
        val builder = TSCurrentPositionRequest.Builder(context)
            .setTimeout(timeout)
            .setDesiredAccuracy(desiredAccuracy)
            .setMaximumAge(maximumAge)
            .setSamples(samples)
            .setPersist(persist)

        // The map is converted to a JSONObject only when given. With null, setExtras is not called
        // and the builder keeps whatever default it has.
        if (extras != null) builder.setExtras(JSONObject(extras))

        // Each result is converted from the Java LocationEvent into the Kotlin
        // events.LocationEvent wrapper before resuming. The !! means a null event throws
        // NullPointerException inside this callback and does not resume the coroutine.
        builder.setCallback(object : TSLocationCallback {
            override fun onLocation(tsLocationEvent: LocationEvent?) {
                cont.resume(com.dorbefen.locationmanager.kotlin.events.LocationEvent(tsLocationEvent!!))
            }
            override fun onError(errorCode: Int?) {
                // The numeric code appears only in the message text. For example, code 408 gives
                // "getCurrentPosition error: 408", and a null code gives "getCurrentPosition
                // error: null".
                cont.resumeWithException(RuntimeException("getCurrentPosition error: $errorCode"))
            }
        })

        // The request is submitted only after its callback has been attached, so the outcome can
        // only arrive through the callback above.
        adapter.getCurrentPosition(builder.build())
    }

    /** Change the engine's motion state. */
    fun changePace(isMoving: Boolean) = adapter.changePace(isMoving)

    /** Returns the current engine state. */
    val state: State get() {
        // A new State snapshot is built on every read. Nothing is cached, so two reads can differ
        // if the engine changed in between.
        val tsConfig = TSConfig.getInstance(context)
        // Arguments are passed by position in this order: enabled, isMoving, tracking mode,
        // odometer as Double, odometer error, scheduler enabled, device-rebooted flag, first-boot
        // flag. They must stay aligned with State's constructor.
        return State(
            tsConfig.getEnabled(),
            tsConfig.isMoving,
            TrackingMode.fromValue(tsConfig.getTrackingMode()),
            adapter.getOdometer().toDouble(),
            tsConfig.getOdometerError(),
            tsConfig.getSchedulerEnabled(),
            tsConfig.didDeviceReboot(),
            tsConfig.isFirstBoot()
        )
    }

    /**
     * Get the last known location.
     *
     * If the location could not be fetched, the returned value is `null`.
     *
     * @param persist When `true`, persists the location to the data store.
     *                Defaults to `false`.
     * @return A [com.dorbefen.locationmanager.kotlin.events.LocationEvent] when successful,
     *                or `null` when the location could not be fetched.
     */
    suspend fun getLastLocation(persist: Boolean = false): Any? = suspendCancellableCoroutine { cont ->
        TSLocationManager.getInstance(context).getLastLocation(object: TSLocationManager.LocationCallback {
            // Unlike getCurrentPosition, this method never resumes with an exception. Every
            // failure path here resumes with null.
            override fun onLocation(location: Location) {
                try {
                    // The Android Location is wrapped as a TSLocation with the current context
                    // before it is persisted or converted into an event.
                    val tsLocation = TSLocation(context, 2, location)
                    if (persist) {
                        // Persisting happens before the event is built, so an exception thrown
                        // while persisting also ends in the null result below.
                        com.dorbefen.locationmanager.data.DataStore.getInstance(context).tryPersist(tsLocation, true)
                    }
                    // The Kotlin result needs the Java LocationEvent, so it is built from the
                    // TSLocation first and then wrapped.
                    val event = LocationEvent.buildWithTSLocation(tsLocation)
                    val result = com.dorbefen.locationmanager.kotlin.events.LocationEvent(event)
                    cont.resume(result)
                } catch (e: Exception) {
                    // An exception from wrapping or persisting is swallowed, and the caller just
                    // receives null.
                    cont.resume(null)
                }
            }

            override fun onFailure(message: String) {
                // The failure message is dropped, so the caller cannot tell a failure apart from
                // an exception during conversion.
                cont.resume(null)
            }
        })
    }

    /**
     * Resets the odometer to 0.0.
     *
     * @return The location event reported after the reset.
     */
    suspend fun resetOdometer() = setOdometer(0.toDouble())

    /**
     * Sets the odometer to a specific value.
     *
     * @param value The new odometer value.
     * @return The location event reported after the change.
     */
    suspend fun setOdometer(value: Double): Any? = suspendCancellableCoroutine { cont ->
        adapter.setOdometer(value, object: TSLocationCallback {
            // Like getCurrentPosition, the adapter's event is wrapped in the Kotlin LocationEvent.
            // A null event fails at !! instead of resuming.
            override fun onLocation(event: LocationEvent?) {
                cont.resume(com.dorbefen.locationmanager.kotlin.events.LocationEvent(event!!))
            }

            override fun onError(errorCode: Int?) {
                // The error code is kept only inside the exception message, for example
                // "setOdometer error: 5".
                cont.resumeWithException(RuntimeException("setOdometer error: $errorCode"))
            }
        })
    }

    // ══════════════════════════════════════════════════════════════════
    // Engine control
    // ══════════════════════════════════════════════════════════════════

    /** Start location + motion tracking. */
    suspend fun start() = suspendCancellableCoroutine<Unit> { cont ->
        adapter.start(object: TSCallback {
            // start, startGeofences and stop share one pattern. The adapter call suspends until
            // onSuccess resumes with Unit or onFailure throws a RuntimeException, and a null error
            // falls back to "<name> failed".
            override fun onFailure(error: String?) {
                val exception = RuntimeException(error ?: "start failed")
                cont.resumeWithException(exception)
            }

            override fun onSuccess() {
                cont.resume(Unit)
            }
        })
    }

    /** Start geofence-only mode. */
    suspend fun startGeofences() = suspendCancellableCoroutine<Unit> { cont ->
        adapter.startGeofences(object: TSCallback {
            // The same bridge as start, with "startGeofences failed" as the fallback message.
            override fun onFailure(error: String?) {
                val exception = RuntimeException(error ?: "startGeofences failed")
                cont.resumeWithException(exception)
            }

            override fun onSuccess() {
                cont.resume(Unit)
            }
        })
    }

    /** Stop all tracking. */
    suspend fun stop() = suspendCancellableCoroutine<Unit> { cont ->
        adapter.stop(object: TSCallback {
            // The same bridge as start, with "stop failed" as the fallback message.
            override fun onFailure(error: String?) {
                val exception = RuntimeException(error ?: "stop failed")
                cont.resumeWithException(exception)
            }

            override fun onSuccess() {
                cont.resume(Unit)
            }
        })
    }

    /** Link an Activity reference. */
    fun setActivity(activity: Activity) = adapter.setActivity(activity)

    // ══════════════════════════════════════════════════════════════════
    // Scheduler
    // ══════════════════════════════════════════════════════════════════

    /** Start the scheduler. */
    fun startSchedule(): Boolean = adapter.startSchedule()

    /** Stop the scheduler. */
    fun stopSchedule() = adapter.stopSchedule()

    // ══════════════════════════════════════════════════════════════════
    // Watch position
    // ══════════════════════════════════════════════════════════════════

    /**
     * Start continuous watching and return an [EventSubscription] for stopping.
     *
     * ```kotlin
     * val subscription = geo.watchPosition(
     *     success = { event -> println(event) },
     *     failure = { error -> println(error) }
     * )
     * ```
     */
    fun watchPosition(
        interval: Long = 1000,
        timeout: Int = 60,
        persist: Boolean = false,
        extras: Map<String, Any?>? = null,
        success: (Any?) -> Unit,
        failure: (Any?) -> Unit,
    ): EventSubscription {
        // Unlike getCurrentPosition, the watch request sets only interval, timeout and persist.
        // Accuracy, maximum age and samples are not set.
        val builder = TSWatchPositionRequest.Builder(context)
            .setInterval(interval)
            .setTimeout(timeout)
            .setPersist(persist)
        // As in getCurrentPosition, extras become a JSONObject only when they are non-null.
        if (extras != null) builder.setExtras(JSONObject(extras))
        // This callback can fire many times, once per delivered location, so success is a plain
        // function and not a coroutine resume.
        builder.setCallback(object : TSLocationCallback {
            override fun onLocation(tsLocationEvent: LocationEvent?) {
                success(
                    com.dorbefen.locationmanager.kotlin.events.LocationEvent(tsLocationEvent!!)
                )
            }

            // A null error code reaches failure as -1. Any other code is passed through unchanged,
            // as an Int.
            override fun onError(i: Int?) {
                failure(i ?: -1)
            }
        })

        // Watching begins here, before the EventSubscription exists, so the first callbacks may
        // run before the caller has stored the subscription.
        adapter.watchPosition(builder.build())
        // Closing the subscription sends a stop request to the adapter. The stop call is given
        // only a callback, nothing from the request built above.
        return EventSubscription {
            adapter.stopWatchPosition(object : TSCallback {
                // Both outcomes of the stop are ignored, so closing the subscription reports
                // neither success nor failure.
                override fun onSuccess() { }
                override fun onFailure(error: String?) { }
            })
        }
    }

    // ══════════════════════════════════════════════════════════════════
    // Event subscriptions
    // ══════════════════════════════════════════════════════════════════

    fun onActivityChange(callback: (Any?) -> Unit): EventSubscription {
        // The adapter returns a handle for each listener. The EventSubscription closes that
        // handle, which is how each onXyz registration below is undone.
        val subscription = adapter.onActivityChange { event ->
            callback(ActivityChangeEvent(event))
        }
        return EventSubscription { subscription.close() }
    }

    /**
     * Unlike the other subscriptions, this one goes to EventManager directly, under the
     * "authorization" key, and does not go through the adapter.
     */
    fun onAuthorization(callback: (Any?) -> Unit): EventSubscription {
        val eventManager = EventManager.getInstance(context)
        // The listener is stored in a local value because removeListener needs the same instance
        // that was added, and the closure below captures it.
        val listener = EventManager.EventListener<AuthorizationEvent> { event ->
            callback(com.dorbefen.locationmanager.kotlin.events.AuthorizationEvent(event!!))
        }
        eventManager.addListener("authorization", listener)
        // Removal uses the same key and listener that were registered, so it detaches only this
        // subscription's listener.
        return EventSubscription { eventManager.removeListener("authorization", listener) }
    }

    fun onConnectivityChange(callback: (Any?) -> Unit): EventSubscription {
        val subscription = adapter.onConnectivityChange { event ->
            callback(ConnectivityChangeEvent(event))
        }
        return EventSubscription { subscription.close() }
    }

    /**
     * The adapter delivers a value named enabled, and it is wrapped in EnabledChangeEvent before
     * reaching the callback.
     */
    fun onEnabledChange(callback: (Any?) -> Unit): EventSubscription {
        val subscription = adapter.onEnabledChange { enabled ->
            callback(EnabledChangeEvent(enabled))
        }
        return EventSubscription { subscription.close() }
    }

    fun onGeofence(callback: (Any?) -> Unit): EventSubscription {
        val subscription = adapter.onGeofence { event ->
            callback(GeofenceEvent(event))
        }
        return EventSubscription { subscription.close() }
    }

    fun onGeofencesChange(callback: (Any?) -> Unit): EventSubscription {
        val subscription = adapter.onGeofencesChange { event ->
            callback(GeofencesChangeEvent(event))
        }
        return EventSubscription { subscription.close() }
    }

    /**
     * The heartbeat event is force-unwrapped, so a null delivery throws inside the adapter
     * callback.
     */
    fun onHeartbeat(callback: (Any?) -> Unit): EventSubscription {
        val subscription = adapter.onHeartbeat { event ->
            callback(HeartbeatEvent(event!!))
        }
        return EventSubscription { subscription.close() }
    }

    /**
     * Subscribe to HTTP events.
     *
     * The callback receives an [HttpEvent] wrapping the Java HttpResponse.
     */
    fun onHttp(callback: (Any?) -> Unit): EventSubscription {
        // Each adapter response is wrapped in HttpEvent before the callback sees it.
        val subscription = adapter.onHttp { response ->
            callback(HttpEvent(response))
        }
        return EventSubscription { subscription.close() }
    }

    /**
     * Subscribe to location events.
     *
     * The callback receives a Kotlin LocationEvent wrapping the Java
     * [LocationEvent].
     */
    fun onLocation(callback: (Any?) -> Unit): EventSubscription {
        // The same Java-to-Kotlin LocationEvent conversion as getCurrentPosition, applied to every
        // location the adapter emits.
        val subscription = adapter.onLocation(object : TSLocationCallback {
            override fun onLocation(tsLocationEvent: LocationEvent?) {
                callback(
                    com.dorbefen.locationmanager.kotlin.events.LocationEvent(tsLocationEvent!!)
                )
            }

            // Errors on this stream are dropped, so subscribers only ever receive locations.
            override fun onError(i: Int?) { }
        })
        return EventSubscription { subscription.close() }
    }

    fun onMotionChange(callback: (Any?) -> Unit): EventSubscription {
        // Motion changes are delivered with the same Kotlin LocationEvent type as onLocation, so
        // callers cannot tell them apart by type.
        val subscription = adapter.onMotionChange(object : TSLocationCallback {
            override fun onLocation(tsLocationEvent: LocationEvent?) {
                callback(
                    com.dorbefen.locationmanager.kotlin.events.LocationEvent(tsLocationEvent!!)
                )
            }
            override fun onError(i: Int?) { }
        })
        return EventSubscription { subscription.close() }
    }

    fun onNotificationAction(callback: (Any?) -> Unit): EventSubscription {
        // The button id is force-unwrapped and passed through as a raw value, not wrapped in an
        // event type.
        val subscription = adapter.onNotificationAction { buttonId ->
            callback(buttonId!!)
        }
        return EventSubscription { subscription.close() }
    }

    fun onPowerSaveChange(callback: (Any?) -> Unit): EventSubscription {
        // The flag is wrapped twice, first into the Java PowerSaveModeChangeEvent and then into
        // the Kotlin PowerSaveChangeEvent.
        val subscription = adapter.onPowerSaveChange { isPowerSaveMode ->
            callback(PowerSaveChangeEvent(PowerSaveModeChangeEvent(isPowerSaveMode)))
        }
        return EventSubscription { subscription.close() }
    }

    fun onProviderChange(callback: (Any?) -> Unit): EventSubscription {
        // The Kotlin method name differs from the adapter's: it maps onto
        // onLocationProviderChange.
        val subscription = adapter.onLocationProviderChange { event ->
            callback(ProviderChangeEvent(event))
        }
        return EventSubscription { subscription.close() }
    }

    fun onSchedule(callback: (Any?) -> Unit): EventSubscription {
        // Only the schedule event's state is forwarded, and the rest of the adapter's event is
        // dropped.
        val subscription = adapter.onSchedule { scheduleEvent ->
            callback(ScheduleEvent(scheduleEvent.state))
        }
        return EventSubscription { subscription.close() }
    }

    // ══════════════════════════════════════════════════════════════════
    // Companion — singleton + init
    // ══════════════════════════════════════════════════════════════════

    companion object {

        @Volatile
        private var INSTANCE: BGGeo? = null

        /**
         * The shared instance, available after [init] has been called.
         *
         * @throws IllegalStateException if accessed before [init]
         */
        val instance: BGGeo get() = INSTANCE ?: throw IllegalStateException("BGGeo.init(context) must be called before accessing BGGeo.instance")

        /**
         * Initialize BGGeo with an Android [Context].
         *
         * Call this once — typically from `MainActivity.onCreate()` — before
         * any code accesses [instance].
         */
        fun init(context: Context) {
            // The application context is taken here, so an Activity passed in is not held by the
            // singleton.
            val appContext = context.applicationContext
            // Each call replaces the previous instance. Code that already holds the old BGGeo
            // keeps using it, with its own sub-modules.
            INSTANCE = BGGeo(appContext)
        }
    }
}
